/*
 * Requests and checks the app's runtime permissions for storage, accounts and contacts.
 * requestPermissions asks for all five at once under request code 100, and the answer comes to the
 * activity's onRequestPermissionsResult. permissionsGranted checks a given set.
 */
package com.michaelflisar.socialcontactphotosync.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.List;

public class PermissionsUtil {

  public static final int REQUEST_CODE_ASK_PERMISSIONS = 100;
   public static String[] ALL_PERMS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS
    };

    public static void requestPermissions(final Activity activity)
    {
        ActivityCompat.requestPermissions(activity, ALL_PERMS, REQUEST_CODE_ASK_PERMISSIONS);
    }

    /**
     * Adds a denied permission to the list and returns false when no rationale should be shown for
     * it. A granted permission leaves the list unchanged and returns true.
     */
    private static boolean addPermission(Activity activity, List<String> permissionsList, String permission)
    {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))
                return false;
        }
        return true;
    }

  /**
   * True only if every listed permission is granted; with no permissions given, it also returns
   * true.
   */
  public static boolean permissionsGranted(Activity activity, String... perms) {
    for (int i = 0; i < perms.length; i++) {
        if (isPermissionGranted(activity, perms[i]) == false)
            return false;
    }
    return true;
  }

  public static boolean isPermissionGranted(Activity activity, String permission) {
        return (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED);
    }
}

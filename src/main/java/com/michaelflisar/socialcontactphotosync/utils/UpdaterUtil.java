/*
 * Shows the changelog once after the app's version code changes, comparing it with the version
 * stored in the lastChangelog preference and storing the new one before the dialog appears.
 */
package com.michaelflisar.socialcontactphotosync.utils;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.michaelflisar.androknife2.utils.ChangelogUtils;
import com.michaelflisar.dialogs.fragments.DialogInfo;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.swissarmy.logging.L;

public class UpdaterUtil
{
    // after an update the changes since the last seen version are shown once
    public static void update(FragmentActivity activity, Bundle savedInstanceState)
    {
        // Runs only on a fresh start, not when the activity is recreated with saved state.
        if (savedInstanceState != null)
            return;
        int version;
        try
        {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            L.e(UpdaterUtil.class, e);
            return;
        }
        int lastVersion = MainApp.getPrefs().lastChangelog();
        // An unchanged version has nothing to show.
        if (lastVersion == version)
            return;
        // Storing the version before the dialog means the changelog appears once per version even
        // if the dialog is closed right away.
        MainApp.getPrefs().lastChangelog(version);
        // a new installation has nothing to compare with
        if (lastVersion != 0)
            DialogInfo.create(-1, false, ChangelogUtils.getChangelogTitle(activity), ChangelogUtils.GetHTMLChangelog(activity, R.xml.changelog, lastVersion), R.string.ok, null, null, true, null).show(activity);
    }
}

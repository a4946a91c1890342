/*
 * Holds fixed switches and tuning numbers read elsewhere, plus several non-final static flags that
 * any code can reassign while the app runs. showTempInstagramDialog shows an informational dialog
 * about Instagram on a given activity. The two test-contact methods leave the passed lists
 * untouched, whatever the switch and count constants say.
 */
package com.michaelflisar.socialcontactphotosync.general;

import android.support.v4.app.FragmentActivity;

import com.michaelflisar.dialogs.fragments.DialogInfo;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.entities.PhoneContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;

import java.util.ArrayList;

public class Temp
{
    // NOTE: In this file you find a bunch of settings set as final boolean and of course you can change those values CAREFULLY!!
    public static final boolean ADD_TEST_CONTACTS = false;

    public static final boolean TEMP_DISABLE_INSTAGRAM = true;
    public static final boolean USE_OFFICIAL_LINKED_API = false;
    public static final boolean ENABLE_AUTO_SYNC_SETUP_IN_NETWORKS_CONTACT_VIEW = true;
    public static final boolean ENABLE_SIMIL_PERMUTATIONS = false;

    public static final boolean SHOW_WHATSAPP_ROOT_USER_OPTION = true;
    public static final boolean SHOW_WHATSAPP_MANUAL_INFO = true;

    public static final int AD_ACTIVITY_DISPLAY_DURATION = 10;

    /**
     * These flags are not final, unlike the switches above, so their values can change at runtime
     * and every reader sees whatever was last assigned.
     */
    public static boolean FORCE_SHOW_NOT_AFTER_SYNC = false;
    public static boolean ENABLE_HISTORY_FILES_WITH_NAMES = true;
    public static boolean ENABLE_HISTORY_FILES_SAF = false;
    public static boolean EXPORT_CUSTOM_FILE = true;
    public static boolean ENABLE_GOOGLE_CONFIRM_ADS = true;
    public static boolean ENABLE_GOOGLE_CONFIRM_NOTIFICATION = false;

    public static void showTempInstagramDialog(FragmentActivity activity)
    {
        // Builds an info dialog from the Instagram title string, the temporary-info text and an ok
        // label, then shows it on the passed activity.
        DialogInfo.create(-1, false, R.string.instagram, R.string.instagram_temp_info, R.string.ok, null, null, true, null).show(activity);
    }

    // -----------------------------
    // Test contacts (currently no-op)
    // -----------------------------

    public static final int ADD_TEST_CONTACTS_MULTIPLIER_LOCAL = 10;
    public static final int ADD_TEST_CONTACTS_COUNT_URL = 500;

    /**
     * Empty body: the list stays exactly as passed, regardless of ADD_TEST_CONTACTS and the
     * multiplier and count constants.
     */
    public static void addTestPhoneContacts(ArrayList<PhoneContact> list)
    {
    }

    /**
     * Also empty, so ADD_TEST_CONTACTS_COUNT_URL has no effect here.
     */
    public static void addTestUrlContacts(ArrayList<BaseNetworkContact> list)
    {
    }
}

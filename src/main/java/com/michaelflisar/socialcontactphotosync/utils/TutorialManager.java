/*
 * Shows a help dialog once per screen, using three parallel arrays with the same index: screen
 * class, title and text. Which helps were seen is kept as a bit mask in the shownTuts preference,
 * bit i standing for SCREENS[i]; showing a help sets its bit, and reset clears the whole mask so
 * the helps appear again.
 */
package com.michaelflisar.socialcontactphotosync.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.michaelflisar.androknife2.utils.BitUtil;
import com.michaelflisar.dialogs.fragments.DialogInfo;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.activities.BatchAutoSyncActivity;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.fragments.ContactsFragment;
import com.michaelflisar.socialcontactphotosync.fragments.HomeFragment;
import com.michaelflisar.socialcontactphotosync.fragments.MeFragment;
import com.michaelflisar.socialcontactphotosync.fragments.MultiContactsFragment;
import com.michaelflisar.socialcontactphotosync.fragments.PhoneInfosFragment;
import com.michaelflisar.socialcontactphotosync.fragments.SettingsFragment;

public class TutorialManager
{
    // screen, title, text; the index is the screen's bit in the shownTuts pref (bits 7 and 8 belong to DialogEditOrAddContact)
    private static final Class[] SCREENS = new Class[]{HomeFragment.class, ContactsFragment.class, MultiContactsFragment.class, MeFragment.class,
            SettingsFragment.class, PhoneInfosFragment.class, BatchAutoSyncActivity.class};
    private static final int[] TITLES = new int[]{R.string.home, R.string.contacts, R.string.network_contacts, R.string.my_profiles,
            R.string.settings, R.string.settings_infos, R.string.setup_auto_sync_batch};
    private static final int[] TEXTS = new int[]{R.string.tut_home, R.string.tut_contacts, R.string.tut_network_contacts, R.string.tut_my_profiles,
            R.string.tut_settings, R.string.tut_infos, R.string.tut_batch};

    // shows the help of the fragment (or, without one, of the activity) once, or always if forced
    public static void showHelp(Fragment fragment, FragmentActivity activity, boolean force)
    {
        // The exact class is compared, so a subclass of a listed screen gets no help; a null
        // fragment falls back to the activity.
        Class screen = fragment != null ? fragment.getClass() : activity.getClass();
        for (int i = 0; i < SCREENS.length; i++)
        {
            if (SCREENS[i] != screen)
                continue;
            int shown = MainApp.getPrefs().shownTuts();
            // Example: shown = 0b101 means home and multi contacts were seen; for ContactsFragment
            // (i = 1) the bit is clear, so the help shows and the mask becomes 0b111.
            if (force || !BitUtil.isSet(shown, i))
            {
                // The bit is saved before the dialog is shown, so the help counts as seen even if
                // the dialog is dismissed at once.
                MainApp.getPrefs().shownTuts(BitUtil.setBit(shown, i, true));
                DialogInfo.create(-1, false, TITLES[i], TEXTS[i], R.string.ok, null, null, true, null).show(activity);
            }
            // A matched screen ends the search whether or not the dialog showed; unlisted screens
            // do nothing.
            return;
        }
    }

    public static void reset()
    {
        MainApp.getPrefs().shownTuts(0);
    }
}

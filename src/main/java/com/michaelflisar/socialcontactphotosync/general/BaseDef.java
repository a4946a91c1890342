/*
 * Central constants and lookups for contact types, their icons and labels, enable switches and
 * storage paths. Each ContactType constant pairs a numeric id with a name. CONTACT_TYPES fixes the
 * iteration order, while the id also serves as an index into the icon/label array and as a bit
 * position in the enabledStates preference. getActiveContactType combines isEnabled (bit check,
 * minus Instagram and deactivated types) with hasFriendsFragment to build the list of usable
 * types. makeAccountTypeReadable turns raw account type strings into localized labels taken from
 * MainApp.
 */
package com.michaelflisar.socialcontactphotosync.general;

import android.os.Environment;

import com.michaelflisar.androknife2.utils.BitUtil;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.entities.ContactTypeData;
import com.michaelflisar.socialcontactphotosync.networks.utils.WhatsAppUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class BaseDef
{
    /**
     * Formats a time as two-digit 24-hour hour and minute separated by a colon.
     */
    public static final SimpleDateFormat TIME_FORMATTER_TIME = new SimpleDateFormat("HH:mm");
    /**
     * Formats a date as four-digit year, then month, then day, separated by dots.
     */
    public static final SimpleDateFormat TIME_FORMATTER_DATE = new SimpleDateFormat("yyyy.MM.dd");

    // -------------
    // Enums
    // -------------

    public enum ContactsFragmentMode
    {
        Simple,
        WithAutoSync
    }

    public enum HistoryMode
    {
        Disabled,
        EnabledNoLimit,
        EnabledWithLimit
    }

    public enum RootMethod
    {
        MethodCopyDB,
        MethodCSVReadDB,
        MethodDumpReadDB;
    }

    public enum LoadStatus
    {
        Loading,
        Success,
        Error
    }

    public enum LoginStatus
    {
        LoggingIn,
        Success,
        Error
    }

    public enum AutoSyncFrequency
    {
        Weeks,
        Days,
        Hours,
        Minutes
    }

    // ------------------
    // In app billing
    // ------------------

    public static final String BASE64_PUBLIC_KEY_PRO = "YOUR_BASE64_PUBLIC_KEY";
    public static final String SKU_FULL_VERSION = "full_version";

    // ---------
    // Fragments
    // ---------

    public static final int REQUEST_CODE_SELECT_FOLDER_MODE_PATH = 2000;
    public static final int REQUEST_CODE_SELECT_FOLDER_HISTORY = 2001;

    // --------------------
    // Contact consts
    // --------------------

    public static final int WhatsApp = 0;
    public static final int Viber = 1;
    public static final int GooglePlus = 2;
    public static final int Twitter = 3;
    public static final int Instagram = 4;
    public static final int Facebook = 5;
    public static final int Folder = 6;
    public static final int VKontakte = 7;
    public static final int LinkedIn = 8;
    public static final int Url = 9;
    public static final int Hike = 10;
    public static final int Xing = 11;

    /**
     * Ids must stay within 0..11 and match the positions in mContactTypeData, because
     * getContactData indexes that array directly by id.
     */
    public static final ContactType TypeWhatsApp = new ContactType(WhatsApp, "WhatsApp");
    public static final ContactType TypeViber = new ContactType(Viber, "Viber");
    public static final ContactType TypeGooglePlus = new ContactType(GooglePlus, "GooglePlus");
    public static final ContactType TypeTwitter = new ContactType(Twitter, "Twitter");
    public static final ContactType TypeInstagram = new ContactType(Instagram, "Instagram");
    public static final ContactType TypeFacebook = new ContactType(Facebook, "Facebook");
    public static final ContactType TypeFolder = new ContactType(Folder, "Folder");
    public static final ContactType TypeVKontakte = new ContactType(VKontakte, "VKontakte");
    public static final ContactType TypeLinkedIn = new ContactType(LinkedIn, "LinkedIn");
    public static final ContactType TypeUrl = new ContactType(Url, "Url");
    public static final ContactType TypeHike = new ContactType(Hike, "Hike");
    public static final ContactType TypeXing = new ContactType(Xing, "Xing");

    /**
     * Display and iteration order for all twelve types. It differs from id order, so a type wanted
     * by id must come from getContactTypeById rather than from indexing this list.
     */
    public static final List<ContactType> CONTACT_TYPES = new ArrayList<ContactType>()
    {{
        add(TypeGooglePlus);
        add(TypeTwitter);
        add(TypeInstagram);
        add(TypeVKontakte);
        add(TypeXing);
        add(TypeWhatsApp);
        add(TypeFacebook);
        add(TypeHike);
        add(TypeLinkedIn);
        add(TypeFolder);
        add(TypeUrl);
        add(TypeViber);
    }};

    /**
     * Linear scan over CONTACT_TYPES that returns null for an id with no entry, such as 12 or -1,
     * so callers must handle null.
     */
    public static ContactType getContactTypeById(int id)
    {
        for (int i = 0; i < CONTACT_TYPES.size(); i++)
            if (CONTACT_TYPES.get(i).getId() == id)
                return CONTACT_TYPES.get(i);
        return null;
    }

    /**
     * This and the two predicates below compare by reference, so only the shared constants above
     * match. A ContactType built elsewhere with the same id would give false.
     */
    public static boolean worksOffline(ContactType type)
    {
        return type == TypeWhatsApp || type == TypeViber || type == TypeFolder || type == TypeHike;
    }

    public static boolean hasWithImageFilter(ContactType type)
    {
        return type == TypeWhatsApp;
    }

    public static boolean hasWithImportManualFilter(ContactType type)
    {
        return type == TypeFacebook;
    }

    // ---------------------------------
    // Contact Type Data
    // ---------------------------------

    private static ContactTypeData[] mContactTypeData = new ContactTypeData[]
            {
                    new ContactTypeData(R.drawable.whatsapp_icon, R.string.whatsapp),
                    new ContactTypeData(R.drawable.viber, R.string.viber),
                    new ContactTypeData(R.drawable.google_plus, R.string.googleplus),
                    new ContactTypeData(R.drawable.twitter, R.string.twitter),
                    new ContactTypeData(R.drawable.instagram, R.string.instagram),
                    new ContactTypeData(R.drawable.facebook_icon, R.string.facebook),
                    new ContactTypeData(R.drawable.ic_folder_shared_black_36dp, R.string.folder),
                    new ContactTypeData(R.drawable.vk, R.string.vkontakte),
                    new ContactTypeData(R.drawable.linkedin, R.string.linkedin),
                    new ContactTypeData(R.drawable.at, R.string.url),
                    new ContactTypeData(R.drawable.hike, R.string.hike),
                    new ContactTypeData(R.drawable.xing, R.string.xing),
            };

    /**
     * Indexes the array by id, so TypeFolder (id 6) gets the seventh entry, the folder icon and
     * label. An id outside 0..11 throws ArrayIndexOutOfBoundsException, and a null type throws
     * NullPointerException. Reordering the array or the id constants would pair types with the
     * wrong icons and labels.
     */
    public static ContactTypeData getContactData(ContactType type)
    {
        return mContactTypeData[type.getId()];
    }

    /**
     * Keeps CONTACT_TYPES order. With friendsOnly false, only isEnabled filters. With true,
     * TypeWhatsApp is also dropped when WhatsAppUtil reports no semi-auto support, since
     * hasFriendsFragment is true for every other type.
     */
    public static ArrayList<ContactType> getActiveContactType(boolean friendsOnly)
    {
        ArrayList<ContactType>list = new ArrayList<>();
        for (int i = 0; i < CONTACT_TYPES.size(); i++)
        {
            if (isEnabled(CONTACT_TYPES.get(i)) && (!friendsOnly || hasFriendsFragment(CONTACT_TYPES.get(i))))
                list.add(CONTACT_TYPES.get(i));
        }
        return list;
    }

    // ---------------
    // helper Methods
    // ---------------

    public static String makeAccountTypeReadable(String accountType, String acountName)
    {
        // A null account type is treated as empty, so it matches no branch. It yields the account
        // name in parentheses with a leading space, or an empty string when the name is null too.
        String readable = accountType == null ? "" : accountType;
        // Branches are tried in order and the first match wins. The viber and telegram types match
        // by prefix, so any suffix after the package still maps to the same label, while sim and
        // phone types match by suffix.
        if (readable.equals("com.whatsapp"))
            readable = MainApp.get().getString(R.string.whatsapp);
        else if (readable.startsWith("com.viber.voip"))
            readable = MainApp.get().getString(R.string.viber);
        else if (readable.startsWith("org.telegram.messenger"))
            readable = MainApp.get().getString(R.string.telegram);
        else if (readable.endsWith(".sim") || readable.endsWith(".adncontacts") || readable.equals("USIM Account"))
            readable = MainApp.get().getString(R.string.sim);
        else if (readable.endsWith(".phone") || readable.endsWith(".localcontacts"))
            readable = MainApp.get().getString(R.string.phone);
        else
        {
            // Example: type "com.google" with name "work" becomes the google label followed by "
            // (work)". The name is skipped when it equals the type string.
            if (readable.equals("com.google"))
                readable = MainApp.get().getString(R.string.google);
            else if (readable.equals("com.google/plus"))
                readable = MainApp.get().getString(R.string.googleplus);
            // the account name is only appended for accounts that are not a messenger, sim or phone account
            if (acountName != null && (accountType == null || !accountType.equals(acountName)))
                readable += " (" + acountName + ")";
        }
        return readable;
    }

     public static final String[] FOLDER_EXTS = new String[]{".jpg", ".jpeg", ".png", ".bmp"};

    /**
     * All three conditions must hold: the type is not deprecated or deactivated, it is not
     * TypeInstagram (so Instagram is never enabled whatever its bit), and the bit at the type's id
     * is set in enabledStates. For example, TypeXing reads bit 11.
     */
    public static boolean isEnabled(ContactType contactType)
    {
        return !isDepracedOrDeactivated(contactType) && contactType != TypeInstagram && BitUtil.isSet(MainApp.getPrefs().enabledStates(), contactType.getId());
    }

    /**
     * Read-modify-write of the shared enabledStates int. Only the bit at the type's id is changed,
     * and the other bits are written back as they were read.
     */
    public static void setEnabled(ContactType contactType, boolean enabled)
    {
        int newData = BitUtil.setBit(MainApp.getPrefs().enabledStates(), contactType.getId(), enabled);
        MainApp.getPrefs().enabledStates(newData);
    }

    public static boolean isDepracedOrDeactivated(ContactType contactType)
    {
        return isDeprecated(contactType) || isDeactivated(contactType);
    }

    public static boolean isDeprecated(ContactType contactType)
    {
        // placeholder: currently nothing is deprecated
        return false;
    }

    /**
     * The showDeprecatedNetworks preference lifts deactivation for every type. Otherwise only
     * TypeLinkedIn counts as deactivated, which makes isEnabled false for it even when its bit is
     * set.
     */
    public static boolean isDeactivated(ContactType contactType)
    {
        if (MainApp.getPrefs().showDeprecatedNetworks())
            return false;

        return contactType == TypeLinkedIn;
    }

    /**
     * Returns true for every type; the argument is not read.
     */
    public static boolean hasViewOnHomeFragment(ContactType contactType)
    {
        return true;
    }

    /**
     * Only TypeWhatsApp depends on a runtime check in WhatsAppUtil; every other type reports a
     * friends fragment.
     */
    public static boolean hasFriendsFragment(ContactType contactType)
    {
        if (contactType == TypeWhatsApp)
            return WhatsAppUtil.supportsWhatsAppSemiAuto();
        return true;
    }

    /**
     * Absolute path inside the other app's private data directory. It ends in a slash so a file
     * name can be appended directly.
     */
    public static String WHATSAPP_PATH = "/data/data/com.whatsapp/cache/Profile Pictures/";
    public static String WHATSAPP_IMAGE_EXT = ".jpg";

    /**
     * Evaluated when the class loads, so MainApp.get() must already return the application at that
     * point. It points to a "wa" folder in the app's external cache and ends in a slash.
     */
    public static String WHATSAPP_PATH_COPIED1 = new File(MainApp.get().getExternalCacheDir(), "wa").getAbsolutePath() + "/";
    /**
     * Same path with the emulated-storage prefix rewritten to /sdcard/. If the cache path does not
     * start with that prefix, the string stays identical to WHATSAPP_PATH_COPIED1.
     */
    public static String WHATSAPP_PATH_COPIED2 = WHATSAPP_PATH_COPIED1.replace("/storage/emulated/0/", "/sdcard/");

    /**
     * Built from the external storage root at class load. The two literals join into a single
     * nested folder path ending in a slash.
     */
    public static String HIKE_PATH =  Environment.getExternalStorageDirectory().getAbsolutePath() + "/Hike/Media/" + "hike Profile Images/";
    public static String HIKE_IMAGE_EXT = ".jpg";

    public static String VIBER_PATH =  Environment.getExternalStorageDirectory().getAbsolutePath() + "/viber/media/" + "User photos/";
    public static String VIBER_IMAGE_EXT = ".jpg";

    /**
     * Relative subfolder name with a trailing slash, to be appended to a base folder path.
     */
    public static String EXPORT_HISTORY_SUB_FOLDER = "export_with_names/";

    public static String FACEBOOK_APP_PACKAGE_NAME = "com.facebook.katana";
    public static String FACEBOOK_MESSENGER_PACKAGE_NAME = "com.facebook.orca";

    public static String LINKEDIN_APP_PACKAGE_NAME = "com.linkedin.android";
}

package com.michaelflisar.socialcontactphotosync.classes;

import android.support.v4.app.FragmentManager;

import com.michaelflisar.dialogs.fragments.DialogInfo;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;

// the how-to dialogs of the networks that need something on the phone, and of the home page's info cards
public class NetworkInfoManager {

    // dialog ids of the network infos whose OK is answered with the network's list (HomeFragment)
    private static final int DIALOG_ID_BASE = 1000;

    // indexed by the ContactType id, 0 = no how-to
    private static final int[] NETWORK_INFOS = new int[]{R.string.info_network_whatsapp, R.string.info_network_viber, 0, 0, 0,
            R.string.info_network_facebook, R.string.info_network_folder, 0, R.string.info_network_linkedin, R.string.info_network_url,
            R.string.info_network_hike, 0};

    public static final int INFO_SHARE_IMAGE = 7;
    public static final int INFO_WHATSAPP_MANUAL = 8;

    public static boolean hasTut(ContactType type) {
        return NETWORK_INFOS[type.getId()] != 0;
    }

    // continueWithList: the dialog gets the network's id, so that its OK opens the network's list
    public static boolean showInfo(ContactType type, FragmentManager fm, boolean continueWithList) {
        if (!hasTut(type))
            return false;
        show(continueWithList ? DIALOG_ID_BASE + type.getId() : -1, BaseDef.getContactData(type).getResName(), NETWORK_INFOS[type.getId()], fm);
        return true;
    }

    public static boolean showInfo(int infoId, FragmentManager fm, boolean continueWithList) {
        if (infoId == INFO_SHARE_IMAGE)
            show(-1, R.string.info_share_image_title, R.string.info_share_image, fm);
        else if (infoId == INFO_WHATSAPP_MANUAL)
            show(-1, R.string.info_whatsapp_title, R.string.info_whatsapp_manual, fm);
        else
            return false;
        return true;
    }

    public static ContactType getContactType(int dialogId) {
        return BaseDef.getContactTypeById(dialogId - DIALOG_ID_BASE);
    }

    private static void show(int dialogId, int title, int text, FragmentManager fm) {
        DialogInfo.create(dialogId, false, title, text, R.string.ok, null, null, true, null).show(fm, DialogInfo.class.getName());
    }
}

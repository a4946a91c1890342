/*
 * Builds the Hike contact list from the image files in one folder, one contact per matching file,
 * sorted by name.
 */
package com.michaelflisar.socialcontactphotosync.networks.utils;

import com.michaelflisar.socialcontactphotosync.comparators.IContactComparator;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.HikeContact;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class HikeUtil
{
    // hike names its profile images after the contact's number
    public static ArrayList<BaseNetworkContact> getAllNetworkContacts()
    {
        ArrayList<BaseNetworkContact> contacts = new ArrayList<>();
        // listFiles gives null when the folder is missing or cannot be read, and that leaves the
        // list empty.
        File[] files = new File(BaseDef.HIKE_PATH).listFiles();
        if (files != null)
        {
            for (int i = 0; i < files.length; i++)
            {
                String name = files[i].getName();
                // Only files with the image extension count; the extension is cut off and the rest
                // is passed to HikeContact, so "12345" plus the extension gives "12345".
                if (name.endsWith(BaseDef.HIKE_IMAGE_EXT))
                    contacts.add(new HikeContact(name.substring(0, name.length() - BaseDef.HIKE_IMAGE_EXT.length())));
            }
        }
        Collections.sort(contacts, new IContactComparator(IContactComparator.Type.Name));
        return contacts;
    }
}

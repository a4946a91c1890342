/*
 * Lists Viber contacts by scanning one folder: each entry whose name ends with the Viber image
 * extension becomes a contact named after the file name without that extension, and the result is
 * sorted by name.
 */
package com.michaelflisar.socialcontactphotosync.networks.utils;

import com.michaelflisar.socialcontactphotosync.comparators.IContactComparator;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.ViberContact;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ViberUtils
{
    // every image in viber's user photos folder is one contact, named like the image
    public static ArrayList<BaseNetworkContact> getAllNetworkContacts()
    {
        ArrayList<BaseNetworkContact> contacts = new ArrayList<>();
        File[] files = new File(BaseDef.VIBER_PATH).listFiles();
        // listFiles gives null when the path is missing, not a folder or unreadable; the list then
        // stays empty instead of throwing.
        if (files != null)
        {
            for (int i = 0; i < files.length; i++)
            {
                String name = files[i].getName();
                if (name.endsWith(BaseDef.VIBER_IMAGE_EXT))
                    contacts.add(new ViberContact(name.substring(0, name.length() - BaseDef.VIBER_IMAGE_EXT.length())));
            }
        }
        Collections.sort(contacts, new IContactComparator(IContactComparator.Type.Name));
        return contacts;
    }
}

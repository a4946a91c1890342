/*
 * Builds the list of URL contacts from the manually stored network contacts of the URL type,
 * wrapping each stored record in a UrlContact and returning them sorted by name.
 */
package com.michaelflisar.socialcontactphotosync.networks.utils;

import com.michaelflisar.socialcontactphotosync.comparators.IContactComparator;
import com.michaelflisar.socialcontactphotosync.db.dao.ManualNetworkContact;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.UrlContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UrlUtils
{
    // url contacts only exist as manually added or imported contacts
    public static ArrayList<BaseNetworkContact> getAllNetworkContacts()
    {
        ArrayList<BaseNetworkContact> contacts = new ArrayList<>();
        List<ManualNetworkContact> manualContacts = ManualNetworkManager.getAll(BaseDef.TypeUrl);
        for (int i = 0; i < manualContacts.size(); i++)
        {
            ManualNetworkContact m = manualContacts.get(i);
            // Besides its id, name and data, the stored record itself is handed to the contact.
            contacts.add(new UrlContact(m.getNetworkId(), m.getNetworkName(), m.getData(), m));
        }
        // Sorting runs once after all contacts are added; an empty store gives an empty list, not
        // null.
        Collections.sort(contacts, new IContactComparator(IContactComparator.Type.Name));
        return contacts;
    }
}

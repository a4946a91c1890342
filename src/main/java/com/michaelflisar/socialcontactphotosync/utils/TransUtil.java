package com.michaelflisar.socialcontactphotosync.utils;

import com.michaelflisar.socialcontactphotosync.interfaces.IContact;

public class TransUtil
{
    // shared element name of a contact's image, unique over phone (no type) and network contacts
    public static String getContactImageName(IContact contact)
    {
        return "image_" + (contact.getType() == null ? "phone" : contact.getType().getId()) + "_" + contact.getId();
    }
}

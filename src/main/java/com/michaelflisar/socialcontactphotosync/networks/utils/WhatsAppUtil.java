/*
 * Reads WhatsApp contacts through a root shell: the listed names in WhatsApp's folder that end
 * with its image extension become contacts whose id and name are both the name without that
 * extension, each marked as having an image and sorted by name. The other helpers strip the part
 * after '@' from WhatsApp ids, open an image through RootUtils and pass on the Temp flag for the
 * root option.
 */
package com.michaelflisar.socialcontactphotosync.networks.utils;

import com.michaelflisar.socialcontactphotosync.comparators.IContactComparator;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.general.Temp;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.WhatsAppContact;
import com.michaelflisar.socialcontactphotosync.utils.RootUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WhatsAppUtil
{
    // whatsapp keeps one profile picture per contact, named after the number, in its private cache => root only
    public static ArrayList<BaseNetworkContact> getAllNetworkContacts()
    {
        List<String> files;
        try
        {
            // Each line RootUtils gives back from these commands is taken as one file name; the
            // path goes through RootUtils.shellQuote before it is joined into the ls command.
            files = RootUtils.execute(new String[]{"su\n", "ls " + RootUtils.shellQuote(BaseDef.WHATSAPP_PATH) + "\n"});
        }
        catch (Exception e)
        {
            // Any failure is rethrown unchecked, so callers get an exception rather than an empty
            // list.
            throw new RuntimeException(e.getMessage(), e);
        }
        ArrayList<BaseNetworkContact> contacts = new ArrayList<>();
        for (int i = 0; i < files.size(); i++)
        {
            // trim removes line endings and padding around each listed name before the extension
            // test.
            String name = files.get(i).trim();
            if (name.endsWith(BaseDef.WHATSAPP_IMAGE_EXT))
            {
                String number = name.substring(0, name.length() - BaseDef.WHATSAPP_IMAGE_EXT.length());
                // The number serves as both id and name, since the listing gives nothing else
                // about the contact.
                WhatsAppContact contact = new WhatsAppContact(number, number);
                contact.setHasImage(true);
                contacts.add(contact);
            }
        }
        Collections.sort(contacts, new IContactComparator(IContactComparator.Type.Name));
        return contacts;
    }

    // "<number>@s.whatsapp.net" => "<number>"
    public static String getNumber(String whatsAppId)
    {
        int index = whatsAppId.indexOf('@');
        return index == -1 ? whatsAppId : whatsAppId.substring(0, index);
    }

    public static InputStream getRootInputStream(String path)
    {
        return RootUtils.getImageInputStream(path);
    }

    public static boolean supportsWhatsAppSemiAuto()
    {
        return Temp.SHOW_WHATSAPP_ROOT_USER_OPTION;
    }
}

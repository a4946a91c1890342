/*
 * Maps between the home screen's network views and contact types by position: the array index and
 * the parameter order of getViewForContactType both stand for the contact type id, so the two must
 * stay in the same order.
 */
package com.michaelflisar.socialcontactphotosync.utils;

import android.view.View;

import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;

public class ViewUtils
{
    // the home screen's network views, index = contact type id
    private static final int[] VIEW_IDS = new int[]{R.id.viewWhatsApp, R.id.viewViber, R.id.viewGooglePlus, R.id.viewTwitter, R.id.viewInstagram,
            R.id.viewFacebook, R.id.viewFolder, R.id.viewVKontakte, R.id.viewLinkedIn, R.id.viewUrl, R.id.viewHike, R.id.viewXing};

    public static ContactType getContactTypeForView(int viewId)
    {
        for (int i = 0; i < VIEW_IDS.length; i++)
        {
            if (VIEW_IDS[i] == viewId)
                return BaseDef.getContactTypeById(i);
        }
        // A view id not in the list gives null.
        return null;
    }

    public static View getViewForContactType(ContactType type, View viber, View googlePlus, View twitter, View instagram, View facebook, View whatsApp,
                                             View xing, View folder, View vKontakte, View linkedIn, View url, View hike)
    {
        // The parameters arrive in a different order than the ids, so they are rearranged into id
        // order here; a type id outside 0 to 11 throws ArrayIndexOutOfBoundsException.
        View[] views = new View[]{whatsApp, viber, googlePlus, twitter, instagram, facebook, folder, vKontakte, linkedIn, url, hike, xing};
        return views[type.getId()];
    }
}

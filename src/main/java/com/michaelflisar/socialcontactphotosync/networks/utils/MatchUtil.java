/*
 * Builds and reads the match ids that tie a Match or AutoLink to a network contact. It also finds
 * that contact in the cached download of its network.
 */
package com.michaelflisar.socialcontactphotosync.networks.utils;

import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.db.dao.AutoLink;
import com.michaelflisar.socialcontactphotosync.db.dao.Match;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.jobs.UpdateNetworkContactsJob;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;

public class MatchUtil
{
    // a match id is "<type id>|<network id>", so the network type can be read back from the id alone
    private static final String SEPARATOR = "|";

    public static String getIdForMatch(BaseNetworkContact contact)
    {
        return contact.getType().getId() + SEPARATOR + contact.getId();
    }

    public static ContactType getContactType(String matchId)
    {
        // The type id is everything before the first "|", so "3|abc" gives 3; a network id that
        // contains "|" does not disturb this.
        return BaseDef.getContactTypeById(Integer.parseInt(matchId.substring(0, matchId.indexOf(SEPARATOR))));
    }

    public static BaseNetworkContact getNetworkContact(AutoLink autoLink)
    {
        return getNetworkContact(autoLink.getAutoLinkId());
    }

    public static BaseNetworkContact getNetworkContact(Match match)
    {
        return getNetworkContact(match.getMatchId());
    }

    public static int getMatchIcon(Match match)
    {
        return BaseDef.getContactData(match.getMatchContactType()).getResIcon();
    }

    private static BaseNetworkContact getNetworkContact(String matchId)
    {
        // Only the cached load result of that network is searched; if that network has not been
        // loaded, or its list is null, the result is null.
        UpdateNetworkContactsJob.LoadEvent event = (UpdateNetworkContactsJob.LoadEvent) MainApp.getCached(UpdateNetworkContactsJob.getKeyLoad(getContactType(matchId)));
        if (event == null || event.contacts == null)
            return null;
        // A linear search returns the first contact whose match id equals the given one, or null
        // if none does.
        for (int i = 0; i < event.contacts.size(); i++)
        {
            if (event.contacts.get(i).getIdForMatch().equals(matchId))
                return event.contacts.get(i);
        }
        return null;
    }
}

/*
 * Answers questions about the login and load state of the active networks by reading the events
 * that MainApp caches under UpdateNetworkContactsJob keys. It also clears stored OAuth tokens by
 * mapping a network id to its manager singleton. A network whose event is not cached yet counts as
 * unfinished, and a network without a login is never reported as a login error.
 */
package com.michaelflisar.socialcontactphotosync.networks.utils;

import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.jobs.UpdateNetworkContactsJob;
import com.michaelflisar.socialcontactphotosync.networks.authentification.BaseOAuthManager;
import com.michaelflisar.socialcontactphotosync.networks.authentification.OAuthGooglePlusManager;
import com.michaelflisar.socialcontactphotosync.networks.authentification.OAuthInstagramManager;
import com.michaelflisar.socialcontactphotosync.networks.authentification.OAuthTwitterManager;
import com.michaelflisar.socialcontactphotosync.networks.authentification.OAuthVKontakteManager;
import com.michaelflisar.socialcontactphotosync.networks.authentification.OAuthXingManager;
import com.michaelflisar.socialcontactphotosync.preferences.OnlinePrefManager;

import java.util.ArrayList;
import java.util.List;

public class LoginUtil
{
    // the networks LoginActivity can log in, others never need a login
    private static boolean needsLogin(ContactType type)
    {
        // These are exactly the ids that getOAuthManager maps, so every other type returns false
        // here.
        int id = type.getId();
        return id == BaseDef.GooglePlus || id == BaseDef.Twitter || id == BaseDef.Instagram || id == BaseDef.VKontakte || id == BaseDef.Xing;
    }

    private static BaseOAuthManager getOAuthManager(ContactType type)
    {
        // An unmapped type falls through to null, and clearTokens then does nothing.
        switch (type.getId())
        {
            case BaseDef.GooglePlus:
                return OAuthGooglePlusManager.get();
            case BaseDef.Twitter:
                return OAuthTwitterManager.get();
            case BaseDef.Instagram:
                return OAuthInstagramManager.get();
            case BaseDef.VKontakte:
                return OAuthVKontakteManager.get();
            case BaseDef.Xing:
                return OAuthXingManager.get();
        }
        return null;
    }

    public static void clearTokens(ContactType type)
    {
        BaseOAuthManager manager = getOAuthManager(type);
        if (manager != null)
        {
            // Both key sets are emptied: the token key, plus the secret for OAuth1 or the
            // serialized response for OAuth2. The empty string is what getSavedToken reads as
            // logged out.
            OnlinePrefManager.get().setSharedPref(manager.getAccessTokenKey(), "");
            OnlinePrefManager.get().setSharedPref(manager.isOAuth2() ? manager.getAccessSerializedKey() : manager.getAccessTokenSecretKey(), "");
        }
    }

    private static UpdateNetworkContactsJob.LoginEvent getLoginEvent(ContactType type)
    {
        // Null while no login event has been cached for this type.
        return (UpdateNetworkContactsJob.LoginEvent) MainApp.getCached(UpdateNetworkContactsJob.getKeyLogin(type));
    }

    public static boolean checkIfAllNetworksHaveFinishedLogin()
    {
        List<ContactType> types = BaseDef.getActiveContactType(false);
        for (int i = 0; i < types.size(); i++)
        {
            UpdateNetworkContactsJob.LoginEvent event = getLoginEvent(types.get(i));
            // One missing or still logging-in network gives false; an empty active list gives
            // true.
            if (event == null || event.status == BaseDef.LoginStatus.LoggingIn)
                return false;
        }
        return true;
    }

    public static boolean checkIfNetworksHaveLoginError()
    {
        return getNotLoggedInContactTypes().size() > 0;
    }

    public static boolean checkIfAllNetworksHaveValidStatus()
    {
        List<ContactType> types = BaseDef.getActiveContactType(false);
        for (int i = 0; i < types.size(); i++)
        {
            UpdateNetworkContactsJob.LoadEvent event = (UpdateNetworkContactsJob.LoadEvent) MainApp.getCached(UpdateNetworkContactsJob.getKeyLoad(types.get(i)));
            // Same rule as the login check, applied to the cached load events.
            if (event == null || event.status == BaseDef.LoadStatus.Loading)
                return false;
        }
        return true;
    }

    public static List<ContactType> getNotLoggedInContactTypes()
    {
        List<ContactType> result = new ArrayList<>();
        List<ContactType> types = BaseDef.getActiveContactType(false);
        for (int i = 0; i < types.size(); i++)
        {
            UpdateNetworkContactsJob.LoginEvent event = getLoginEvent(types.get(i));
            // Only an Error event counts. A network that has no event yet is not reported.
            if (needsLogin(types.get(i)) && event != null && event.status == BaseDef.LoginStatus.Error)
                result.add(types.get(i));
        }
        return result;
    }
}

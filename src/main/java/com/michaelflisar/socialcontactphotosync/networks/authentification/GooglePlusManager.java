package com.michaelflisar.socialcontactphotosync.networks.authentification;

import android.app.Activity;
import android.content.Intent;

import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.androknife2.holders.BooleanHolder;
import com.michaelflisar.androknife2.holders.StringHolder;
import com.michaelflisar.socialcontactphotosync.networks.results.NetworkContactsDownloadResult;

// The Google Play services sign-in path for Google+ (used when the pref useOAUTH2ForGooglePlus is off).
// Google Play services are a sign-in service that this build does not have, so this path always reports its login as
// failed; the OAuth2 path (OAuthGooglePlusManager) is the one that logs in.
public class GooglePlusManager
{
    public static final String ERROR = "Google Play services sign-in is not available, use the OAuth2 login for Google+ (advanced settings)";

    public static GooglePlusManager get()
    {
        return Holder.INSTANCE;
    }

    public boolean syncLogin(BooleanHolder loggedIn, StringHolder error)
    {
        loggedIn.set(false);
        error.set(ERROR);
        return true;
    }

    public NetworkContactsDownloadResult getAllNetworkContacts()
    {
        return new NetworkContactsDownloadResult(ERROR);
    }

    // the sign-in has no screen to run in here
    public void setActivity(Activity activity)
    {
    }

    public void loginInActivity()
    {
        GooglePlusLoginInActivityEvent event = new GooglePlusLoginInActivityEvent();
        event.error = true;
        BusProvider.getInstance().post(event);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    public static class GooglePlusLoginInActivityEvent
    {
        public boolean error;
    }

    private static class Holder {
        static final GooglePlusManager INSTANCE = new GooglePlusManager();
    }
}

/*
 * Two helpers: opening the online tutorials link in a viewing app, and debug logging of the login
 * and load results that UpdateNetworkContactsJob caches per network type.
 */
package com.michaelflisar.socialcontactphotosync.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.jobs.UpdateNetworkContactsJob;
import com.michaelflisar.swissarmy.logging.L;

public class Util
{
    public static void showOnlineTut(Activity activity)
    {
        // Uses ACTION_VIEW with the link from resources; if no installed app handles it,
        // startActivity throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.online_tutorials_url))));
    }

    // logs the cached login and load state of a network (and its contacts)
    public static void logNetworkContactsJob(String tag, ContactType type, boolean logContacts)
    {
        // Both events are looked up under keys built from the network type; a null result is
        // logged as "NULL" instead of failing.
        UpdateNetworkContactsJob.LoginEvent login = (UpdateNetworkContactsJob.LoginEvent) MainApp.getCached(UpdateNetworkContactsJob.getKeyLogin(type));
        UpdateNetworkContactsJob.LoadEvent load = (UpdateNetworkContactsJob.LoadEvent) MainApp.getCached(UpdateNetworkContactsJob.getKeyLoad(type));
        L.d(tag, type + " | login: " + (login != null ? login.status : "NULL") + " | load: " + (load != null ? load.status : "NULL")
                + " | contacts: " + (load != null && load.contacts != null ? load.contacts.size() : "NULL"));
        // Per-contact lines are written only when asked and a contact list exists; each shows the
        // index, the match id and the name.
        if (logContacts && load != null && load.contacts != null)
        {
            for (int i = 0; i < load.contacts.size(); i++)
                L.d(tag, type + " contact " + i + ": " + load.contacts.get(i).getIdForMatch() + " | " + load.contacts.get(i).getName());
        }
    }
}

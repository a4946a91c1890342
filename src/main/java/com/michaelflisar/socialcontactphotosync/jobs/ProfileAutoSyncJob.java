/*
 * Runs one automatic photo sync for the user's own profile. It reads the stored profile sync link,
 * then checks that the linked network contact exists, that its network is enabled and loaded, and
 * that the contact has an image. Only then does it pass the profile and contact to
 * ContactsUtil.updateContact. A failed check posts a ProfileAutoSyncEvent with a localized error
 * message on the bus, and a completed update posts one that says whether the photo changed. An
 * exception thrown while running is turned into an error event by onExceptionThrown.
 */
package com.michaelflisar.socialcontactphotosync.jobs;

import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.androknife2.classes.SimpleResult;
import com.michaelflisar.androknife2.jobs.BaseJob;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.AutoSyncData;
import com.michaelflisar.socialcontactphotosync.classes.ProfileAutoSyncData;
import com.michaelflisar.socialcontactphotosync.entities.UserProfile;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.interfaces.IMePerson;
import com.michaelflisar.socialcontactphotosync.utils.ContactsUtil;
import com.michaelflisar.swissarmy.logging.L;
import com.path.android.jobqueue.Params;

import java.util.Date;

public class ProfileAutoSyncJob extends BaseJob
{
    /**
     * Priority given to the job's Params; BASE_KEY is the job key, and it is the same for every
     * instance of this job.
     */
    public static final int PRIORITY = 1;
    public static final String BASE_KEY = ProfileAutoSyncJob.class.getName();

    private Date mDate = null;
    private UserProfile mUserProfile;
    private boolean mForceSetEvenIfNotChanged;

    private UpdateNetworkContactsJob.LoadEvent mEvent;
    private AutoSyncData mSyncData;

    public ProfileAutoSyncJob(Date date, boolean forceSetEvenIfNotChanged)
    {
        super(new Params(PRIORITY), BASE_KEY);
        this.mDate = date;
        // The profile is fetched when the job is constructed, not when it runs, and this reference
        // is what updateContact receives.
        this.mUserProfile = UserProfile.get();
        this.mForceSetEvenIfNotChanged = forceSetEvenIfNotChanged;
    }

    @Override
    protected void onInternalRun()
    {
        // Reloads the profile sync data before it is queried; exists() and getContact() below both
        // read from the same shared ProfileAutoSyncData instance.
        ProfileAutoSyncData.get().read();
        boolean hasAutoSync = ProfileAutoSyncData.get().exists();
        IMePerson network_contact = ProfileAutoSyncData.get().getContact();

        // Checks run in a fixed order: no auto sync, then a missing network contact, then a
        // disabled network. The first that fails decides the one message posted.
        if (!hasAutoSync)
        {
            L.d(this, "Profil hat kein Auto Sync!");
            BusProvider.getInstance().post(new ProfileAutoSyncEvent(MainApp.get().getString(R.string.error_no_auto_sync)));
        } else if (network_contact == null)
        {
            L.d(this, "Netzwerk Kontakt scheint nicht mehr zu existieren");
            BusProvider.getInstance().post(new ProfileAutoSyncEvent(MainApp.get().getString(R.string.error_finding_network_contact)));
        } else if (!BaseDef.isEnabled(network_contact.getType()))
        {
            L.d(this, "Netzwerk ist derzeit nicht aktiviert");
            BusProvider.getInstance().post(new ProfileAutoSyncEvent(MainApp.get().getString(R.string.error_network_disabled)));
        } else
        {
            // The network's load state is taken from a LoadEvent cached in MainApp under the key
            // built by UpdateNetworkContactsJob.getKeyLoad. Any status other than Error or Success
            // posts no event at all.
            String loadKey = UpdateNetworkContactsJob.getKeyLoad(network_contact.getType());
            UpdateNetworkContactsJob.LoadEvent event = (UpdateNetworkContactsJob.LoadEvent) MainApp.getCached(loadKey);
            if (event.status == BaseDef.LoadStatus.Error)
            {
                BusProvider.getInstance().post(new ProfileAutoSyncEvent(MainApp.get().getString(R.string.error_loading_network, network_contact.getType().getName())));
                L.d(this, "Netzwerk konnte nicht geladen werden: " + network_contact.getType());
            } else if (event.status == BaseDef.LoadStatus.Success)
            {
                if (!network_contact.hasImage())
                {
                    L.d(this, "Netzwerk Kontakt hat kein Bild!");
                    BusProvider.getInstance().post(new ProfileAutoSyncEvent(MainApp.get().getString(R.string.error_network_contact_has_no_image, network_contact.getName())));
                } else
                {
                    SimpleResult result = new SimpleResult();
                    // The network type's name is used as the label, and result collects any error
                    // text from the update.
                    boolean changed = ContactsUtil.updateContact(network_contact.getType().getName(), result, mUserProfile, network_contact, true, false);
                    // SimpleResult.get() returning true is treated as failure, and its error text
                    // becomes the event message. Otherwise the event carries the changed flag
                    // returned above.
                    if (result.get())
                    {
                        L.d(this, result.getError());
                        BusProvider.getInstance().post(new ProfileAutoSyncEvent(result.getError()));
                    } else
                        BusProvider.getInstance().post(new ProfileAutoSyncEvent(changed));
                }
            }
        }
    }

    @Override
    protected void onExceptionThrown(Throwable error)
    {
        super.onExceptionThrown(error);
        // A null exception message still yields a readable error, because the String constructor
        // falls back to unknown_error.
        postResult(new ProfileAutoSyncEvent(error.getMessage()));
    }

    /**
     * Bus event for one profile sync: either error is false and changed tells whether the photo
     * was replaced, or error is true with errorMsg set and changed left false.
     */
    public static class ProfileAutoSyncEvent
    {
        public boolean error = false;
        public String errorMsg = null;
        public boolean changed;

        public ProfileAutoSyncEvent(boolean changed)
        {
            this.changed = changed;
        }

        public ProfileAutoSyncEvent(String msg)
        {
            this.error = true;
            this.errorMsg = msg == null ? MainApp.get().getString(R.string.unknown_error) : msg;
        }
    }
}

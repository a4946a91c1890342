/*
 * Syncs the photo of one phone contact. The image comes either from a SharedImage handed in or
 * from the network contact the phone contact is auto-linked to. Resolving that source fills
 * network_name and bitmapProvider. If resolving fails, an error SingleAutoSyncEvent is posted and
 * bitmapProvider stays null, so no update runs. Otherwise ContactsUtil.updateContact writes the
 * photo using mDate and the force flag, and the posted event reports changed, unchanged or an
 * error, always carrying the contact.
 */
package com.michaelflisar.socialcontactphotosync.jobs;

import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.androknife2.classes.SimpleResult;
import com.michaelflisar.androknife2.jobs.BaseJob;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.db.dao.AutoLink;
import com.michaelflisar.socialcontactphotosync.entities.PhoneContact;
import com.michaelflisar.socialcontactphotosync.entities.SharedImage;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.interfaces.IBitmapProvider;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;
import com.michaelflisar.socialcontactphotosync.networks.utils.MatchUtil;
import com.michaelflisar.socialcontactphotosync.utils.ContactsUtil;
import com.michaelflisar.swissarmy.logging.L;
import com.path.android.jobqueue.Params;

import java.util.Date;

public class SingleAutoSyncJob extends BaseJob
{
    public static final int PRIORITY = 1;
    public static final String BASE_KEY = SingleAutoSyncJob.class.getName();

    private Date mDate = null;
    private PhoneContact mContact;
    private boolean mForceSetEvenIfNotChanged;
    private SharedImage mSharedImage = null;
    /**
     * Boolean left null by the linked-network constructor; it is copied unchanged into success
     * events so a listener can read what the caller asked for.
     */
    private Boolean mFinishAfterSettingSharedImage = null;

    public SingleAutoSyncJob(PhoneContact contact, SharedImage sharedImage, boolean finishAfterSettingSharedImage)
    {
        // The key includes the contact id, so a contact with id 42 gets BASE_KEY + "|42". Jobs for
        // different contacts therefore get different keys.
        super(new Params(PRIORITY), BASE_KEY + "|" + contact.getId());
        // The time is taken at construction and later passed to updateContact.
        this.mDate = new Date();
        this.mContact = contact;
        // The shared-image path always forces the write, whatever the photo currently is.
        this.mForceSetEvenIfNotChanged = true;
        this.mSharedImage = sharedImage;
        this.mFinishAfterSettingSharedImage = finishAfterSettingSharedImage;
    }

    public SingleAutoSyncJob(PhoneContact contact, boolean forceSetEvenIfNotChanged)
    {
        super(new Params(PRIORITY), BASE_KEY + "|" + contact.getId());
        this.mDate = new Date();
        this.mContact = contact;
        this.mForceSetEvenIfNotChanged = forceSetEvenIfNotChanged;
    }

    @Override
    protected void onInternalRun()
    {
        String network_name = null;
        IBitmapProvider bitmapProvider = null;
        // A shared image takes precedence, and the contact's auto link is not consulted at all in
        // that case.
        if (mSharedImage != null)
        {
            network_name = mSharedImage.getName();
            bitmapProvider = mSharedImage;
        } else
        {
            AutoLink link = null;
            // A contact without a database record is treated the same as one without an auto link
            // and gets the no_auto_sync error.
            if (mContact.getDBPhoneContact() != null)
                link = mContact.getDBPhoneContact().getAutoLink();

            if (link == null)
                BusProvider.getInstance().post(new SingleAutoSyncEvent(mContact, MainApp.get().getString(R.string.error_no_auto_sync)));
            else
            {
                String loadKey = UpdateNetworkContactsJob.getKeyLoad(link.getAutoLinkContactType());
                UpdateNetworkContactsJob.LoadEvent event = (UpdateNetworkContactsJob.LoadEvent) MainApp.getCached(loadKey);
                // A missing cached load event is reported as a deactivated network. The debug log
                // also records what BaseDef.isEnabled says for that network.
                if (event == null)
                {
                    BusProvider.getInstance().post(new SingleAutoSyncEvent(mContact, MainApp.get().getString(R.string.error_network_deactivated, link.getAutoLinkContactType().getName())));
                    L.d(this, "Netzwerk event null: " + link.getAutoLinkContactType() + " | Netzwerk deaktiviert: " + BaseDef.isEnabled(link.getAutoLinkContactType()));
                } else if (event.status == BaseDef.LoadStatus.Error)
                {
                    BusProvider.getInstance().post(new SingleAutoSyncEvent(mContact, MainApp.get().getString(R.string.error_loading_network, link.getAutoLinkContactType().getName())));
                    L.d(this, "Netzwerk konnte nicht geladen werden: " + link.getAutoLinkContactType());
                } else if (event.status == BaseDef.LoadStatus.Success)
                {
                    // MatchUtil resolves the linked network contact from the AutoLink; null means
                    // the linked contact could not be found anymore.
                    BaseNetworkContact contact = MatchUtil.getNetworkContact(link);
                    if (contact == null)
                    {
                        L.d(this, "Netzwerk Kontakt scheint nicht mehr zu existieren");
                        BusProvider.getInstance().post(new SingleAutoSyncEvent(mContact, MainApp.get().getString(R.string.error_finding_network_contact)));
                    }
                    else if (!contact.hasImage())
                    {
                        L.d(this, "Netzwerk Kontakt hat kein Bild!");
                        BusProvider.getInstance().post(new SingleAutoSyncEvent(mContact, MainApp.get().getString(R.string.error_network_contact_has_no_image, contact.getName())));
                    } else
                    {
                        bitmapProvider = contact;
                        // On this path the label is the network type's name, while the
                        // shared-image path uses the image's own name.
                        network_name = contact.getType().getName();
                    }
                }
            }
        }
        // bitmapProvider is non-null only when a source was resolved; each branch that failed has
        // already posted its own error event.
        if (bitmapProvider != null)
        {
            SimpleResult result = new SimpleResult();
            boolean changed = ContactsUtil.updateContact(network_name, result, mContact, bitmapProvider, true, true, true, mDate, mForceSetEvenIfNotChanged);
            // changed is checked before result.get(), so a reported change is posted as success
            // even if result also holds an error. Only an unchanged update with an error becomes
            // an error event.
            if (changed)
                BusProvider.getInstance().post(new SingleAutoSyncEvent(mContact, true, mFinishAfterSettingSharedImage));
            else if (result.get())
            {
                L.d(this, result.getError());
                BusProvider.getInstance().post(new SingleAutoSyncEvent(mContact, result.getError()));
            } else
                BusProvider.getInstance().post(new SingleAutoSyncEvent(mContact, false, mFinishAfterSettingSharedImage));
        }
    }

    @Override
    protected void onExceptionThrown(Throwable error)
    {
        super.onExceptionThrown(error);
        // The error event still carries mContact so listeners can tell which contact failed.
        postResult(new SingleAutoSyncEvent(mContact, error.getMessage()));
    }

    public static class SingleAutoSyncEvent
    {
        public boolean error = false;
        public String errorMsg = null;
        public PhoneContact contact;
        public boolean changed;
        public Boolean finishAfterSettingSharedImage;

        /**
         * Success event: error stays false and errorMsg stays null.
         */
        public SingleAutoSyncEvent(PhoneContact contact, boolean changed, Boolean finishAfterSettingSharedImage)
        {
            this.changed = changed;
            this.contact = contact;
            this.finishAfterSettingSharedImage = finishAfterSettingSharedImage;
        }

        /**
         * Error event: changed stays false, finishAfterSettingSharedImage stays null, and a null
         * message is replaced by the unknown_error text.
         */
        public SingleAutoSyncEvent(PhoneContact contact, String msg)
        {
            this.error = true;
            this.errorMsg = msg == null ? MainApp.get().getString(R.string.unknown_error) : msg;
            this.contact = contact;
        }
    }
}

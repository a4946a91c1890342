/*
 * Runs one automatic photo sync pass, either for the user's own profile (when the type is null) or
 * for every phone contact auto-linked to one network type. The constructor picks the mode:
 * getProfile fills mProfile only in profile mode, and a null mProfile selects the contact path
 * throughout onInternalRun. The run reads the network load result that UpdateNetworkContactsJob
 * cached in MainApp, checks connectivity and whether the network is enabled, then updates images
 * through ContactsUtil.updateContact. Progress and errors go into the shared AutoSyncData, and an
 * AutoSyncNotificationEvent carrying that same object is posted on the bus after each step.
 */
package com.michaelflisar.socialcontactphotosync.jobs;

import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.androknife2.classes.SimpleResult;
import com.michaelflisar.androknife2.interfaces.IPredicate;
import com.michaelflisar.androknife2.jobs.BaseJob;
import com.michaelflisar.androknife2.utils.Filter;
import com.michaelflisar.androknife2.utils.Tools;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.AutoSyncData;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.classes.ProfileAutoSyncData;
import com.michaelflisar.socialcontactphotosync.data.RXManager;
import com.michaelflisar.socialcontactphotosync.db.dao.AutoLink;
import com.michaelflisar.socialcontactphotosync.entities.PhoneContact;
import com.michaelflisar.socialcontactphotosync.entities.UserProfile;
import com.michaelflisar.socialcontactphotosync.events.PhoneContactImageUpdatedEvent;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.interfaces.IMePerson;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;
import com.michaelflisar.socialcontactphotosync.networks.utils.MatchUtil;
import com.michaelflisar.socialcontactphotosync.utils.ContactsUtil;
import com.michaelflisar.swissarmy.logging.L;
import com.path.android.jobqueue.Params;

import java.util.Date;
import java.util.List;

/**
 * Diesen Job erstellen wir immer, wenn wir einen Auto Sync durchführen wollen
 */

public class AutoSyncJob extends BaseJob {

    /**
     * Every instance uses the class name as its group id, and the job queue runs jobs of one group
     * one after another, so syncs for different types never overlap.
     */
    public static final int PRIORITY = 1;
    public static final String BASE_KEY = AutoSyncJob.class.getName();
    /**
     * The shared store for progress and errors, passed inside every notification event this job
     * posts.
     */
    private AutoSyncData mSyncData;

    private ContactType mType;
    /**
     * Passed through unchanged to ContactsUtil.updateContact for each linked contact.
     */
    private Date mDate = null;
    /**
     * Non-null only in profile mode; onInternalRun, onExceptionThrown and the final log all branch
     * on it.
     */
    private IMePerson mProfile;
    private boolean mUserKnowsAboutUpdate = true;

    public AutoSyncJob(AutoSyncData syncData, ContactType type, Date date, boolean userKnowsAboutUpdate) {
        // The job key comes from createKey, which reads the stored profile data when type is null.
        super(new Params(PRIORITY).setGroupId(AutoSyncJob.class.getName()), createKey(type));
        mSyncData = syncData;
        mDate = date;
        mUserKnowsAboutUpdate = userKnowsAboutUpdate;
        // Runs in the constructor so that mType is set before onInternalRun looks up the cached
        // load event by it.
        getProfile(type);
    }

    /**
     * Builds BASE_KEY plus "|PROFIL" for a profile sync, or BASE_KEY plus "|" and the type id
     * otherwise; for example, a type with id 3 gives BASE_KEY + "|3".
     */
    private static String createKey(ContactType type) {
        IMePerson meJobData = null;
        if (type == null) {
            ProfileAutoSyncData.get().read();
            meJobData = ProfileAutoSyncData.get().getContact();
        }
        type = type == null ? meJobData.getType() : type;
        return meJobData != null ? BASE_KEY + "|PROFIL" : BASE_KEY + "|" + type.getId();
    }

    /**
     * A null type means profile mode: the stored profile contact is loaded and its type becomes
     * mType. Otherwise mType is the given type and mProfile stays null.
     */
    private void getProfile(ContactType type) {
        if (type == null) {
            ProfileAutoSyncData.get().read();
            mProfile = ProfileAutoSyncData.get().getContact();
            mType = mProfile.getType();
        } else {
            mType = type;
        }
    }

    @Override
    protected void onInternalRun() {

        // Relies on a LoadEvent cached under the UpdateNetworkContactsJob load key for mType. A
        // status other than Error or Success skips straight to the final log without posting any
        // event.
        UpdateNetworkContactsJob.LoadEvent event = (UpdateNetworkContactsJob.LoadEvent) MainApp.getCached(UpdateNetworkContactsJob.getKeyLoad(mType));
        if (event.status == BaseDef.LoadStatus.Error) {
            if (mProfile == null) {
                mSyncData.updateCheck(mType, event.error);
            } else {
                mSyncData.updateCheckProfile(event.error);
            }
            // A null type in the event marks a profile result; otherwise the event names the
            // network type.
            BusProvider.getInstance().post(new AutoSyncNotificationEvent(mProfile == null ? mType : null, mSyncData));
            L.d(this, "Netzwerk konnte nicht geladen werden " + (mProfile == null ? "" : "PROFIL") + ": " + mType);
        } else if (event.status == BaseDef.LoadStatus.Success)
        {
            // sync...
            if (mProfile != null) {
                // Networks that work offline skip the connectivity check; the others fail the
                // profile sync with a no-network message.
                if (!BaseDef.worksOffline(mType) && !Tools.isNetworkAvailable(MainApp.get())) {
                    mSyncData.updateCheckProfile(MainApp.get().getString(R.string.error_no_network_available));
                    BusProvider.getInstance().post(new AutoSyncNotificationEvent(null, mSyncData));
                    L.d(this, "Kein Internet PROFIL: " + mType);
                } else if (!BaseDef.isEnabled(mType)) {
                    mSyncData.updateCheckProfile(MainApp.get().getString(R.string.error_network_disabled));
                    BusProvider.getInstance().post(new AutoSyncNotificationEvent(null, mSyncData));
                    L.d(this, "Netzwerk ist derzeit nicht aktiviert: " + mType);
                } else {
                    L.d(this, "Abgleich für PROFIL gestartet: " + mType + "...");

                    // A profile without an image is recorded as unchanged rather than as an error.
                    if (!mProfile.hasImage()) {
                        mSyncData.updateCheckProfile(false);
                    } else {
                        SimpleResult r = new SimpleResult();
                        boolean changed = ContactsUtil.updateContact(mProfile.getType().getName(), r, UserProfile.get(), mProfile, true, false);
                        // r.get() returning true means updateContact reported an error, and that
                        // message is stored instead of the changed flag.
                        if (r.get()) {
                            mSyncData.updateCheckProfile(r.getError());
                            L.d(this, r.getError());
                        } else {
                            mSyncData.updateCheckProfile(changed);
                            if (changed) {
                                BusProvider.getInstance().post(new ProfileAutoSyncJob.ProfileAutoSyncEvent(changed));
                            }
                        }
                    }
                    BusProvider.getInstance().post(new AutoSyncNotificationEvent(null, mSyncData));
                }
            } else {

                // Starts from the cached phone contact list and keeps only contacts whose auto
                // link resolves to mType.
                List<PhoneContact> contacts = RXManager.get().getCachedData(true, "AutoSyncJob").contacts;
                List<PhoneContact> filteredContacts = Filter.filter(contacts, new IPredicate<PhoneContact>() {
                    @Override
                    public boolean apply(PhoneContact t) {
                        AutoLink autoLink = t.getDBPhoneContact().getAutoLink();
                        if (autoLink != null && MatchUtil.getContactType(autoLink.getAutoLinkId()) == mType) {
                            return true;
                        }
                        return false;
                    }
                });
                // The total is set before the connectivity and enabled checks, so progress has a
                // maximum even when the sync stops at one of them.
                mSyncData.initMax(mType, filteredContacts.size());

                if (!BaseDef.worksOffline(mType) && !Tools.isNetworkAvailable(MainApp.get())) {
                    mSyncData.updateCheck(mType, MainApp.get().getString(R.string.error_no_network_available));
                    BusProvider.getInstance().post(new AutoSyncNotificationEvent(mType, mSyncData));
                    L.d(this, "Kein Internet: " + mType);
                } else if (!BaseDef.isEnabled(mType)) {
                    mSyncData.updateCheck(mType, MainApp.get().getString(R.string.error_network_disabled));
                    BusProvider.getInstance().post(new AutoSyncNotificationEvent(mType, mSyncData));
                    L.d(this, "Netzwerk ist derzeit nicht aktiviert: " + mType);
                } else {
                    L.d(this, "Abgleich gestartet: " + mType + "... (" + filteredContacts.size() + ")");
                    int chkd = 0;
                    int updated = 0;
                    int errors = 0;
                    for (int i = 0; i < filteredContacts.size(); i++) {

                        PhoneContact contact = filteredContacts.get(i);
                        AutoLink autoLink = contact.getDBPhoneContact().getAutoLink();
                        chkd++;

                        SimpleResult result = new SimpleResult();

                        BaseNetworkContact network = MatchUtil.getNetworkContact(autoLink);
                        if (network == null) {
                            L.d(this, "Netzwerk Kontakt existiert nicht mehr | " + autoLink.getAutoLinkId());
                            // Progress is reported as i + 1, so the third contact reports position
                            // 3. Contacts whose network entry is gone or has no image count as
                            // checked but not updated.
                            mSyncData.updateCheck(mType, i + 1, false);
                            BusProvider.getInstance().post(new AutoSyncNotificationEvent(mType, mSyncData));
                        } else if (!network.hasImage()) {
                            L.d(this, "Netzwerk Kontakt hat kein Bild!");
                            mSyncData.updateCheck(mType, i + 1, false);
                            BusProvider.getInstance().post(new AutoSyncNotificationEvent(mType, mSyncData));
                        } else {
                            // Each contact is updated with the job's date and its
                            // mUserKnowsAboutUpdate flag.
                            boolean changed = ContactsUtil.updateContact(mType.getName(), result, contact, network, true, true, mUserKnowsAboutUpdate, mDate, false);
                            if (changed) {
                                updated++;
                                mSyncData.updateCheck(mType, i + 1, true);

                                BusProvider.getInstance().post(new PhoneContactImageUpdatedEvent(contact));
                            } else {
                                mSyncData.updateCheck(mType, i + 1, false);
                            }
                            // The error check is separate from changed, so one contact can be
                            // counted as updated and also listed as an error contact.
                            if (result.get()) {
                                L.d(this, result.getError());
                                errors++;
                                mSyncData.addErrorContact(contact, MainApp.get().getString(BaseDef.getContactData(network.getType()).getResName()), result.getError());
                            }

                            // One notification per contact lets listeners follow the progress.
                            // Each event carries the same AutoSyncData instance, not a snapshot.
                            BusProvider.getInstance().post(new AutoSyncNotificationEvent(mType, mSyncData));
                        }
                    }

                    if (chkd == 0) {
                        // kein Event bisher gesendet -> jetzt wenigstens einen absenden
                        BusProvider.getInstance().post(new AutoSyncNotificationEvent(mType, mSyncData));
                    }

                    // zum Schluss
                    L.d(this, "Abgleich fertig: " + mType + " | Geprüft: " + chkd + " | Geändert: " + updated + " | Fehler: " + errors);
                }
            }

        }

        // Casting both branches to Object lets the conditional combine the two getters' results
        // without needing a common type.
        L.d(this, "[JOB] " + (mProfile == null ? "" : "PROFIL ") + mType + " Auto Sync fertig: " + (mProfile == null ? (Object) mSyncData.getData(mType).getUpdated() : (Object) mSyncData.getProfilChanged()) + " updated");

    }

    @Override
    protected void onExceptionThrown(Throwable e) {
        super.onExceptionThrown(e);
        // Stores the exception message in the same place a normal run would store its result. No
        // notification event is posted from here.
        if (mProfile != null) {
            mSyncData.updateCheckProfile(e.getMessage());
        } else {
            mSyncData.getData(mType).setError(e.getMessage());
        }
    }

    /**
     * type is null for profile syncs, and syncData is the job's own AutoSyncData reference rather
     * than a copy.
     */
    public static class AutoSyncNotificationEvent {

        public ContactType type;
        public AutoSyncData syncData;

        public AutoSyncNotificationEvent(ContactType type, AutoSyncData syncData) {
            this.type = type;
            this.syncData = syncData;
        }
    }
}

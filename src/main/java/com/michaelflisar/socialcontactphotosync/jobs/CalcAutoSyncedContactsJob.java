/*
 * Counts how many of the given phone contacts are auto-linked to a network that is enabled,
 * deprecated or neither, and posts the three totals as a CalcAutoSyncedContactsEvent. The job is
 * created with PRIORITY 5. If the run throws, it posts an event with every count set to -1, so a
 * listener gets a result either way.
 */
package com.michaelflisar.socialcontactphotosync.jobs;

import com.michaelflisar.androknife2.jobs.BaseJob;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.db.dao.AutoLink;
import com.michaelflisar.socialcontactphotosync.entities.PhoneContact;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.networks.utils.MatchUtil;
import com.michaelflisar.swissarmy.logging.L;
import com.path.android.jobqueue.Params;

import java.util.List;

/**
 * Dieser Job überprüft, wie viele der Kontakte aus aktivierten / deaktivierten / veralteten Netzwerken stammen
 */

public class CalcAutoSyncedContactsJob extends BaseJob {

    public static final int PRIORITY = 5;
    public static final String KEY = CalcAutoSyncedContactsJob.class.getName();

    /**
     * Stored as passed, not copied, and read only when the job runs, so changes made to the list
     * before then are counted.
     */
    private List<PhoneContact> mContacts;

    public CalcAutoSyncedContactsJob(List<PhoneContact> contacts) {
        super(new Params(PRIORITY), KEY);
        mContacts = contacts;
    }

    @Override
    protected void onInternalRun() {

        int countInActivatedNetworks = 0, countInDeactivatedNetworks = 0, countInDeprecatedNetworks = 0;
        for (int i = 0; i < mContacts.size(); i++)
        {
            // Contacts without an AutoLink are skipped and land in no count, so the three totals
            // can add up to less than the list size.
            AutoLink autoLink = mContacts.get(i).getDBPhoneContact().getAutoLink();
            if (autoLink != null)
            {
                ContactType type = MatchUtil.getContactType(autoLink.getAutoLinkId());
                // Enabled is checked first, so a type that is both enabled and deprecated counts
                // only as activated. Any other type counts as deactivated.
                if (BaseDef.isEnabled(type))
                    countInActivatedNetworks++;
                else if (BaseDef.isDeprecated(type))
                    countInDeprecatedNetworks++;
                else
                    countInDeactivatedNetworks++;
            }
        }

        L.d(this, "countInActivatedNetworks=" + countInActivatedNetworks + " | countInDeactivatedNetworks=" + countInDeactivatedNetworks + " | countInDeprecatedNetworks=" + countInDeprecatedNetworks);

        postResult(new CalcAutoSyncedContactsEvent(countInActivatedNetworks ,countInDeactivatedNetworks ,countInDeprecatedNetworks));
    }

    @Override
    protected void onExceptionThrown(Throwable e) {
        super.onExceptionThrown(e);

        // A -1 in every field marks failure and cannot be mistaken for a real count of zero.
        postResult(new CalcAutoSyncedContactsEvent(-1, -1, -1));
    }

    public class CalcAutoSyncedContactsEvent {

        public int countInActivatedNetworks;
        public int countInDeactivatedNetworks;
        public int countInDeprecatedNetworks;
        
        public CalcAutoSyncedContactsEvent(int countInActivatedNetworks, int countInDeactivatedNetworks, int countInDeprecatedNetworks) {
            this.countInActivatedNetworks = countInActivatedNetworks;
            this.countInDeactivatedNetworks = countInDeactivatedNetworks;
            this.countInDeprecatedNetworks = countInDeprecatedNetworks;
        }
    }
}

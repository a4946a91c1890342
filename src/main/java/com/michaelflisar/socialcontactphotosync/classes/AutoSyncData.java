/*
 * Tracks one auto sync run while workers update it and the UI reads it. The constructor makes one
 * ProgressData per type, in the same order as mTypes, so a type's index in mTypes is also its
 * index in mData. Per type, a worker first calls initMax and then updateCheck once per checked
 * contact. Alternatively, it calls updateCheck with an error, which ends that type.
 * updateCheckProfile marks the profile step as done. isFinished and the summary getters read the
 * per-type entries under the same lock that the synchronized updates use.
 */
package com.michaelflisar.socialcontactphotosync.classes;

import com.michaelflisar.socialcontactphotosync.entities.PhoneContact;

import java.util.ArrayList;
import java.util.List;

// progress and result of one auto sync run: one ProgressData per network plus the profile
public class AutoSyncData {

    private List<ContactType> mTypes;
    private List<ProgressData> mData = new ArrayList<>();
    private List<ContactErrorData> mErrorContacts = new ArrayList<>();
    private boolean mCheckProfile;
    private boolean mProfileChecked = false;
    private boolean mProfileChanged = false;
    private String mProfileError = null;
    private String mGlobalPreconditionError = null;

    public AutoSyncData(List<ContactType> typesToCheck, boolean checkProfile) {
        // Copying the list fixes the type order, and the parallel mData list depends on that
        // order.
        mTypes = new ArrayList<>(typesToCheck);
        for (int i = 0; i < mTypes.size(); i++)
            mData.add(new ProgressData());
        mCheckProfile = checkProfile;
    }

    public synchronized void initMax(ContactType type, int max) {
        ProgressData data = getData(type);
        data.max = max;
        // A max of 0 means there is nothing to check, so the type is finished at once; no later
        // updateCheck call would otherwise finish it.
        data.finished = max == 0;
    }

    public synchronized void updateCheck(ContactType type, String error) {
        // setError also sets finished, so isFinished does not wait on a network that failed.
        getData(type).setError(error);
    }

    public synchronized void updateCheck(ContactType type, int checked, boolean updated) {
        ProgressData data = getData(type);
        // checked is the running total, not an increment. For example, with max 10, checked 4
        // leaves the type unfinished and checked 10 finishes it.
        data.progress = checked;
        if (updated)
            data.updated++;
        // Because the test is >=, a type also finishes if more contacts are reported than initMax
        // announced.
        data.finished = checked >= data.max;
    }

    public synchronized void addErrorContact(PhoneContact contact, String networkName, String error) {
        mErrorContacts.add(new ContactErrorData(contact, networkName, error));
    }

    public synchronized void updateCheckProfile(String error) {
        // This records the error but leaves mProfileChanged untouched; either overload marks the
        // profile step as checked.
        mProfileError = error;
        mProfileChecked = true;
    }

    public synchronized void updateCheckProfile(boolean changed) {
        mProfileChanged = changed;
        mProfileChecked = true;
    }

    public synchronized boolean isFinished() {
        for (int i = 0; i < mData.size(); i++)
            if (!mData.get(i).finished)
                return false;
        // Example: two types are finished, mCheckProfile is true and no updateCheckProfile call
        // has happened yet, so the result is false.
        return !mCheckProfile || mProfileChecked;
    }

    public ProgressData getData(ContactType type) {
        int index = getIndex(type);
        // An index of -1 means the type is not part of this run, and then null is returned.
        return index == -1 ? null : mData.get(index);
    }

    public int getIndex(ContactType type) {
        // indexOf relies on ContactType.equals, which compares ids only, so any instance with the
        // same id finds the entry.
        return mTypes.indexOf(type);
    }

    public int size() {
        return mTypes.size();
    }

    public void setGlobalPreconditionError(String error) {
        mGlobalPreconditionError = error;
    }

    public String getGlobalPreconditionError() {
        return mGlobalPreconditionError;
    }

    public synchronized List<ContactType> getErrorNetworks() {
        List<ContactType> types = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++)
            if (mData.get(i).error != null)
                types.add(mTypes.get(i));
        return types;
    }

    public synchronized List<ContactErrorData> getErrorContacts() {
        // A copy is returned, so callers can iterate over it while workers keep adding entries.
        return new ArrayList<>(mErrorContacts);
    }

    public synchronized int getUpdatedCount() {
        int count = 0;
        for (int i = 0; i < mData.size(); i++)
            count += mData.get(i).updated;
        return count;
    }

    public synchronized int getCheckedCount() {
        int count = 0;
        for (int i = 0; i < mData.size(); i++)
            count += mData.get(i).progress;
        return count;
    }

    public boolean getCheckProfile() {
        return mCheckProfile;
    }

    public boolean getProfilChanged() {
        return mProfileChanged;
    }

    public String getProfileErrorSave() {
        return mProfileError;
    }

    public static class ProgressData {
        private int progress = 0;
        private int max = 0;
        private int updated = 0;
        private String error = null;
        private boolean finished = false;

        public int getProgress() {
            return progress;
        }

        public int getMax() {
            return max;
        }

        public int getUpdated() {
            return updated;
        }

        public String getErrorSave() {
            // An empty string replaces null, so display code needs no null check.
            return error == null ? "" : error;
        }

        public void setError(String error) {
            this.error = error;
            finished = true;
        }
    }

    public static class ContactErrorData {
        private PhoneContact mContact;
        private String mNetworkName;
        private String mError;

        public ContactErrorData(PhoneContact contact, String networkName, String error) {
            mContact = contact;
            mNetworkName = networkName;
            mError = error;
        }

        public PhoneContact getContact() {
            return mContact;
        }

        public String getNetworkName() {
            return mNetworkName;
        }

        public String getError() {
            return mError;
        }
    }
}

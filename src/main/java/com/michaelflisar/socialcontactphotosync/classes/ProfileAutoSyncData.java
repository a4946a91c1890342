/*
 * Lazily created singleton that stores which network profile the user's own contact is auto synced
 * from, plus the last input and contact hashes. read loads every field from the prefs JSON string,
 * and save writes them all back. Changes made through setContact or the hash setters therefore
 * stay in memory until save is called. getContact rebuilds an AutoMePerson from the stored type
 * id, name and url.
 */
package com.michaelflisar.socialcontactphotosync.classes;

import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.db.dao.MePerson;
import com.michaelflisar.socialcontactphotosync.entities.AutoMePerson;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.interfaces.IMePerson;
import com.michaelflisar.swissarmy.logging.L;

import org.json.JSONException;
import org.json.JSONObject;

// the auto sync of the user's own profile, persisted as JSON in the pref profileAutoSyncData
public class ProfileAutoSyncData {

    private int mTypeId = -1;
    private String mName = null;
    private String mUrl = null;
    private String mLastInputHash = null;
    private String mLastContactHash = null;

    public static ProfileAutoSyncData get() {
        // The JVM initialises Holder on the first call to get, which creates the single instance
        // at that point.
        return Holder.INSTANCE;
    }

    private static class Holder {
        static final ProfileAutoSyncData INSTANCE = new ProfileAutoSyncData();
    }

    private ProfileAutoSyncData() {
    }

    public synchronized void read() {
        String data = MainApp.getPrefs().profileAutoSyncData();
        try {
            // An empty pref string is parsed as an empty object, so every field falls back to -1
            // or null.
            JSONObject json = new JSONObject(data.length() == 0 ? "{}" : data);
            // optInt returns -1 when "type" is missing, which exists() treats as no profile set.
            mTypeId = json.optInt("type", -1);
            mName = json.has("name") ? json.getString("name") : null;
            mUrl = json.has("url") ? json.getString("url") : null;
            mLastInputHash = json.has("inputHash") ? json.getString("inputHash") : null;
            mLastContactHash = json.has("contactHash") ? json.getString("contactHash") : null;
        } catch (JSONException e) {
            // On a parse error, the fields read before the failure keep their new values and the
            // rest keep their previous ones.
            L.e(this, e);
        }
    }

    public synchronized void save() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", mTypeId);
            // JSONObject.put with a null value removes the key, so null fields are absent from the
            // saved JSON; read then restores them as null through has().
            json.put("name", mName);
            json.put("url", mUrl);
            json.put("inputHash", mLastInputHash);
            json.put("contactHash", mLastContactHash);
        } catch (JSONException e) {
            L.e(this, e);
        }
        MainApp.getPrefs().profileAutoSyncData(json.toString());
    }

    public boolean exists() {
        return mTypeId != -1;
    }

    public IMePerson getContact() {
        // A type id that BaseDef does not resolve to a type also yields a null contact.
        ContactType type = exists() ? BaseDef.getContactTypeById(mTypeId) : null;
        return type == null ? null : new AutoMePerson(type, mName, mUrl);
    }

    // person == null removes the profile's auto sync
    public void setContact(IMePerson person) {
        mTypeId = person == null ? -1 : person.getType().getId();
        mName = person == null ? null : person.getName();
        // A MePerson supplies getImageUrl; any other person is cast to AutoMePerson and supplies
        // getUrl.
        mUrl = person == null ? null : person instanceof MePerson ? ((MePerson) person).getImageUrl() : ((AutoMePerson) person).getUrl();
        // Clearing both hashes for a new contact stops the next run from comparing against the
        // previous contact's state.
        mLastInputHash = null;
        mLastContactHash = null;
    }

    public String getLastInputHash() {
        return mLastInputHash;
    }

    public void setLastInputHash(String hash) {
        mLastInputHash = hash;
    }

    public String getLastContactHash() {
        return mLastContactHash;
    }

    public void setLastContactHash(String hash) {
        mLastContactHash = hash;
    }
}

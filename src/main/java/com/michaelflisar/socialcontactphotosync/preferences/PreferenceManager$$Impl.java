/*
 * Stores the app's settings in one private SharedPreferences file named "mainPrefs" and exposes
 * each setting as a typed pair of overloads keyed by the method name. The no-argument form reads
 * the key and falls back to a fixed default when it is absent; the one-argument form writes it
 * synchronously and reports whether the write reached storage. The remaining members act on the
 * whole file: change listeners, bulk removal, and initDefaults, which persists every default so
 * the file holds an explicit value for each key. All methods share the single preferences instance
 * held in the field.
 */
package com.michaelflisar.socialcontactphotosync.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import de.devland.esperandro.SharedPreferenceActions;

import java.util.Set;

public class PreferenceManager$$Impl implements PreferenceManager, SharedPreferenceActions {
    /**
     * The single backing store for every accessor; all reads, writes, listeners and removals go
     * through it.
     */
    private final SharedPreferences preferences;

    /**
     * Within one process Android returns the same SharedPreferences object for the same file name,
     * so separate instances of this class see each other's writes immediately.
     */
    public PreferenceManager$$Impl(Context context) {
        preferences = context.getSharedPreferences("mainPrefs", Context.MODE_PRIVATE);
    }

    /**
     * Reads use the key equal to the method name; if a key was ever stored under a different type,
     * for example written as a boolean through get(), getInt throws ClassCastException instead of
     * returning the default.
     */
    @Override
    public int enabledStates() {
        return preferences.getInt("enabledStates", 0);
    }
    /**
     * commit() writes to disk on the calling thread and returns false if the write fails, so
     * calling setters on the main thread blocks it for the duration of the I/O.
     */
    @Override
    public boolean enabledStates(int value) {
        return preferences.edit().putInt("enabledStates", value).commit();
    }

    @Override
    public int autoCheck() {
        return preferences.getInt("autoCheck", 1);
    }
    @Override
    public boolean autoCheck(int value) {
        return preferences.edit().putInt("autoCheck", value).commit();
    }

    @Override
    public boolean autoCheckManuallyOnly() {
        return preferences.getBoolean("autoCheckManuallyOnly", false);
    }
    @Override
    public boolean autoCheckManuallyOnly(boolean value) {
        return preferences.edit().putBoolean("autoCheckManuallyOnly", value).commit();
    }

    @Override
    public int autoCheckFactor() {
        return preferences.getInt("autoCheckFactor", 1);
    }
    @Override
    public boolean autoCheckFactor(int value) {
        return preferences.edit().putInt("autoCheckFactor", value).commit();
    }

    /**
     * Stored as a long rather than an int; an absent key yields 0.
     */
    @Override
    public long lastAutoCheck() {
        return preferences.getLong("lastAutoCheck", 0);
    }
    @Override
    public boolean lastAutoCheck(long value) {
        return preferences.edit().putLong("lastAutoCheck", value).commit();
    }

    /**
     * Defaults to true, so on a fresh file firstStart() returns true until firstStart(false) is
     * committed.
     */
    @Override
    public boolean firstStart() {
        return preferences.getBoolean("firstStart", true);
    }
    @Override
    public boolean firstStart(boolean value) {
        return preferences.edit().putBoolean("firstStart", value).commit();
    }

    @Override
    public boolean rootAllowed() {
        return preferences.getBoolean("rootAllowed", false);
    }
    @Override
    public boolean rootAllowed(boolean value) {
        return preferences.edit().putBoolean("rootAllowed", value).commit();
    }

    @Override
    public int lastChangelog() {
        return preferences.getInt("lastChangelog", 0);
    }
    @Override
    public boolean lastChangelog(int value) {
        return preferences.edit().putInt("lastChangelog", value).commit();
    }

    @Override
    public boolean useManualCountryPrefix() {
        return preferences.getBoolean("useManualCountryPrefix", false);
    }
    @Override
    public boolean useManualCountryPrefix(boolean value) {
        return preferences.edit().putBoolean("useManualCountryPrefix", value).commit();
    }

    /**
     * Returns the empty string, not null, when the key is absent, so callers can test isEmpty()
     * without a null check.
     */
    @Override
    public String manualCountryPrefix() {
        return preferences.getString("manualCountryPrefix", "");
    }
    /**
     * Passing null here makes the editor remove the key, after which the getter returns "" again.
     */
    @Override
    public boolean manualCountryPrefix(String value) {
        return preferences.edit().putString("manualCountryPrefix", value).commit();
    }

    @Override
    public String lastServiceData() {
        return preferences.getString("lastServiceData", "");
    }
    @Override
    public boolean lastServiceData(String value) {
        return preferences.edit().putString("lastServiceData", value).commit();
    }

    @Override
    public int normMode() {
        return preferences.getInt("normMode", 1);
    }
    @Override
    public boolean normMode(int value) {
        return preferences.edit().putInt("normMode", value).commit();
    }

    @Override
    public boolean firstRoot() {
        return preferences.getBoolean("firstRoot", true);
    }
    @Override
    public boolean firstRoot(boolean value) {
        return preferences.edit().putBoolean("firstRoot", value).commit();
    }

    @Override
    public boolean syncOnWifiOnly() {
        return preferences.getBoolean("syncOnWifiOnly", false);
    }
    @Override
    public boolean syncOnWifiOnly(boolean value) {
        return preferences.edit().putBoolean("syncOnWifiOnly", value).commit();
    }

    @Override
    public boolean syncWhileChargingOnly() {
        return preferences.getBoolean("syncWhileChargingOnly", false);
    }
    @Override
    public boolean syncWhileChargingOnly(boolean value) {
        return preferences.edit().putBoolean("syncWhileChargingOnly", value).commit();
    }

    /**
     * Example: on a fresh file the key is absent, so this returns 5; after imageHistoryCount(3)
     * commits successfully it returns 3.
     */
    @Override
    public int imageHistoryCount() {
        return preferences.getInt("imageHistoryCount", 5);
    }
    @Override
    public boolean imageHistoryCount(int value) {
        return preferences.edit().putInt("imageHistoryCount", value).commit();
    }

    @Override
    public int imageHistoryMode() {
        return preferences.getInt("imageHistoryMode", 0);
    }
    @Override
    public boolean imageHistoryMode(int value) {
        return preferences.edit().putInt("imageHistoryMode", value).commit();
    }

    @Override
    public String lastUserMail() {
        return preferences.getString("lastUserMail", "");
    }
    @Override
    public boolean lastUserMail(String value) {
        return preferences.edit().putString("lastUserMail", value).commit();
    }

    /**
     * Example: with nothing stored, syncDay(), syncHour() and syncMin() return 6, 20 and 0
     * respectively; each is stored independently, so changing one leaves the other two untouched.
     */
    @Override
    public int syncDay() {
        return preferences.getInt("syncDay", 6);
    }
    @Override
    public boolean syncDay(int value) {
        return preferences.edit().putInt("syncDay", value).commit();
    }

    @Override
    public int syncHour() {
        return preferences.getInt("syncHour", 20);
    }
    @Override
    public boolean syncHour(int value) {
        return preferences.edit().putInt("syncHour", value).commit();
    }

    @Override
    public int syncMin() {
        return preferences.getInt("syncMin", 0);
    }
    @Override
    public boolean syncMin(int value) {
        return preferences.edit().putInt("syncMin", value).commit();
    }

    @Override
    public String pathFolderMode() {
        return preferences.getString("pathFolderMode", "");
    }
    @Override
    public boolean pathFolderMode(String value) {
        return preferences.edit().putString("pathFolderMode", value).commit();
    }

    @Override
    public String pathHistory() {
        return preferences.getString("pathHistory", "");
    }
    @Override
    public boolean pathHistory(String value) {
        return preferences.edit().putString("pathHistory", value).commit();
    }

    @Override
    public boolean showIntro() {
        return preferences.getBoolean("showIntro", true);
    }
    @Override
    public boolean showIntro(boolean value) {
        return preferences.edit().putBoolean("showIntro", value).commit();
    }

    @Override
    public int shownTuts() {
        return preferences.getInt("shownTuts", 0);
    }
    @Override
    public boolean shownTuts(int value) {
        return preferences.edit().putInt("shownTuts", value).commit();
    }

    @Override
    public boolean silentMode() {
        return preferences.getBoolean("silentMode", false);
    }
    @Override
    public boolean silentMode(boolean value) {
        return preferences.edit().putBoolean("silentMode", value).commit();
    }

    @Override
    public boolean silentPreconditionFailMode() {
        return preferences.getBoolean("silentPreconditionFailMode", false);
    }
    @Override
    public boolean silentPreconditionFailMode(boolean value) {
        return preferences.edit().putBoolean("silentPreconditionFailMode", value).commit();
    }

    @Override
    public boolean showDetailedAutoSyncReport() {
        return preferences.getBoolean("showDetailedAutoSyncReport", false);
    }
    @Override
    public boolean showDetailedAutoSyncReport(boolean value) {
        return preferences.edit().putBoolean("showDetailedAutoSyncReport", value).commit();
    }

    @Override
    public String profileAutoSyncData() {
        return preferences.getString("profileAutoSyncData", "");
    }
    @Override
    public boolean profileAutoSyncData(String value) {
        return preferences.edit().putString("profileAutoSyncData", value).commit();
    }

    @Override
    public boolean forceSquareImages() {
        return preferences.getBoolean("forceSquareImages", false);
    }
    @Override
    public boolean forceSquareImages(boolean value) {
        return preferences.edit().putBoolean("forceSquareImages", value).commit();
    }

    @Override
    public boolean silentNotifications() {
        return preferences.getBoolean("silentNotifications", false);
    }
    @Override
    public boolean silentNotifications(boolean value) {
        return preferences.edit().putBoolean("silentNotifications", value).commit();
    }

    @Override
    public boolean showDeprecatedNetworks() {
        return preferences.getBoolean("showDeprecatedNetworks", false);
    }
    @Override
    public boolean showDeprecatedNetworks(boolean value) {
        return preferences.edit().putBoolean("showDeprecatedNetworks", value).commit();
    }

    @Override
    public boolean showDebugFunctions() {
        return preferences.getBoolean("showDebugFunctions", false);
    }
    @Override
    public boolean showDebugFunctions(boolean value) {
        return preferences.edit().putBoolean("showDebugFunctions", value).commit();
    }

    @Override
    public boolean preferFacebookApp() {
        return preferences.getBoolean("preferFacebookApp", true);
    }
    @Override
    public boolean preferFacebookApp(boolean value) {
        return preferences.edit().putBoolean("preferFacebookApp", value).commit();
    }

    @Override
    public boolean ignoreAllFacebookApps() {
        return preferences.getBoolean("ignoreAllFacebookApps", false);
    }
    @Override
    public boolean ignoreAllFacebookApps(boolean value) {
        return preferences.edit().putBoolean("ignoreAllFacebookApps", value).commit();
    }

    @Override
    public int facebookRootMethod() {
        return preferences.getInt("facebookRootMethod", 2);
    }
    @Override
    public boolean facebookRootMethod(int value) {
        return preferences.edit().putInt("facebookRootMethod", value).commit();
    }

    @Override
    public boolean searchForBestVKBigUrl() {
        return preferences.getBoolean("searchForBestVKBigUrl", false);
    }
    @Override
    public boolean searchForBestVKBigUrl(boolean value) {
        return preferences.edit().putBoolean("searchForBestVKBigUrl", value).commit();
    }

    @Override
    public int linkedInRootMethod() {
        return preferences.getInt("linkedInRootMethod", 2);
    }
    @Override
    public boolean linkedInRootMethod(int value) {
        return preferences.edit().putInt("linkedInRootMethod", value).commit();
    }

    @Override
    public boolean useOAUTH2ForGooglePlus() {
        return preferences.getBoolean("useOAUTH2ForGooglePlus", false);
    }
    @Override
    public boolean useOAUTH2ForGooglePlus(boolean value) {
        return preferences.edit().putBoolean("useOAUTH2ForGooglePlus", value).commit();
    }

    @Override
    public boolean alwaysShowServiceFinishedNotification() {
        return preferences.getBoolean("alwaysShowServiceFinishedNotification", false);
    }
    @Override
    public boolean alwaysShowServiceFinishedNotification(boolean value) {
        return preferences.edit().putBoolean("alwaysShowServiceFinishedNotification", value).commit();
    }

    @Override
    public boolean enableRecyclerFilterAnimations() {
        return preferences.getBoolean("enableRecyclerFilterAnimations", false);
    }
    @Override
    public boolean enableRecyclerFilterAnimations(boolean value) {
        return preferences.edit().putBoolean("enableRecyclerFilterAnimations", value).commit();
    }

    @Override
    public boolean calcSimilsInMemory() {
        return preferences.getBoolean("calcSimilsInMemory", false);
    }
    @Override
    public boolean calcSimilsInMemory(boolean value) {
        return preferences.edit().putBoolean("calcSimilsInMemory", value).commit();
    }

    /**
     * The default 720 is returned only while the key is absent; a stored 0 is returned as 0, not
     * replaced by 720.
     */
    @Override
    public int limitImageDownloadSize() {
        return preferences.getInt("limitImageDownloadSize", 720);
    }
    @Override
    public boolean limitImageDownloadSize(int value) {
        return preferences.edit().putInt("limitImageDownloadSize", value).commit();
    }

    /**
     * Unlike every other getter this one defaults to null, so callers must handle a null set;
     * Android also requires the returned set not be modified, so copy it before editing.
     */
    @Override
    public Set<String> filteredAccounts() {
        return preferences.getStringSet("filteredAccounts", null);
    }
    /**
     * Writing null removes the key instead of storing an empty set, so filteredAccounts() then
     * returns null again.
     */
    @Override
    public boolean filteredAccounts(Set<String> value) {
        return preferences.edit().putStringSet("filteredAccounts", value).commit();
    }

    /**
     * Exposes the raw store; writes made through it bypass the typed accessors but affect the same
     * keys they read.
     */
    @Override
    public SharedPreferences get() {
        return preferences;
    }

    /**
     * True only if a value was actually written; a getter returning its default does not make this
     * true.
     */
    @Override
    public boolean contains(String key) {
        return preferences.contains(key);
    }

    /**
     * Uses apply(), so the in-memory value disappears at once but the disk write happens
     * asynchronously and no success result is returned.
     */
    @Override
    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    /**
     * SharedPreferences keeps listeners only weakly, so the caller must hold its own strong
     * reference or the listener may stop being called.
     */
    @Override
    public void registerOnChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Removes every key in the file, including ones not covered by the accessors, asynchronously
     * through apply().
     */
    @Override
    public void clear() {
        preferences.edit().clear().apply();
    }

    /**
     * Removes only the keys the accessors use, in one editor and one apply(), leaving any other
     * keys written through get() in place; afterwards each getter returns its default.
     */
    @Override
    public void clearDefined() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("enabledStates");
        editor.remove("silentNotifications");
        editor.remove("ignoreAllFacebookApps");
        editor.remove("useOAUTH2ForGooglePlus");
        editor.remove("imageHistoryMode");
        editor.remove("profileAutoSyncData");
        editor.remove("manualCountryPrefix");
        editor.remove("syncOnWifiOnly");
        editor.remove("preferFacebookApp");
        editor.remove("useManualCountryPrefix");
        editor.remove("calcSimilsInMemory");
        editor.remove("firstStart");
        editor.remove("syncMin");
        editor.remove("facebookRootMethod");
        editor.remove("autoCheckFactor");
        editor.remove("lastUserMail");
        editor.remove("showDetailedAutoSyncReport");
        editor.remove("lastChangelog");
        editor.remove("syncHour");
        editor.remove("firstRoot");
        editor.remove("lastAutoCheck");
        editor.remove("syncDay");
        editor.remove("showDeprecatedNetworks");
        editor.remove("alwaysShowServiceFinishedNotification");
        editor.remove("shownTuts");
        editor.remove("syncWhileChargingOnly");
        editor.remove("limitImageDownloadSize");
        editor.remove("silentPreconditionFailMode");
        editor.remove("linkedInRootMethod");
        editor.remove("searchForBestVKBigUrl");
        editor.remove("autoCheck");
        editor.remove("rootAllowed");
        editor.remove("showDebugFunctions");
        editor.remove("lastServiceData");
        editor.remove("imageHistoryCount");
        editor.remove("autoCheckManuallyOnly");
        editor.remove("pathHistory");
        editor.remove("silentMode");
        editor.remove("filteredAccounts");
        editor.remove("showIntro");
        editor.remove("enableRecyclerFilterAnimations");
        editor.remove("normMode");
        editor.remove("pathFolderMode");
        editor.remove("forceSquareImages");
        editor.apply();
    }

    /**
     * Reads each setting and writes the same value back, so existing values stay as they are and
     * absent ones are persisted with their default; each line is a separate synchronous commit, so
     * this performs one disk write per setting. Because apply() updates memory immediately,
     * calling it right after clearDefined() stores the defaults, e.g. syncHour becomes an explicit
     * 20.
     */
    @Override
    public void initDefaults() {
        enabledStates(enabledStates());
        silentNotifications(silentNotifications());
        ignoreAllFacebookApps(ignoreAllFacebookApps());
        useOAUTH2ForGooglePlus(useOAUTH2ForGooglePlus());
        imageHistoryMode(imageHistoryMode());
        profileAutoSyncData(profileAutoSyncData());
        manualCountryPrefix(manualCountryPrefix());
        syncOnWifiOnly(syncOnWifiOnly());
        preferFacebookApp(preferFacebookApp());
        useManualCountryPrefix(useManualCountryPrefix());
        calcSimilsInMemory(calcSimilsInMemory());
        firstStart(firstStart());
        syncMin(syncMin());
        facebookRootMethod(facebookRootMethod());
        autoCheckFactor(autoCheckFactor());
        lastUserMail(lastUserMail());
        showDetailedAutoSyncReport(showDetailedAutoSyncReport());
        lastChangelog(lastChangelog());
        syncHour(syncHour());
        firstRoot(firstRoot());
        lastAutoCheck(lastAutoCheck());
        syncDay(syncDay());
        showDeprecatedNetworks(showDeprecatedNetworks());
        alwaysShowServiceFinishedNotification(alwaysShowServiceFinishedNotification());
        shownTuts(shownTuts());
        syncWhileChargingOnly(syncWhileChargingOnly());
        limitImageDownloadSize(limitImageDownloadSize());
        silentPreconditionFailMode(silentPreconditionFailMode());
        linkedInRootMethod(linkedInRootMethod());
        searchForBestVKBigUrl(searchForBestVKBigUrl());
        autoCheck(autoCheck());
        rootAllowed(rootAllowed());
        showDebugFunctions(showDebugFunctions());
        lastServiceData(lastServiceData());
        imageHistoryCount(imageHistoryCount());
        autoCheckManuallyOnly(autoCheckManuallyOnly());
        pathHistory(pathHistory());
        silentMode(silentMode());
        // filteredAccounts() returns null when the key is absent, and writing null removes the
        // key, so this setting stays unset instead of being stored with a default.
        filteredAccounts(filteredAccounts());
        showIntro(showIntro());
        enableRecyclerFilterAnimations(enableRecyclerFilterAnimations());
        normMode(normMode());
        pathFolderMode(pathFolderMode());
        forceSquareImages(forceSquareImages());
    }
}

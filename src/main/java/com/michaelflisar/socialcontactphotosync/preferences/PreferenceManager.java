/*
 * Declares the settings contract: each name is both a preference key and a pair of overloads, a
 * no-argument getter returning the value and a one-argument setter returning whether the write
 * succeeded. @Default gives the value returned while a key is absent, and extending
 * SharedPreferenceActions adds whole-file operations such as clear, clearDefined and initDefaults.
 * PreferenceManager$$Impl carries out this contract against a private "mainPrefs" file.
 */
package com.michaelflisar.socialcontactphotosync.preferences;

import de.devland.esperandro.SharedPreferenceActions;
import de.devland.esperandro.SharedPreferenceMode;
import de.devland.esperandro.annotations.Default;
import de.devland.esperandro.annotations.SharedPreferences;

import java.util.Set;

/**
 * The file name and private mode here must agree with the name passed to getSharedPreferences in
 * PreferenceManager$$Impl, or the two would read different files.
 */
@SharedPreferences(name = "mainPrefs", mode = SharedPreferenceMode.PRIVATE)
public interface PreferenceManager extends SharedPreferenceActions
{
    @Default(ofInt = 0)
    int enabledStates();
    /**
     * The setter's parameter type must match the getter's return type, since both resolve to the
     * same key and a mismatched type would break reads.
     */
    boolean enabledStates(int val);

    @Default(ofBoolean = false)
    boolean silentNotifications();
    boolean silentNotifications(boolean val);

    @Default(ofBoolean = false)
    boolean ignoreAllFacebookApps();
    boolean ignoreAllFacebookApps(boolean val);

    @Default(ofBoolean = false)
    boolean useOAUTH2ForGooglePlus();
    boolean useOAUTH2ForGooglePlus(boolean val);

    @Default(ofInt = 0)
    int imageHistoryMode();
    boolean imageHistoryMode(int val);

    @Default(ofString = "")
    String profileAutoSyncData();
    boolean profileAutoSyncData(String val);

    @Default(ofString = "")
    String manualCountryPrefix();
    boolean manualCountryPrefix(String val);

    @Default(ofBoolean = false)
    boolean syncOnWifiOnly();
    boolean syncOnWifiOnly(boolean val);

    @Default(ofBoolean = true)
    boolean preferFacebookApp();
    boolean preferFacebookApp(boolean val);

    @Default(ofBoolean = false)
    boolean useManualCountryPrefix();
    boolean useManualCountryPrefix(boolean val);

    @Default(ofBoolean = false)
    boolean calcSimilsInMemory();
    boolean calcSimilsInMemory(boolean val);

    @Default(ofBoolean = true)
    boolean firstStart();
    boolean firstStart(boolean val);

    @Default(ofInt = 0)
    int syncMin();
    boolean syncMin(int val);

    @Default(ofInt = 2)
    int facebookRootMethod();
    boolean facebookRootMethod(int val);

    @Default(ofInt = 1)
    int autoCheckFactor();
    boolean autoCheckFactor(int val);

    @Default(ofString = "")
    String lastUserMail();
    boolean lastUserMail(String val);

    @Default(ofBoolean = false)
    boolean showDetailedAutoSyncReport();
    boolean showDetailedAutoSyncReport(boolean val);

    @Default(ofInt = 0)
    int lastChangelog();
    boolean lastChangelog(int val);

    @Default(ofInt = 20)
    int syncHour();
    boolean syncHour(int val);

    @Default(ofBoolean = true)
    boolean firstRoot();
    boolean firstRoot(boolean val);

    @Default(ofLong = 0)
    long lastAutoCheck();
    boolean lastAutoCheck(long val);

    @Default(ofInt = 6)
    int syncDay();
    boolean syncDay(int val);

    @Default(ofBoolean = false)
    boolean showDeprecatedNetworks();
    boolean showDeprecatedNetworks(boolean val);

    @Default(ofBoolean = false)
    boolean alwaysShowServiceFinishedNotification();
    boolean alwaysShowServiceFinishedNotification(boolean val);

    @Default(ofInt = 0)
    int shownTuts();
    boolean shownTuts(int val);

    @Default(ofBoolean = false)
    boolean syncWhileChargingOnly();
    boolean syncWhileChargingOnly(boolean val);

    @Default(ofInt = 720)
    int limitImageDownloadSize();
    boolean limitImageDownloadSize(int val);

    @Default(ofBoolean = false)
    boolean silentPreconditionFailMode();
    boolean silentPreconditionFailMode(boolean val);

    @Default(ofInt = 2)
    int linkedInRootMethod();
    boolean linkedInRootMethod(int val);

    @Default(ofBoolean = false)
    boolean searchForBestVKBigUrl();
    boolean searchForBestVKBigUrl(boolean val);

    @Default(ofInt = 1)
    int autoCheck();
    boolean autoCheck(int val);

    @Default(ofBoolean = false)
    boolean rootAllowed();
    boolean rootAllowed(boolean val);

    @Default(ofBoolean = false)
    boolean showDebugFunctions();
    boolean showDebugFunctions(boolean val);

    @Default(ofString = "")
    String lastServiceData();
    boolean lastServiceData(String val);

    @Default(ofInt = 5)
    int imageHistoryCount();
    boolean imageHistoryCount(int val);

    @Default(ofBoolean = false)
    boolean autoCheckManuallyOnly();
    boolean autoCheckManuallyOnly(boolean val);

    @Default(ofString = "")
    String pathHistory();
    boolean pathHistory(String val);

    @Default(ofBoolean = false)
    boolean silentMode();
    boolean silentMode(boolean val);

    Set<String> filteredAccounts();
    boolean filteredAccounts(Set<String> val);

    @Default(ofBoolean = true)
    boolean showIntro();
    boolean showIntro(boolean val);

    @Default(ofBoolean = false)
    boolean enableRecyclerFilterAnimations();
    boolean enableRecyclerFilterAnimations(boolean val);

    /**
     * Declared with an explicit public modifier, which interface methods already have implicitly,
     * so it behaves the same as the other declarations.
     */
    @Default(ofInt = 1)
    public int normMode();
    public boolean normMode(int val);

    @Default(ofString = "")
    public String pathFolderMode();
    public boolean pathFolderMode(String val);

    @Default(ofBoolean = false)
    public boolean forceSquareImages();
    public boolean forceSquareImages(boolean val);
}

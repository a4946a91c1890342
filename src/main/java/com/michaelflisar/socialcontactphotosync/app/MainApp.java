/*
 * Application that sets up logging, preferences, the job manager and the database once per process
 * and exposes them through static getters. getDS returns the session set by a running DBUpdater,
 * and otherwise the normal one. The cache methods all go to BaseJob's static cache, so values are
 * shared with the jobs. The country methods use either the manual prefix from the preferences or
 * the country of the SIM or the network.
 */
package com.michaelflisar.socialcontactphotosync.app;

import android.app.Application;
import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.androknife2.jobs.BaseJob;
import com.michaelflisar.socialcontactphotosync.db.dao.DaoMaster;
import com.michaelflisar.socialcontactphotosync.db.dao.DaoSession;
import com.michaelflisar.socialcontactphotosync.db.helper.DBOpenHelper;
import com.michaelflisar.socialcontactphotosync.preferences.PreferenceManager;
import com.michaelflisar.socialcontactphotosync.preferences.PreferenceManager$$Impl;
import com.michaelflisar.swissarmy.logging.L;

import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.Callable;

public class MainApp extends Application
{
    /**
     * The static fields stay null until onCreate runs, so the getters must not be used before
     * then.
     */
    private static MainApp mInstance = null;
    private static PreferenceManager mPrefs = null;
    private static DaoSession mDaoSession = null;
    private static DaoSession mDaoSessionForDBUpdater = null;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // The instance is set first so that code run later in onCreate can already use get().
        mInstance = this;
        L.init(this);
        // the esperandro implementation, created per Application (Esperandro.getPreferences keeps its first instance per process)
        mPrefs = new PreferenceManager$$Impl(this);
        // no account is filtered after the installation (the pref has no default)
        if (mPrefs.filteredAccounts() == null)
            mPrefs.filteredAccounts(new HashSet<String>());
        // Creates the job manager and empties the result cache and the active job keys.
        BaseJob.init(this);
        // opening the database creates or upgrades it (DBOpenHelper => DBUpdater)
        mDaoSession = new DaoMaster(new DBOpenHelper(this).getWritableDatabase()).newSession();
        // Cleared after the database is opened, so a session left by an upgrade during
        // getWritableDatabase is no longer returned by getDS.
        mDaoSessionForDBUpdater = null;
    }

    public static MainApp get()
    {
        return mInstance;
    }

    public static PreferenceManager getPrefs()
    {
        return mPrefs;
    }

    // --------------------
    // Database
    // --------------------

    public static DaoSession getDS()
    {
        // while DBUpdater upgrades the database, its own session is the valid one
        return mDaoSessionForDBUpdater != null ? mDaoSessionForDBUpdater : mDaoSession;
    }

    public static void setDaoSessionForDBUpdater(DaoSession session)
    {
        mDaoSessionForDBUpdater = session;
    }

    public static Boolean addTransaction(Callable<Boolean> transaction)
    {
        // Runs the callable as one transaction on the session that getDS returns.
        return getDS().callInTxNoException(transaction);
    }

    // --------------------
    // Result cache (shared with the jobs)
    // --------------------

    public static Object getCached(String key)
    {
        // Shares BaseJob's cache, so a value stored here makes start(false) skip a job with that
        // key.
        return BaseJob.getCachedResult(key);
    }

    public static void cache(String key, Object value)
    {
        BaseJob.cacheResult(key, value);
    }

    public static void cacheAndPost(String key, Object event)
    {
        // Works like BaseJob.postResult: the event is cached first and then posted on the bus.
        BaseJob.cacheResult(key, event);
        BusProvider.getInstance().post(event);
    }

    public static void clearCached(String key)
    {
        BaseJob.clearCachedResult(key);
    }

    public static void clearCachedStartsWith(String prefix)
    {
        BaseJob.clearCachedResultsStartingWith(prefix);
    }

    public static void clearCache()
    {
        BaseJob.clearCachedResults();
    }

    // --------------------
    // Country
    // --------------------

    public static String getCountryId()
    {
        // The manual prefix is parsed as a calling code and mapped to a region, e.g. 49 to DE.
        if (getPrefs().useManualCountryPrefix())
            return PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(Integer.parseInt(getPrefs().manualCountryPrefix()));
        TelephonyManager tm = (TelephonyManager) get().getSystemService(TELEPHONY_SERVICE);
        String countryId = tm.getSimCountryIso();
        // Falls back to the network country when the SIM gives none, and the result is
        // upper-cased, e.g. de to DE, or is null.
        if (countryId == null || countryId.length() == 0)
            countryId = tm.getNetworkCountryIso();
        return countryId == null || countryId.length() == 0 ? null : countryId.toUpperCase(Locale.US);
    }

    public static String getCountryPhonePrefix()
    {
        if (getPrefs().useManualCountryPrefix())
            return getPrefs().manualCountryPrefix();
        String countryId = getCountryId();
        // Maps the region to its calling code, e.g. DE to 49.
        return countryId == null ? null : String.valueOf(PhoneNumberUtil.getInstance().getCountryCodeForRegion(countryId));
    }
}

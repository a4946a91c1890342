/*
 * Base for background jobs run by a shared JobManager, each tied to a key that both blocks
 * duplicate runs and names its cached result. start checks the cache and the set of active keys
 * and then queues the job, while onRun does the subclass work, logs any throwable and frees the
 * key in every case. Results sent with postResult are stored in a static cache and posted on the
 * bus. init must run before any start, and it resets the manager, the cache and the keys.
 */
package com.michaelflisar.androknife2.jobs;

import android.content.Context;

import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.swissarmy.logging.L;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.Params;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

// a job with a key: its posted result is cached under the key, and only one job per key is queued or running
public abstract class BaseJob extends Job
{
    private static JobManager sJobManager;
    /**
     * A synchronized map, so single get, put and remove calls need no extra locking.
     */
    private static final Map<String, Object> sCache = Collections.synchronizedMap(new HashMap<String, Object>());
    /**
     * A plain set that every access guards by synchronizing on the set itself.
     */
    private static final Set<String> sActiveKeys = new HashSet<>();

    public static void init(Context context)
    {
        sJobManager = new JobManager(context);
        sCache.clear();
        synchronized (sActiveKeys)
        {
            sActiveKeys.clear();
        }
    }

    public static Object getCachedResult(String key)
    {
        return sCache.get(key);
    }

    public static void cacheResult(String key, Object result)
    {
        sCache.put(key, result);
    }

    public static void clearCachedResult(String key)
    {
        sCache.remove(key);
    }

    public static void clearCachedResultsStartingWith(String prefix)
    {
        // Iterating a synchronized map needs a manual lock on the map, otherwise concurrent puts
        // can break the iterator.
        synchronized (sCache)
        {
            Iterator<String> it = sCache.keySet().iterator();
            while (it.hasNext())
            {
                if (it.next().startsWith(prefix))
                    it.remove();
            }
        }
    }

    public static void clearCachedResults()
    {
        sCache.clear();
    }

    private final String mKey;
    private volatile boolean mCancelled = false;

    protected BaseJob(Params params, String key)
    {
        super(params);
        mKey = key;
    }

    // queues the job; false if a result is cached and force is false, or a job with the same key is queued or running
    public boolean start(boolean force)
    {
        // With force the cached result is ignored and the job runs again.
        if (!force && getCachedResult() != null)
            return false;
        synchronized (sActiveKeys)
        {
            // add returns false if the key is already active, so a second job with that key is
            // dropped.
            if (!sActiveKeys.add(mKey))
                return false;
        }
        sJobManager.addJobInBackground(this);
        return true;
    }

    public Object getCachedResult()
    {
        return getCachedResult(mKey);
    }

    protected abstract void onInternalRun() throws Throwable;

    protected void onExceptionThrown(Throwable t)
    {
        L.e(this, t);
    }

    protected void postResult(Object event)
    {
        // The result is cached before posting, so a subscriber that reacts to the event already
        // finds it through getCachedResult.
        cacheResult(mKey, event);
        BusProvider.getInstance().post(event);
    }

    protected void postResultNoCache(Object event)
    {
        BusProvider.getInstance().post(event);
    }

    protected boolean isCancelled()
    {
        return mCancelled;
    }

    @Override
    public void onAdded()
    {
    }

    @Override
    public void onRun() throws Throwable
    {
        try
        {
            onInternalRun();
        }
        catch (Throwable t)
        {
            // Throwables go to onExceptionThrown and are not rethrown, so the job manager sees a
            // normal end.
            onExceptionThrown(t);
        }
        finally
        {
            synchronized (sActiveKeys)
            {
                // The key is freed in finally so a failed run still lets the key be started again.
                sActiveKeys.remove(mKey);
            }
        }
    }

    @Override
    protected void onCancel()
    {
        mCancelled = true;
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable)
    {
        return false;
    }
}

/*
 * sendWakefulWork takes one shared partial wake lock, which is released after doWakefulWork.
 */
package com.commonsware.cwac.wakeful;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

// Stands in for cwac-wakeful's WakefulIntentService (not on Maven Central): sendWakefulWork takes a partial wake lock
// and starts the service; the lock is released when doWakefulWork is done.
public abstract class WakefulIntentService extends IntentService
{
    private static PowerManager.WakeLock mLock = null;

    /**
     * Unlike cwac-wakeful, this stub does not turn on intent redelivery.
     */
    public WakefulIntentService(String name)
    {
        super(name);
    }

    protected abstract void doWakefulWork(Intent intent);

    private static synchronized PowerManager.WakeLock getLock(Context context)
    {
        if (mLock == null)
        {
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            mLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WakefulIntentService.class.getName());
            mLock.setReferenceCounted(true);
        }
        return mLock;
    }

    public static void sendWakefulWork(Context context, Class<?> service)
    {
        getLock(context).acquire();
        context.startService(new Intent(context, service));
    }

    @Override
    protected final void onHandleIntent(Intent intent)
    {
        try
        {
            doWakefulWork(intent);
        }
        finally
        {
            PowerManager.WakeLock lock = getLock(this);
            if (lock.isHeld())
                lock.release();
        }
    }
}

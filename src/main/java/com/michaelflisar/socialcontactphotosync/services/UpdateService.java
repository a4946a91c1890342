/*
 * Runs auto-sync in a background service that keeps the device awake while working. It notifies
 * AutoSyncManager on create and destroy, and hands each delivered intent to
 * AutoSyncManager.doWork().
 */
package com.michaelflisar.socialcontactphotosync.services;

import android.content.Intent;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.michaelflisar.swissarmy.logging.L;

/**
 * Das UpdateService ist ein WakefulIntentService, das vom AlarmReceiver gestartet wird
 * und die Auto-Synchronisation über den AutoSyncManager ausführt.
 */
public class UpdateService extends WakefulIntentService {

    public UpdateService() {
        // The class name becomes the worker thread's name.
        super(UpdateService.class.getName());

    }

    @Override
    public void onCreate() {
        super.onCreate();
        AutoSyncManager.get().onServiceStartet(this);
        L.d(this, "UpdateService created");
    }

    @Override
    public void onDestroy() {
        AutoSyncManager.get().onServiceDestroyed();
        super.onDestroy();
        L.d(this, "UpdateService destroyed");
    }

    @Override
    protected void doWakefulWork(Intent intent) {
        // Runs on the worker thread while the wake lock is held; the intent's contents are
        // ignored.
        AutoSyncManager.get().doWork();
    }
}

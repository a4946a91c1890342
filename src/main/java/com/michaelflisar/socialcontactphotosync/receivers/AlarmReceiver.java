/*
 * Hands the UpdateService class to WakefulIntentService.sendWakefulWork each time this receiver
 * gets a broadcast, so every alarm delivery queues that service's work under a wake lock.
 */
package com.michaelflisar.socialcontactphotosync.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.michaelflisar.socialcontactphotosync.services.UpdateService;

/**
 * Starts the UpdateService in wakeful mode when the alarm fires.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        WakefulIntentService.sendWakefulWork(context, UpdateService.class);
    }
}

/*
 * Schedules the auto sync broadcast to AlarmReceiver from the preferences: an existing alarm is
 * cancelled first, then, unless sync is disabled or set to manual only, the first trigger time and
 * the repeat interval are derived from the chosen frequency and factor and a repeating wake-up
 * alarm is set. When showInfo is true, a toast tells the user the next run or that syncing is
 * manual only.
 */
package com.michaelflisar.socialcontactphotosync.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.receivers.AlarmReceiver;
import com.michaelflisar.swissarmy.logging.L;

import java.util.Calendar;

public class AlarmUtil
{
    // (re)schedules the auto sync alarm from the settings; showInfo tells the user when it runs next
    public static void updateUpdaterMode(Context context, boolean enabled, boolean showInfo)
    {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The same request code 0 and intent are used on each call, so this PendingIntent matches
        // the one set earlier and cancel removes the old alarm before any new one is set.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);

        if (!enabled || MainApp.getPrefs().autoCheckManuallyOnly())
        {
            L.d(AlarmUtil.class, "Auto sync alarm cancelled");
            if (showInfo)
                Toast.makeText(context, R.string.auto_sync_manually_only, Toast.LENGTH_SHORT).show();
            return;
        }

        // The stored autoCheck value is used as an ordinal of AutoSyncFrequency; a value outside
        // its range throws ArrayIndexOutOfBoundsException.
        BaseDef.AutoSyncFrequency frequency = BaseDef.AutoSyncFrequency.values()[MainApp.getPrefs().autoCheck()];
        // The factor multiplies the unit chosen below, e.g. factor 3 with Hours gives 3 ×
        // 3,600,000 = 10,800,000 ms.
        long interval = MainApp.getPrefs().autoCheckFactor();
        Calendar next = Calendar.getInstance();
        long now = next.getTimeInMillis();
        switch (frequency)
        {
            case Weeks:
            case Days:
                interval *= frequency == BaseDef.AutoSyncFrequency.Weeks ? 7 * AlarmManager.INTERVAL_DAY : AlarmManager.INTERVAL_DAY;
                // syncDay: 0 = monday ... 6 = sunday
                int day = (MainApp.getPrefs().syncDay() + 1) % 7 + 1;
                next.set(Calendar.HOUR_OF_DAY, MainApp.getPrefs().syncHour());
                next.set(Calendar.MINUTE, MainApp.getPrefs().syncMin());
                next.set(Calendar.SECOND, 0);
                next.set(Calendar.MILLISECOND, 0);
                // Steps day by day from today's sync time until it lies in the future and, for
                // weekly sync, on the chosen weekday; e.g. on a monday at 10:00 with 08:00 set,
                // the first daily run is tuesday 08:00.
                while (next.getTimeInMillis() <= now || (frequency == BaseDef.AutoSyncFrequency.Weeks && next.get(Calendar.DAY_OF_WEEK) != day))
                    next.add(Calendar.DAY_OF_YEAR, 1);
                break;
            case Hours:
                interval *= AlarmManager.INTERVAL_HOUR;
                // The hour and minute modes ignore the sync day and time and start one full
                // interval from now.
                next.setTimeInMillis(now + interval);
                break;
            case Minutes:
                interval *= 60000L;
                next.setTimeInMillis(now + interval);
                break;
        }

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), interval, pendingIntent);
        String time = BaseDef.TIME_FORMATTER_DATE.format(next.getTime()) + " " + BaseDef.TIME_FORMATTER_TIME.format(next.getTime());
        L.d(AlarmUtil.class, "Auto sync alarm set: " + time + " | every " + interval + "ms");
        if (showInfo)
            Toast.makeText(context, context.getString(R.string.auto_sync_next, time), Toast.LENGTH_SHORT).show();
    }
}

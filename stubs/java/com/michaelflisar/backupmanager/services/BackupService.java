package com.michaelflisar.backupmanager.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// Stands in for the common part of the maker's backupmanager services. The intent (see BackupManager) carries the zip
// path, the files, the app name, the main activity and whether a finished import offers a restart.
abstract class BackupService extends IntentService
{
    BackupService(String name)
    {
        super(name);
    }

    // a file's zip entry: its folder's name and its own (databases/data.db, shared_prefs/x.xml, cache/contacts)
    static String getEntryName(File file)
    {
        return file.getParentFile().getName() + "/" + file.getName();
    }

    static void copy(InputStream in, OutputStream out) throws IOException
    {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1)
            out.write(buffer, 0, read);
    }

    void notifyFinished(Intent intent, String text, boolean restartButton)
    {
        Intent main = new Intent(this, (Class<?>) intent.getSerializableExtra("mainActivity"));
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(intent.getStringExtra("appName"))
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, main, flags));
        if (restartButton)
        {
            Intent restart = new Intent(main).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            builder.addAction(0, "Restart", PendingIntent.getActivity(this, 1, restart, flags));
        }
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(getClass().getName().hashCode(), builder.build());
    }
}

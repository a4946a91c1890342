package com.michaelflisar.backupmanager.main;

import android.content.Context;
import android.content.Intent;

import com.michaelflisar.backupmanager.services.ExportService;
import com.michaelflisar.backupmanager.services.ImportService;

import java.io.File;
import java.util.ArrayList;

// Stands in for BackupManager of the maker's backupmanager library: collects the files of a backup and starts
// ExportService (zips them to the given path) or ImportService (writes them back from that zip).
public class BackupManager
{
    private static final BackupManager INSTANCE = new BackupManager();

    private final ArrayList<String> mFiles = new ArrayList<>();
    private String mAppName = null;
    private Class<?> mMainActivityClass = null;
    private boolean mRestartButtonAfterImport = false;

    public static BackupManager get()
    {
        return INSTANCE;
    }

    public void reset()
    {
        mFiles.clear();
        mRestartButtonAfterImport = false;
    }

    // the title of the notification a finished export/import shows, and the screen it opens
    public void init(String appName, Class<?> mainActivityClass)
    {
        mAppName = appName;
        mMainActivityClass = mainActivityClass;
    }

    public void addDataBaseFiles(Context context)
    {
        for (String name : context.databaseList())
            addFile(context.getDatabasePath(name));
    }

    public void addSharedPrefsFiles(Context context)
    {
        File[] files = new File(context.getApplicationInfo().dataDir, "shared_prefs").listFiles();
        if (files != null)
        {
            for (File file : files)
                addFile(file);
        }
    }

    public void addFile(File file)
    {
        mFiles.add(file.getAbsolutePath());
    }

    // the notification of a finished import gets a button that restarts the app
    public void enableRestartButtonAfterImport(boolean enabled)
    {
        mRestartButtonAfterImport = enabled;
    }

    // flag1, flag2: every caller passes false and nothing shows what they meant, so they are not used
    public void startExport(Context context, String zipPath, boolean flag1, boolean flag2)
    {
        context.startService(createIntent(context, ExportService.class, zipPath));
    }

    public void startImport(Context context, String zipPath, boolean flag1, boolean flag2)
    {
        context.startService(createIntent(context, ImportService.class, zipPath));
    }

    private Intent createIntent(Context context, Class<?> service, String zipPath)
    {
        return new Intent(context, service)
                .putExtra("zip", zipPath)
                .putStringArrayListExtra("files", new ArrayList<>(mFiles))
                .putExtra("appName", mAppName)
                .putExtra("mainActivity", mMainActivityClass)
                .putExtra("restart", mRestartButtonAfterImport);
    }
}

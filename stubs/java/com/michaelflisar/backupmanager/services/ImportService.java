package com.michaelflisar.backupmanager.services;

import android.content.Intent;

import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.swissarmy.logging.L;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

// Stands in for ImportService of the maker's backupmanager library: writes each of the backup's files back from its
// entry in the zip, then posts ImportEvent(0) (steps 1 and 2 are the app's own).
public class ImportService extends BackupService
{
    public static class ImportEvent
    {
        public int step;
        public boolean error = false;
        public String errorMsg = null;

        public ImportEvent(int step)
        {
            this.step = step;
        }

        public ImportEvent(int step, String errorMsg)
        {
            this.step = step;
            this.error = true;
            this.errorMsg = errorMsg;
        }
    }

    public ImportService()
    {
        super(ImportService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        String zipPath = intent.getStringExtra("zip");
        ArrayList<String> files = intent.getStringArrayListExtra("files");
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath))))
        {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null)
            {
                for (String path : files)
                {
                    File file = new File(path);
                    if (!getEntryName(file).equals(entry.getName()))
                        continue;
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file))
                    {
                        copy(zip, out);
                    }
                }
            }
        }
        catch (IOException e)
        {
            L.e(this, e);
            BusProvider.getInstance().post(new ImportEvent(0, e.getMessage()));
            return;
        }
        BusProvider.getInstance().post(new ImportEvent(0));
        notifyFinished(intent, "Backup read: " + zipPath, intent.getBooleanExtra("restart", false));
    }
}

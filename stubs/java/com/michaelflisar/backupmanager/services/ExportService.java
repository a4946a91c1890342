package com.michaelflisar.backupmanager.services;

import android.content.Intent;

import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.swissarmy.logging.L;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

// Stands in for ExportService of the maker's backupmanager library: zips the backup's files (those that exist) to the
// zip path, then posts ExportEvent.
public class ExportService extends BackupService
{
    public static class ExportEvent
    {
        public boolean error = false;
        public String errorMsg = null;

        public ExportEvent()
        {
        }

        public ExportEvent(String errorMsg)
        {
            this.error = true;
            this.errorMsg = errorMsg;
        }
    }

    public ExportService()
    {
        super(ExportService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        String zipPath = intent.getStringExtra("zip");
        try (ZipOutputStream zip = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipPath))))
        {
            for (String path : intent.getStringArrayListExtra("files"))
            {
                File file = new File(path);
                if (!file.exists())
                    continue;
                zip.putNextEntry(new ZipEntry(getEntryName(file)));
                try (InputStream in = new FileInputStream(file))
                {
                    copy(in, zip);
                }
                zip.closeEntry();
            }
        }
        catch (IOException e)
        {
            L.e(this, e);
            BusProvider.getInstance().post(new ExportEvent(e.getMessage()));
            return;
        }
        BusProvider.getInstance().post(new ExportEvent());
        notifyFinished(intent, "Backup saved: " + zipPath, false);
    }
}

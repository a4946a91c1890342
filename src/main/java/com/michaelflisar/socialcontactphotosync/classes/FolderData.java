/*
 * Counts the files that the folder's getFiles returns and sums their lengths in bytes, all at
 * construction; getSizeString formats the total for display.
 */
package com.michaelflisar.socialcontactphotosync.classes;

import android.support.v4.provider.DocumentFile;
import android.text.format.Formatter;

import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.storagemanager.interfaces.IFile;
import com.michaelflisar.storagemanager.interfaces.IFolder;

import java.io.File;
import java.util.List;

// number and total size of the files of a folder
public class FolderData {

    private int mFiles = 0;
    private long mSize = 0;

    public FolderData(IFolder folder) {
        List<IFile> files = folder.getFiles();
        // If getFiles returns null, the count and size stay at 0.
        if (files != null) {
            for (int i = 0; i < files.size(); i++) {
                Object file = files.get(i).getWrapped();
                // Any wrapped object that is not a java.io.File is cast to DocumentFile; both
                // report their length in bytes.
                mSize += file instanceof File ? ((File) file).length() : ((DocumentFile) file).length();
                mFiles++;
            }
        }
    }

    public int getFiles() {
        return mFiles;
    }

    public String getSizeString() {
        // formatFileSize turns the byte total into a localized, human-readable string using the
        // app context.
        return Formatter.formatFileSize(MainApp.get(), mSize);
    }
}

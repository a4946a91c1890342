/*
 * Turns the files in the folder chosen in the preferences into folder contacts. Only files whose
 * names end in one of the FOLDER_EXTS extensions are used. A setting starting with content is
 * opened as a storage-access document folder, refreshing its permissions, and any other value as a
 * plain file system path. Both branches match and name files the same way.
 */
package com.michaelflisar.socialcontactphotosync.networks.utils;

import android.support.v4.provider.DocumentFile;

import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.FolderContact;
import com.michaelflisar.socialcontactphotosync.utils.StorageUtil;
import com.michaelflisar.storagemanager.folders.DocumentFolder;
import com.michaelflisar.storagemanager.interfaces.IFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderUtils {

    public static ArrayList<BaseNetworkContact> getAllNetworkContacts() {

        ArrayList<BaseNetworkContact> contacts = new ArrayList<>();

        String folder = MainApp.getPrefs().pathFolderMode();
        if (folder.startsWith("content")) {
            DocumentFolder root = (DocumentFolder) StorageUtil.getFolderFromUriStringAndUpdatePermissions(MainApp.get(), folder, true);
            // The cast requires the helper to return a DocumentFolder for content URIs; a null
            // file list leaves the result empty.
            List<IFile<DocumentFile>> files = root.getFiles();
            if (files != null) {
                // Extensions form the outer loop, so contacts are grouped by extension in
                // FOLDER_EXTS order. Only the file name is lower-cased, so an extension matches
                // only if it is itself lower-case.
                for (int j = 0; j < BaseDef.FOLDER_EXTS.length; ++j) {
                    String ext = BaseDef.FOLDER_EXTS[j];
                    for (int i = 0; i < files.size(); i++) {
                        // The contact name is the file name minus the extension, e.g. Anna.JPG
                        // with an extension of .jpg gives Anna. The URI is kept for later reading.
                        if (files.get(i).getName().toLowerCase().endsWith(ext))
                            contacts.add(new FolderContact(files.get(i).getName().substring(0, files.get(i).getName().length() - ext.length()), files.get(i).getName(), files.get(i).getUri()));
                    }
                }
            }
        } else {
            File fFolder = new File(MainApp.getPrefs().pathFolderMode());
            // A missing folder, or a listing that returns null, leaves the list empty.
            if (fFolder.exists()) {
                File[] files = fFolder.listFiles();
                if (files != null) {
                    for (int j = 0; j < BaseDef.FOLDER_EXTS.length; ++j) {
                        String ext = BaseDef.FOLDER_EXTS[j];
                        for (int i = 0; i < files.length; i++) {
                            if (files[i].getName().toLowerCase().endsWith(ext))
                                contacts.add(new FolderContact(files[i].getName().substring(0, files[i].getName().length() - ext.length()), files[i].getName(), files[i].getPath()));
                        }
                    }
                }
            }
        }

        return contacts;
    }
}

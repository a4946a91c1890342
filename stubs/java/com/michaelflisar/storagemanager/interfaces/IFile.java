package com.michaelflisar.storagemanager.interfaces;

import android.net.Uri;

import com.michaelflisar.storagemanager.StorageDefinitions;

import java.io.FileNotFoundException;
import java.io.OutputStream;

// Stands in for IFile of the maker's storagemanager library: a file wrapping a java.io.File or a DocumentFile.
public interface IFile<T>
{
    String getName();
    String getPath();
    Uri getUri();
    OutputStream getOutputStream() throws FileNotFoundException;
    T getWrapped();
    boolean delete(StorageDefinitions.MediaStoreUpdateType mediaStoreUpdateType);
}

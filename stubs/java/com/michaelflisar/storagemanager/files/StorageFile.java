package com.michaelflisar.storagemanager.files;

import android.net.Uri;

import com.michaelflisar.storagemanager.StorageDefinitions;
import com.michaelflisar.storagemanager.interfaces.IFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

// Stands in for the plain-file IFile of the maker's storagemanager library (for the app's StorageUtil).
public class StorageFile implements IFile<File>
{
    private final File mFile;

    public StorageFile(File file)
    {
        mFile = file;
    }

    @Override
    public String getName()
    {
        return mFile.getName();
    }

    @Override
    public String getPath()
    {
        return mFile.getPath();
    }

    @Override
    public Uri getUri()
    {
        return Uri.fromFile(mFile);
    }

    @Override
    public OutputStream getOutputStream() throws FileNotFoundException
    {
        return new FileOutputStream(mFile);
    }

    @Override
    public File getWrapped()
    {
        return mFile;
    }

    // MediaStoreUpdateType has only None: nothing to tell the media store
    @Override
    public boolean delete(StorageDefinitions.MediaStoreUpdateType mediaStoreUpdateType)
    {
        return mFile.delete();
    }
}

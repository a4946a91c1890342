package com.michaelflisar.storagemanager.files;

import android.content.Context;
import android.net.Uri;
import android.support.v4.provider.DocumentFile;

import com.michaelflisar.storagemanager.StorageDefinitions;
import com.michaelflisar.storagemanager.interfaces.IFile;

import java.io.FileNotFoundException;
import java.io.OutputStream;

// Stands in for StorageDocument of the maker's storagemanager library: an IFile over a storage access framework
// DocumentFile; its path is its content uri.
public class StorageDocument implements IFile<DocumentFile>
{
    private final Context mContext;
    private final DocumentFile mDocument;

    public StorageDocument(Context context, DocumentFile document)
    {
        mContext = context.getApplicationContext();
        mDocument = document;
    }

    @Override
    public String getName()
    {
        return mDocument.getName();
    }

    @Override
    public String getPath()
    {
        return mDocument.getUri().toString();
    }

    @Override
    public Uri getUri()
    {
        return mDocument.getUri();
    }

    @Override
    public OutputStream getOutputStream() throws FileNotFoundException
    {
        return mContext.getContentResolver().openOutputStream(mDocument.getUri());
    }

    @Override
    public DocumentFile getWrapped()
    {
        return mDocument;
    }

    // MediaStoreUpdateType has only None: nothing to tell the media store
    @Override
    public boolean delete(StorageDefinitions.MediaStoreUpdateType mediaStoreUpdateType)
    {
        return mDocument.delete();
    }
}

package com.michaelflisar.storagemanager.folders;

import android.content.Context;
import android.support.v4.provider.DocumentFile;

import com.michaelflisar.storagemanager.StorageDefinitions;
import com.michaelflisar.storagemanager.files.StorageDocument;
import com.michaelflisar.storagemanager.interfaces.IFile;

import java.util.ArrayList;
import java.util.List;

// Stands in for DocumentFolder of the maker's storagemanager library: a storage access framework tree (DocumentFile).
public class DocumentFolder extends BaseFolder<DocumentFile>
{
    private final Context mContext;

    public DocumentFolder(Context context, DocumentFile tree)
    {
        super(new StorageDocument(context, tree));
        mContext = context;
    }

    @Override
    public StorageDefinitions.FolderType getType()
    {
        return StorageDefinitions.FolderType.DocumentFolder;
    }

    @Override
    protected List<IFile<DocumentFile>> readFiles()
    {
        List<IFile<DocumentFile>> list = new ArrayList<>();
        for (DocumentFile file : getFolder().getWrapped().listFiles())
            list.add(new StorageDocument(mContext, file));
        return list;
    }
}

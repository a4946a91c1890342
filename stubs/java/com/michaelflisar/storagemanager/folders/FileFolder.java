package com.michaelflisar.storagemanager.folders;

import com.michaelflisar.storagemanager.StorageDefinitions;
import com.michaelflisar.storagemanager.files.StorageFile;
import com.michaelflisar.storagemanager.interfaces.IFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// Stands in for the plain-file folder of the maker's storagemanager library (for the app's StorageUtil).
public class FileFolder extends BaseFolder<File>
{
    public FileFolder(File folder)
    {
        super(new StorageFile(folder));
    }

    @Override
    public StorageDefinitions.FolderType getType()
    {
        return StorageDefinitions.FolderType.FileFolder;
    }

    @Override
    protected List<IFile<File>> readFiles()
    {
        File[] files = getFolder().getWrapped().listFiles();
        if (files == null)
            return null;
        List<IFile<File>> list = new ArrayList<>();
        for (File file : files)
            list.add(new StorageFile(file));
        return list;
    }
}

package com.michaelflisar.storagemanager.folders;

import com.michaelflisar.storagemanager.interfaces.IFile;
import com.michaelflisar.storagemanager.interfaces.IFolder;

import java.util.List;

// Stands in for the common part of the maker's storagemanager folders: the file list, read on first use (null if the
// folder can't be read) and then changed by addFile/removeFile.
public abstract class BaseFolder<T> implements IFolder<T>
{
    private final IFile<T> mFolder;
    private List<IFile<T>> mFiles = null;

    protected BaseFolder(IFile<T> folder)
    {
        mFolder = folder;
    }

    protected abstract List<IFile<T>> readFiles();

    @Override
    public IFile<T> getFolder()
    {
        return mFolder;
    }

    @Override
    public List<IFile<T>> getFiles()
    {
        if (mFiles == null)
            mFiles = readFiles();
        return mFiles;
    }

    @Override
    public boolean addFile(IFile<T> file)
    {
        return file != null && getFiles() != null && mFiles.add(file);
    }

    @Override
    public boolean removeFile(IFile<T> file)
    {
        return file != null && removeFile(file.getPath());
    }

    @Override
    public boolean removeFile(String path)
    {
        if (getFiles() != null)
        {
            for (int i = 0; i < mFiles.size(); i++)
            {
                if (mFiles.get(i).getPath().equals(path))
                {
                    mFiles.remove(i);
                    return true;
                }
            }
        }
        return false;
    }
}

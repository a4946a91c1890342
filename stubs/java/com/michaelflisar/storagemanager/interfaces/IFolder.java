package com.michaelflisar.storagemanager.interfaces;

import com.michaelflisar.storagemanager.StorageDefinitions;

import java.util.List;

// Stands in for IFolder of the maker's storagemanager library: a folder and the list of its files, which is read once
// and then kept up to date by addFile/removeFile (these change the list, not the disk).
public interface IFolder<T>
{
    StorageDefinitions.FolderType getType();
    IFile<T> getFolder();
    List<IFile<T>> getFiles();
    boolean addFile(IFile<T> file);
    boolean removeFile(IFile<T> file);
    boolean removeFile(String path);
}

package com.michaelflisar.storagemanager;

// Stands in for StorageDefinitions of the maker's storagemanager library: the kinds of folders (plain files or a
// storage access framework tree) and how a deletion updates the media store.
public class StorageDefinitions
{
    public enum FolderType
    {
        FileFolder,
        DocumentFolder
    }

    public enum MediaStoreUpdateType
    {
        None
    }
}

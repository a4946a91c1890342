/*
 * Keeps a per-contact history of images as PNG files in the folder stored in the app preferences.
 * Each file is named by contact id and a zero-based counter, and counter 0 is the newest. A new
 * image is written to a temp file by saveTmpBitmap, and then renameTmpBitmap shifts older files
 * up, trims them to the configured limit and moves the temp file into slot 0. deleteHistoryImage
 * closes the gap by shifting later files down, and updateHistoryImageListAfterDelete applies the
 * same renaming to a list the caller holds. Folder listings go through one lazily cached IFolder,
 * whose file list is updated with removeFile and addFile around each rename.
 */
package com.michaelflisar.socialcontactphotosync.utils;

import android.graphics.Bitmap;

import com.michaelflisar.androknife2.classes.SimpleResult;
import com.michaelflisar.androknife2.interfaces.IPredicate;
import com.michaelflisar.androknife2.utils.SearchUtil;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.HistoryImage;
import com.michaelflisar.socialcontactphotosync.entities.PhoneContact;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.general.Temp;
import com.michaelflisar.storagemanager.StorageDefinitions;
import com.michaelflisar.storagemanager.interfaces.IFile;
import com.michaelflisar.storagemanager.interfaces.IFolder;
import com.michaelflisar.swissarmy.logging.L;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class HistoryImageManager
{
    private static final String NO_MEDIA_FILE_NAME = ".nomedia";

    /**
     * Built on first use by getHistoryFolder and shared by all methods. resetHistoryFolder clears
     * it, so the next access rebuilds it from the current preference.
     */
    private static IFolder HISTORY_FOLDER = null;
    // ---------------------
    // History Folder
    // ---------------------

    public static void checkHistoryNoMediaFile()
    {
        // check if no media file exists, if not create it
        if (!SearchUtil.contains( getHistoryFolder().getFiles(), new IPredicate<IFile>()
        {
            @Override
            public boolean apply(IFile file)
            {
                return file.getName().equals(NO_MEDIA_FILE_NAME);
            }
        }))
        {
            IFile file = StorageUtil.createNewFile(getHistoryFolder(), NO_MEDIA_FILE_NAME, true);
            // A .nomedia file makes the Android media scanner skip the folder. The new file is
            // also appended to the cached folder's file list, so that list includes it.
            getHistoryFolder().getFiles().add(file);
        }
    }

    public static String getHistoryFolderPathForDisplay()
    {
        return MainApp.getPrefs().pathHistory();
    }

    public static String getHistoryFolderRealPathData()
    {
        return MainApp.getPrefs().pathHistory();
    }

    // ---------------------
    // tmp file
    // ---------------------

    public static void saveTmpBitmap(SimpleResult result, Bitmap bitmap)
    {
        // Writes into the file named tmp inside the history folder. renameTmpBitmap later moves
        // that file into counter 0, so it has to run after this call.
        saveBitmap(result, bitmap, getTempFile());
    }

    /**
     * Reports failure through result instead of throwing. reset clears any earlier outcome, and a
     * missing folder, a stream error or a null along the way is logged and stored in result.
     */
    private static void saveBitmap(SimpleResult result, Bitmap bitmap, IFile file)
    {
        result.reset();
        try {
            // create folder if necessary...
            File parentFolder = new File(file.getPath()).getParentFile();
            if (!parentFolder.exists())
            {
                try
                {
                    parentFolder.mkdirs();
                } catch (Exception ignore){}
            }
            // Checked again because a mkdirs failure above is swallowed, so a folder that could
            // not be created ends in the IOException below.
            if (parentFolder.exists())
            {
                OutputStream os = file.getOutputStream();
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 80, os);
                } finally {
                    os.close();
                }
            }
            else
            {
                throw new IOException("History folder not found, please select an existing folder in the settings or create the selected folder again and RESELECT it in the settings!");
            }
        } catch (FileNotFoundException e) {
            L.e(ImageUtil.class, e);
            result.set(e);
        } catch (IOException e) {
            L.e(ImageUtil.class, e);
            result.set(e);
        } catch (NullPointerException e)
        {
            L.e(ImageUtil.class, e);
            result.set(e);
        }
    }

    public static void reuseHistoryImage(PhoneContact contact, HistoryImage img)
    {
        //Update contact
        SimpleResult result = new SimpleResult();
        // The outcome goes into a fresh SimpleResult; when get() is true, its error is only logged
        // and not passed back to the caller.
        ContactsUtil.updateContact("History", result, contact, img, false, false, true, new Date(), true);
        if (result.get())
            L.d(ImageUtil.class, result.getError());
    }

    /**
     * Each entry's index is its list position. Without names, this probes id_0.png, id_1.png and
     * so on until the first missing file, so a gap hides all later files. With names, it filters
     * the folder listing and sorts it by the parsed counter. The stored path is joined to the id
     * directly, so it has to end with a separator.
     */
    public static List<HistoryImage> getHistoryFiles(PhoneContact contact)
    {
        List<HistoryImage> files = new ArrayList<>();
        if (!Temp.ENABLE_HISTORY_FILES_WITH_NAMES)
        {
            int i = 0;
            String baseName = MainApp.getPrefs().pathHistory() + contact.getId() + "_";
            while (true)
            {
                String name = baseName + i + ".png";
                File f = new File(name);
                if (f.exists() == false)
                    break;
                files.add(new HistoryImage(f.getName(), i++));
            }
        } else
        {
            List<IFile> iFiles = getExistingHistoryImageFiles(contact);
            for (int i = 0; i< iFiles.size(); i++)
                files.add(new HistoryImage(iFiles.get(i).getName(), i));
        }
        return files;
    }

    public static void resetHistoryFolder()
    {
        HISTORY_FOLDER = null;
    }

    /**
     * Builds the folder from the stored URI string once and caches it. For a plain file-system
     * folder, it also creates the directories.
     */
    private static IFolder getHistoryFolder()
    {
        if (HISTORY_FOLDER == null)
        {
            String uri = MainApp.getPrefs().pathHistory();
            HISTORY_FOLDER = StorageUtil.getFolderFromUriStringAndUpdatePermissions(MainApp.get(), uri, true);
            if (HISTORY_FOLDER.getType() == StorageDefinitions.FolderType.FileFolder)
                createPath(HISTORY_FOLDER.getFolder().getPath(), true);
        }
        return HISTORY_FOLDER;
    }

    // isFolder: create the path itself, otherwise only its parent folder
    private static void createPath(String path, boolean isFolder)
    {
        if (path.startsWith("content"))
            return;
        boolean creationSucceeded;
        File file = new File(path);
        if (isFolder && !file.exists())
            creationSucceeded = file.mkdirs();
        else if (!isFolder && !file.getParentFile().exists())
            creationSucceeded = file.getParentFile().mkdirs();
        else
            return;
        // Reached only when a directory was missing and mkdirs was tried; an existing path returns
        // without logging.
        L.d(HistoryImageManager.class, "Path created - creationSucceeded=" + creationSucceeded + " (" + path + ")");
    }

    private static IFile getTempFile()
    {
        String path = getHistoryFolder().getFolder().getPath();
        createPath(path, true);
        IFile file = StorageUtil.getFileByPath(path, "tmp", null, null, true);
        L.d(HistoryImageManager.class, "Temp file path: " + path + " | created: " + (file != null));
        return file;
    }

    /**
     * Builds a full path for a counter. For example, id 12, index 3 and the name Anna Lee give
     * 12_3_Anna_Lee.png with names enabled, or 12_3.png without; the name's disallowed characters,
     * such as spaces, become _.
     */
    private static String getHistoryImageName(PhoneContact contact, int index)
    {
        String baseName = MainApp.getPrefs().pathHistory() + contact.getId() + "_";
        String name;
        if (Temp.ENABLE_HISTORY_FILES_WITH_NAMES)
        {
            String tmpName = contact.getName();
            tmpName = tmpName.replaceAll("[^a-zA-Z0-9-_]","_");
            tmpName = "_" + tmpName;
            name = baseName + index + tmpName + ".png";
        } else
        {
            name = baseName + index + ".png";
        }
        return name;
    }

    /**
     * Reads the counter between the first and second underscore, or up to the extension if there
     * is no second one, so 12_3_Anna.png and 12_3.png both give 3. Text that is not a number gives
     * -1, which sorts before every numbered file.
     */
    private static int getCounterFromFileName(String path)
    {
        // file names always start with the contact id followed by "_"

        int startIndex = path.indexOf("_");
        int endIndex = path.substring(startIndex + 1).indexOf("_");
        int extEndInd = path.lastIndexOf(".");
        String ind = "";
        if (endIndex == -1)
        {
            // no name appended -> the counter ends at the extension
            ind = path.substring(startIndex + 1, extEndInd);
        } else
        {
            ind = path.substring(startIndex + 1, startIndex + endIndex + 1);
        }
        int counter = -1;
        try {
            counter = Integer.parseInt(ind);
        } catch (NumberFormatException | NullPointerException ex)
        {
        }
        return counter;
    }

    /**
     * Matching on the id plus _ keeps id 1 from picking up the files of id 12. A null listing
     * gives an empty list.
     */
    private static ArrayList<IFile> getExistingHistoryImageFiles(PhoneContact contact)
    {
        String tmpName = contact.getId() + "_";
        List<IFile> iFiles = getHistoryFolder().getFiles();
        ArrayList<IFile> filteredFiles = new ArrayList<>();
        if (iFiles != null) {
            for (int i = 0; i< iFiles.size(); i++)
                if (iFiles.get(i).getName().startsWith(tmpName))
                    filteredFiles.add(iFiles.get(i));
        }
        sortHistory(filteredFiles);
        return filteredFiles;
    }

    private static void sortHistory(List<IFile> files)
    {
        // Compares the counters as numbers, so 10 sorts after 2, which plain name order would not
        // do.
        Collections.sort(files, new Comparator<IFile>()
        {
            @Override
            public int compare(IFile lhs, IFile rhs)
            {
                // extract the counter to sort properly
                int lhsC = getCounterFromFileName(lhs.getName());
                int rhsC = getCounterFromFileName(rhs.getName());
                return ((Integer) lhsC).compareTo(rhsC);
            }
        });
    }

    /**
     * The mode preference is used as an ordinal of HistoryMode. Disabled gives a limit of 0,
     * EnabledNoLimit gives no limit, and EnabledWithLimit gives the stored count. The temp IFile's
     * wrapped object is cast to java.io.File.
     */
    public static void renameTmpBitmap(PhoneContact contact)
    {
        // SHIFT IMAGES
        File tmp = (File) getTempFile().getWrapped();

        List<HistoryImage> list = getHistoryFiles(contact);

        // write history images
        int historyMax = 0;
        final BaseDef.HistoryMode mode = BaseDef.HistoryMode.values()[MainApp.getPrefs().imageHistoryMode()];
        switch (mode)
        {
            case Disabled:
                historyMax = 0;
                break;
            case EnabledNoLimit:
                historyMax = Integer.MAX_VALUE;
                break;
            case EnabledWithLimit:
                historyMax = MainApp.getPrefs().imageHistoryCount();
                break;
        }

        int historySize = 0;

        // shift history images
        for (int i = list.size() - 1; i >= 0; i--)
        {
            // Walks from the highest counter down so each rename targets a slot that was already
            // vacated; going upward would rename 0 onto 1 before 1 had moved.
            File currentHistoryFile = list.get(i).getFile();
            // A file whose new counter would reach the limit is removed instead. With limit 3 and
            // counters 0, 1 and 2: 2 is removed, 1 becomes 2, 0 becomes 1, and the new image takes
            // 0. With Disabled every file is removed, yet the new image is still saved as 0.
            if (i + 1 >= historyMax)
            {
                // delete
                boolean historyDeleted = getHistoryFolder().removeFile(StorageUtil.getFileByPath(currentHistoryFile.getPath(), null));
                L.d(HistoryImageManager.class, "historyDeleted=" + historyDeleted + " (" + currentHistoryFile.getPath() + ")");
            } else
            {
                // remove the old entry, rename the file and add it again
                boolean historyDeleted = getHistoryFolder().removeFile(StorageUtil.getFileByPath(currentHistoryFile.getPath(), null));
                L.d(HistoryImageManager.class, "historyDeleted=" + historyDeleted + " (" + currentHistoryFile.getPath() + ")");
                // Rename the file
                File newFile = new File(getHistoryImageName(contact, i + 1));
                currentHistoryFile.renameTo(newFile);
                historySize += 1;
                boolean historyAdded = getHistoryFolder().addFile(StorageUtil.getFileByPath(newFile.getPath(), null));
                L.d(HistoryImageManager.class, "historyAdded=" + historyAdded + " (" + newFile.getPath() + ")");
            }
        }
        L.d(ImageUtil.class, "Neues History Bild angelegt - History Size davor: " + historySize);

        // save new image
        File file = new File(getHistoryImageName(contact, 0));
        // A failed rename is only logged; the listing entry for counter 0 is added either way.
        boolean renameSuccess = tmp.renameTo(file);
        boolean added = getHistoryFolder().addFile(StorageUtil.getFileByPath(file.getPath(), null));
        L.d(HistoryImageManager.class, "historyAdded=" + added + " (" + file.getPath() + ")");
        L.d(ImageUtil.class, "renameSuccess: " + renameSuccess);
    }

    /**
     * Shifting every later image down one counter keeps the counters contiguous, which the probing
     * in getHistoryFiles relies on. The list is read before deleting, so its positions match the
     * old counters.
     */
    public static void deleteHistoryImage(PhoneContact contact, HistoryImage image)
    {
        List<HistoryImage> historyImages = getHistoryFiles(contact);
        // delete the image from the history folder
        boolean historyDeletedMain = getHistoryFolder().removeFile(image.getFile().getPath());
        L.d(HistoryImageManager.class, "historyDeletedMain=" + historyDeletedMain + " (" + image.getFile().getPath() + ")");

        boolean deleteMain = StorageUtil.getFileByPath(image.getFile().getPath(), null).delete(StorageDefinitions.MediaStoreUpdateType.None);
        L.d(HistoryImageManager.class, "deleted=" + deleteMain + " (" + image.getFile().getPath() + ")");
        // shift images after delete so that limit is kept correct
        for (int j = image.getIndex()+1; j < historyImages.size(); j++)
        {
            // delete the file of the current loop (contains the image we want to overwrite)
            boolean historyDeleted = getHistoryFolder().removeFile(historyImages.get(j).getFile().getPath());
            L.d(HistoryImageManager.class, "historyDeleted=" + historyDeleted + " (" + historyImages.get(j).getFile().getPath() + ")");
            // overwrite current for delete one with next one
            File oldFile = new File(getHistoryImageName(contact, j - 1));
            historyImages.get(j).getFile().renameTo(oldFile);
            // reflect new file name and position
            historyImages.get(j).setFileName(oldFile.getName());
            historyImages.get(j).setIndex(j - 1);
            // add the new file again to folder
            boolean historyAdded = getHistoryFolder().addFile(StorageUtil.getFileByPath(historyImages.get(j).getFile().getPath(), null));
            L.d(HistoryImageManager.class, "historyAdded=" + historyAdded + " (" + historyImages.get(j).getFile().getPath() + ")");
        }
        historyImages.remove(image.getIndex());
        List<HistoryImage> allHistoryImages = getHistoryFiles(contact);
        for (int i=0; i < allHistoryImages.size(); i++)
        {
            L.d(HistoryImageManager.class, "History Image AFTER DELETION" + i + ": " + allHistoryImages.get(i).getFileName());
        }
        L.d(HistoryImageManager.class, "deleteHistoryImage - Index: " + image.getIndex());
        for (int i = 0; i < historyImages.size(); i++)
        {
            L.d(HistoryImageManager.class, "deleteHistoryImage " + i + ": " + historyImages.get(i).getIndex() + " | " + historyImages.get(i).getFile().getAbsolutePath());
        }
    }

    /**
     * Does not touch the disk. The entry at currentIndex stays in the list with an empty name and
     * index -1, and each later entry takes the file name and index of the slot below.
     */
    public static void updateHistoryImageListAfterDelete(PhoneContact contact, List<HistoryImage> list, int currentIndex)
    {
        // delete file with deleted entry
        list.get(currentIndex).setFileName("");
        list.get(currentIndex).setIndex(-1);
        // update shifted/updated file names and indexes
        for (int j = currentIndex+1; j < list.size(); j++)
        {
            // update storage path
            // overwrite current for delete one with next one
            File file = new File(getHistoryImageName(contact, j - 1));
            list.get(j).setFileName(file.getName());
            list.get(j).setIndex(j - 1);
        }
    }

    /**
     * Resolves a bare file name against the cached folder's path.
     */
    public static File getHistoryFileWithName(String name) {
        return new File(HistoryImageManager.getHistoryFolder().getFolder().getPath(), name);
    }
}

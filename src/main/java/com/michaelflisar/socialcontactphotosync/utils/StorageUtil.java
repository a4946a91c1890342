/*
 * Turns stored folder settings into folder and file objects of the storage manager library and
 * runs the folder picker. A string starting with "content" is treated as a storage access
 * framework tree, anything else as a file path; picked trees get persistable read and write
 * grants. letUserChooseFolder and onActivityResult work as a pair through the shared request
 * codes, and the result is posted on the event bus as a dialog input for the matching settings
 * field.
 */
package com.michaelflisar.socialcontactphotosync.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.provider.DocumentFile;

import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.dialogs.fragments.DialogInput;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.storagemanager.files.StorageDocument;
import com.michaelflisar.storagemanager.files.StorageFile;
import com.michaelflisar.storagemanager.folders.DocumentFolder;
import com.michaelflisar.storagemanager.folders.FileFolder;
import com.michaelflisar.storagemanager.interfaces.IFile;
import com.michaelflisar.storagemanager.interfaces.IFolder;
import com.michaelflisar.swissarmy.logging.L;

import java.io.File;
import java.io.IOException;

// the app's access to its folders: plain paths or storage access framework trees ("content://...")
public class StorageUtil
{
    /**
     * Read and write grants together, used both when restoring a stored tree and right after the
     * picker returns.
     */
    private static final int PERMISSIONS = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;

    public static IFolder getFolderFromUriStringAndUpdatePermissions(Context context, String pathOrUri, boolean updatePermissions)
    {
        // Any string not starting with "content" becomes a plain file folder, with no permission
        // step.
        if (!pathOrUri.startsWith("content"))
            return new FileFolder(new File(pathOrUri));
        // the settings store the chosen tree with a "/" appended
        Uri uri = Uri.parse(pathOrUri.endsWith("/") ? pathOrUri.substring(0, pathOrUri.length() - 1) : pathOrUri);
        // Taking the grant keeps access to the tree across restarts; the system throws a
        // SecurityException when no persistable grant was offered for the URI.
        if (updatePermissions)
            context.getContentResolver().takePersistableUriPermission(uri, PERMISSIONS);
        return new DocumentFolder(context, DocumentFile.fromTreeUri(context, uri));
    }

    // creates the file in a plain folder (the history folder)
    public static IFile createNewFile(IFolder folder, String name, boolean create)
    {
        // Passes no mime type or extension, which the path-based lookup below does not use.
        return getFileByPath(folder.getFolder().getPath(), name, null, null, create);
    }

    // mime type and extension only matter for storage access framework files, plain paths ignore them; null if the file can't be created
    public static IFile getFileByPath(String folderPath, String name, String mimeType, String extension, boolean create)
    {
        File file = new File(folderPath, name);
        try
        {
            // An existing file is reused as it is; with create false a missing file is not created
            // but is still wrapped.
            if (create && !file.exists())
                file.createNewFile();
        }
        catch (IOException e)
        {
            L.e(StorageUtil.class, e);
            // On IOException the error is logged and null is returned, so callers must handle a
            // null file.
            return null;
        }
        return new StorageFile(file);
    }

    public static IFile getFileByPath(String path, String mimeType)
    {
        // mimeType is ignored and the file need not exist.
        return new StorageFile(new File(path));
    }

    public static StorageDocument getFolderFile(Uri uri)
    {
        // fromSingleUri wraps one document, not a tree, so the URI must name a single file.
        return new StorageDocument(MainApp.get(), DocumentFile.fromSingleUri(MainApp.get(), uri));
    }

    // lets the user pick a folder tree; the result comes back through onActivityResult as the setting's DialogInputEvent
    public static void letUserChooseFolder(FragmentActivity activity, int id)
    {
        // Only the history field gets its own request code; any other id is treated as the folder
        // mode path, and onActivityResult maps the code back to the matching field id.
        int requestCode = id == R.id.etHistoryPath ? BaseDef.REQUEST_CODE_SELECT_FOLDER_HISTORY : BaseDef.REQUEST_CODE_SELECT_FOLDER_MODE_PATH;
        activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), requestCode);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        // A cancelled picker or a result for another request leaves everything unchanged.
        if (resultCode != Activity.RESULT_OK || (requestCode != BaseDef.REQUEST_CODE_SELECT_FOLDER_HISTORY && requestCode != BaseDef.REQUEST_CODE_SELECT_FOLDER_MODE_PATH))
            return;
        Uri uri = data.getData();
        // The grant is taken at once so the stored URI string stays usable after a restart;
        // getFolderFromUriStringAndUpdatePermissions can take it again later.
        activity.getContentResolver().takePersistableUriPermission(uri, PERMISSIONS);
        int id = requestCode == BaseDef.REQUEST_CODE_SELECT_FOLDER_HISTORY ? R.id.etHistoryPath : R.id.etFolderModePath;
        // The URI string goes out as a DialogInputEvent for etHistoryPath or etFolderModePath, so
        // whatever handles input results for that field receives it.
        BusProvider.getInstance().post(new DialogInput.DialogInputEvent(null, id, uri.toString()));
    }
}

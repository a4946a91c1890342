/*
 * A content provider that opens files below the app's cache dir read-only and reports each file's
 * name, size and MIME type. Insert returns null, and delete and update change nothing and return
 * 0. Every URI path is resolved against the cache dir by getFile and checked there before openFile
 * or query use it.
 */
package com.michaelflisar.socialcontactphotosync.classes;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

// serves the files of the app's cache dir read-only: content://AUTHORITY/<path inside the cache dir>
public class CachedFileProvider extends ContentProvider {

    public static final String AUTHORITY = "com.michaelflisar.socialcontactphotosync.cachedfileprovider";

    // a path that leads out of the cache dir (e.g. through "..") is refused
    private File getFile(Uri uri) {
        // The URI path is joined to the cache dir. For example, /log.txt gives cacheDir/log.txt.
        File file = new File(getContext().getCacheDir(), uri.getPath());
        try {
            // Canonical paths resolve ".." and symbolic links. The trailing separator stops a
            // sibling folder such as cache2 from passing the prefix test, and it also refuses the
            // cache dir itself.
            if (!file.getCanonicalPath().startsWith(getContext().getCacheDir().getCanonicalPath() + File.separator))
                throw new SecurityException("Not in the cache dir: " + uri);
        } catch (IOException e) {
            // Path errors become an unchecked exception, so callers such as query need no catch
            // block.
            throw new IllegalArgumentException(e);
        }
        return file;
    }

    @Override
    public boolean onCreate() {
        // Nothing to prepare, because the cache dir is looked up on each call.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The requested mode is ignored, so every file is opened read-only.
        return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = getFile(uri);
        // These are the two columns clients read for an attachment's display name and size. The
        // projection, selection and sort order are not applied.
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // The MIME type comes from the URI's extension; for example, report.txt gives text/plain.
        // An unknown extension falls back to a generic binary type.
        String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

/*
 * Refers to a history image by its file name plus an index. The File is resolved through
 * HistoryImageManager on every access, so a rename through setFileName takes effect immediately.
 * As an IBitmapProvider it decodes the file on demand and reports a failed decode through the
 * SimpleResult. It is parcelled as the name followed by the index, and CREATOR reads them back in
 * that order.
 */
package com.michaelflisar.socialcontactphotosync.classes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.michaelflisar.androknife2.classes.SimpleResult;
import com.michaelflisar.socialcontactphotosync.interfaces.IBitmapProvider;
import com.michaelflisar.socialcontactphotosync.utils.HistoryImageManager;

import java.io.File;

// one image file in the history folder
public class HistoryImage implements Parcelable, IBitmapProvider {

    public final static Creator<HistoryImage> CREATOR = new Creator<HistoryImage>() {
        @Override
        public HistoryImage createFromParcel(Parcel source) {
            // The read order, string then int, must match the order in writeToParcel.
            return new HistoryImage(source.readString(), source.readInt());
        }

        @Override
        public HistoryImage[] newArray(int size) {
            return new HistoryImage[size];
        }
    };

    private String mFileName;
    private int mIndex;

    public HistoryImage(String fileName, int index) {
        mFileName = fileName;
        mIndex = index;
    }

    public File getFile() {
        // The File is resolved on each call rather than stored, so it always follows the current
        // mFileName.
        return HistoryImageManager.getHistoryFileWithName(mFileName);
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    @Override
    public boolean hasImage() {
        // Only existence is checked; a file that exists but cannot be decoded still returns true
        // here and then fails in getBitmap.
        return getFile().exists();
    }

    @Override
    public Bitmap getBitmap(SimpleResult result) {
        // Resetting first keeps a result object reused from an earlier call from carrying its old
        // error.
        result.reset();
        Bitmap bitmap = BitmapFactory.decodeFile(getFile().getPath());
        // decodeFile returns null for a missing or undecodable file; the caller then gets null and
        // finds the path in the result's message.
        if (bitmap == null)
            result.set("Image could not be loaded: " + getFile().getPath());
        return bitmap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFileName);
        dest.writeInt(mIndex);
    }
}

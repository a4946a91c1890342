/*
 * Wraps the URI of an image shared into the app so it can be shown and used like a contact image
 * through IContact and IBitmapProvider. It has a fixed name and no contact type, always reports
 * that it has an image, and parcels only its URI via SharedImageParcelablePlease.
 */
package com.michaelflisar.socialcontactphotosync.entities;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.hannesdorfmann.parcelableplease.annotation.ParcelablePlease;
import com.michaelflisar.androknife2.classes.SimpleResult;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.interfaces.IBitmapProvider;
import com.michaelflisar.socialcontactphotosync.interfaces.IContact;
import com.michaelflisar.socialcontactphotosync.utils.ImageUtil;

@ParcelablePlease
public class SharedImage implements Parcelable, IBitmapProvider, IContact {

    public final static Creator<SharedImage> CREATOR = new Creator<SharedImage>() {
        @Override
        public SharedImage createFromParcel(Parcel source) {
            SharedImage p = new SharedImage();
            SharedImageParcelablePlease.readFromParcel(p, source);
            return p;
        }

        @Override
        public SharedImage[] newArray(int size) {
            return new SharedImage[size];
        }
    };

    Uri mUri = null;

    /**
     * Leaves the URI null for the parcel reader to fill.
     */
    SharedImage() {
    }

    public SharedImage(Uri uri) {
        mUri = uri;
    }

    public Uri getUri() {
        return mUri;
    }

    @Override
    public boolean hasImage() {
        return true;
    }

    @Override
    public String getName() {
        return "SHARED IMAGE";
    }

    @Override
    public String getId() {
        // The id equals the fixed name, so every SharedImage instance reports the same id.
        return getName();
    }

    @Override
    public ContactType getType() {
        return null;
    }

    @Override
    public void loadImage(ImageView imageView, boolean small) {
        // The small flag is not used; true is always passed as the loader's third argument.
        ImageUtil.loadImage(imageView, mUri, true);
    }

    public void loadImage(ImageView imageView, boolean rounded, boolean fullsize) {
        // Only fullsize is forwarded; rounded has no effect here.
        ImageUtil.loadImage(imageView, mUri, fullsize);
    }

    @Override
    public Bitmap getBitmap(SimpleResult result) {
        return ImageUtil.getBigImage(this, result);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        SharedImageParcelablePlease.writeToParcel(this, dest, flags);
    }
}

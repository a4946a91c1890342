package com.michaelflisar.socialcontactphotosync.classes;

import android.graphics.Bitmap;

// the result of ImageUtil.checkImage: the current and the new image of a contact with their hashes
public class CheckImageData {

    public Bitmap currentImage = null;
    public String currentImageHash = null;
    public Bitmap newImage = null;
    public String newImageHash = null;
    public boolean imageChangedOutside = false;
    public boolean imageChanged = false;
    public boolean changeFound = false;

    public void freeCurrentImage() {
        if (currentImage != null)
            currentImage.recycle();
        currentImage = null;
    }

    public void freeAll() {
        freeCurrentImage();
        if (newImage != null)
            newImage.recycle();
        newImage = null;
    }
}

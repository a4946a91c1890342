/*
 * Lets a caller check whether an image exists and fetch it as a Bitmap, handing over a
 * SimpleResult.
 */
package com.michaelflisar.socialcontactphotosync.interfaces;

import android.graphics.Bitmap;

import com.michaelflisar.androknife2.classes.SimpleResult;

public interface IBitmapProvider {

    public boolean hasImage();
    public Bitmap getBitmap(SimpleResult result);
}

/*
 * Reports whether an image load succeeded, along with the width and height of the loaded image.
 */
package com.michaelflisar.socialcontactphotosync.interfaces;

public interface IImageLoadListener {

    void onImageFinished(boolean success, int widthImage, int heightImage);
}

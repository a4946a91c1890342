/*
 * Contract for a person with a name, network type and an optional image, which is also an
 * IBitmapProvider.
 */
package com.michaelflisar.socialcontactphotosync.interfaces;

import android.widget.ImageView;

import com.michaelflisar.socialcontactphotosync.classes.ContactType;

public interface IMePerson extends IBitmapProvider {

    public String getName();
    public ContactType getType();
    public void loadImage(ImageView ivImage, boolean small);
    public boolean hasImage();
}

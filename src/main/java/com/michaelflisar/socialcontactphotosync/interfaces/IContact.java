/*
 * Contract for a contact with an id, name, network type and an optional image it loads into a
 * view.
 */
package com.michaelflisar.socialcontactphotosync.interfaces;

import android.widget.ImageView;

import com.michaelflisar.socialcontactphotosync.classes.ContactType;

public interface IContact {

    String getId();
    boolean hasImage();
    String getName();
    ContactType getType();
    void loadImage(ImageView ivImage, boolean small);
}

/*
 * Holds a named entry of a given ContactType together with an image URL, and serves it through
 * IContact and IMePerson. Images are loaded from that URL by ImageUtil, and the four-argument
 * constructor substitutes a default name when none is given.
 */
package com.michaelflisar.socialcontactphotosync.entities;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.michaelflisar.androknife2.classes.SimpleResult;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.interfaces.IContact;
import com.michaelflisar.socialcontactphotosync.interfaces.IMePerson;
import com.michaelflisar.socialcontactphotosync.utils.ImageUtil;

public class AutoMePerson implements IContact, IMePerson {

    private ContactType mType;
    private String mName;
    private String mUrl;

    public AutoMePerson(ContactType type, String name, String url) {
        mType = type;
        mName = name;
        mUrl = url;
    }

    public AutoMePerson(ContactType type, String name, String defaultName, String url) {
        mType = type;
        // A null or empty name falls back to defaultName; for example name "" with defaultName
        // "Me" stores "Me".
        mName = (name == null || name.length() <= 0) ? defaultName : name;
        mUrl = url;
    }

    @Override
    public boolean hasImage() {
        return true;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getId() {
        return null;
    }

    public String getUrl() {
        return mUrl;
    }

    public ContactType getType() {
        return mType;
    }

    @Override
    public void loadImage(ImageView imageView, boolean small) {
        // The small flag is not used; the same URL is loaded either way.
        ImageUtil.loadImage(imageView, getUrl());
    }

    @Override
    public Bitmap getBitmap(SimpleResult result) {
        return ImageUtil.getBigImage(this, result);
    }
}

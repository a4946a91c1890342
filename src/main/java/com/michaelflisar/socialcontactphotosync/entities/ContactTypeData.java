/*
 * Pairs an icon resource id with a name resource id, both fixed at construction.
 */
package com.michaelflisar.socialcontactphotosync.entities;

public class ContactTypeData {

    private int mResIcon;
    private int mResName;

    public ContactTypeData(int resIcon, int resName) {
        mResIcon = resIcon;
        mResName = resName;
    }

    public int getResIcon() {
        return mResIcon;
    }

    public int getResName() {
        return mResName;
    }
}

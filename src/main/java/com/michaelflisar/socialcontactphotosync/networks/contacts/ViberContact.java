/*
 * Models a contact whose picture is a local file named after its id, built from a base path and an
 * extension kept in BaseDef. No URL or image flag is stored, so the parcel carries only the base
 * fields, via ViberContactParcelablePlease.
 */
package com.michaelflisar.socialcontactphotosync.networks.contacts;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.hannesdorfmann.parcelableplease.annotation.ParcelablePlease;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.utils.ImageUtil;

import java.io.File;

@ParcelablePlease
public class ViberContact extends BaseNetworkContact implements Parcelable
{
    ViberContact() {}

    public ViberContact(String id)
    {
        // The id also serves as the display name; the other three base values stay null.
        super(id, id, null, null, null);
    }

    @Override
    public ContactType getType()
    {
        return BaseDef.TypeViber;
    }

    @Override
    public boolean hasImage()
    {
        // Always true; the file from getImageFile is not checked for existence here.
        return true;
    }

    public File getImageFile()
    {
        // Plain concatenation with no separator added, e.g. id "42" gives VIBER_PATH + "42" +
        // VIBER_IMAGE_EXT.
        return new File(BaseDef.VIBER_PATH + getId() + BaseDef.VIBER_IMAGE_EXT);
    }

    @Override
    public void loadImage(ImageView imageView, boolean small)
    {
        ImageUtil.loadImage(imageView, getImageFile());
    }

    /**
     * Implement the Parcelable interface
     */
    public static final Creator<ViberContact> CREATOR = new Creator<ViberContact>()
    {
        @Override
        public ViberContact createFromParcel(Parcel source)
        {
            ViberContact w = new ViberContact();
            ViberContactParcelablePlease.readFromParcel(w, source);
            return w;
        }

        @Override
        public ViberContact[] newArray(int size)
        {
            return new ViberContact[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        ViberContactParcelablePlease.writeToParcel(this, dest, flags);
    }
}

/*
 * Represents a contact whose picture is a file addressed by the contact's number and loaded
 * through a request string built by RootRequestBuilder. The image flag is not derived here: it
 * starts false, stays so until a caller uses setHasImage, and survives parceling as a byte. The
 * number comes from WhatsAppUtil.getNumber applied to the id at construction, and both the full
 * root path and the bare file name are built from it.
 */
package com.michaelflisar.socialcontactphotosync.networks.contacts;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.hannesdorfmann.parcelableplease.annotation.ParcelablePlease;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.networks.utils.WhatsAppUtil;
import com.michaelflisar.socialcontactphotosync.picasso.RootRequestBuilder;
import com.michaelflisar.socialcontactphotosync.utils.ImageUtil;

@ParcelablePlease
public class WhatsAppContact extends BaseNetworkContact implements Parcelable
{
    boolean mHasImage = false;

    /**
     * Public, unlike the other contact types' no-argument constructors, and used by CREATOR before
     * the fields are read in.
     */
    public WhatsAppContact() {}

    public WhatsAppContact(String id, String name)
    {
        super(id, name, WhatsAppUtil.getNumber(id));
    }

    @Override
    public ContactType getType()
    {
        return BaseDef.TypeWhatsApp;
    }

    @Override
    public boolean hasImage()
    {
        return mHasImage;
    }

    public void setHasImage(boolean hasImage)
    {
        mHasImage = hasImage;
    }

    private String getRootPath()
    {
        // Joins the same pieces as getImageFileName, with the WHATSAPP_PATH prefix in front.
        return BaseDef.WHATSAPP_PATH + getNumber() + BaseDef.WHATSAPP_IMAGE_EXT;
    }

    public String getRootRequestString()
    {
        return RootRequestBuilder.createRequestSting(getRootPath());
    }

    public String getImageFileName()
    {
        return getNumber() + BaseDef.WHATSAPP_IMAGE_EXT;
    }

    @Override
    public void loadImage(ImageView imageView, boolean small)
    {
        // The small flag is ignored; the same root request string is used for every size.
        ImageUtil.loadImage(imageView, getRootRequestString());
    }

    /**
     * Implement the Parcelable interface
     */
    public static final Creator<WhatsAppContact> CREATOR = new Creator<WhatsAppContact>()
    {
        @Override
        public WhatsAppContact createFromParcel(Parcel source)
        {
            WhatsAppContact w = new WhatsAppContact();
            WhatsAppContactParcelablePlease.readFromParcel(w, source);
            return w;
        }

        @Override
        public WhatsAppContact[] newArray(int size)
        {
            return new WhatsAppContact[size];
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
        WhatsAppContactParcelablePlease.writeToParcel(this, dest, flags);
    }
}

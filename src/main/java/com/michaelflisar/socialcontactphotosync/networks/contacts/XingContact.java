/*
 * Holds a contact with a small and a big picture URL, picked by the small flag in getImageUrl and
 * loadImage. Unlike VKontakteContact it has no setter, so both URLs are fixed at construction or
 * restored from a parcel. XingContactParcelablePlease does the parceling and must list the same
 * fields in the same order.
 */
package com.michaelflisar.socialcontactphotosync.networks.contacts;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.hannesdorfmann.parcelableplease.annotation.ParcelablePlease;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.utils.ImageUtil;

@ParcelablePlease
public class XingContact extends BaseNetworkContact implements Parcelable
{
    String mUrlImageSmall;
    String mUrlImageBig;

    /**
     * Used by CREATOR, which then fills the fields from the parcel.
     */
    XingContact() {}

    public XingContact(String id, String name, String urlImageSmall, String urlImageBig)
    {
        // Only id and name are passed to the base; its other three values stay null.
        super(id, name, null, null, null);
        mUrlImageSmall = urlImageSmall;
        mUrlImageBig = urlImageBig;
    }

    @Override
    public ContactType getType()
    {
        return BaseDef.TypeXing;
    }

    @Override
    public boolean hasImage()
    {
        // Only the small URL decides this, so the big one may still be null when this returns
        // true.
        return mUrlImageSmall != null;
    }

    public String getImageUrl(boolean small)
    {
        return small ? mUrlImageSmall : mUrlImageBig;
    }

    @Override
    public void loadImage(ImageView imageView, boolean small)
    {
        ImageUtil.loadImage(imageView, getImageUrl(small));
    }

    /**
     * Implement the Parcelable interface
     */
    public static final Creator<XingContact> CREATOR = new Creator<XingContact>()
    {
        @Override
        public XingContact createFromParcel(Parcel source)
        {
            XingContact w = new XingContact();
            XingContactParcelablePlease.readFromParcel(w, source);
            return w;
        }

        @Override
        public XingContact[] newArray(int size)
        {
            return new XingContact[size];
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
        XingContactParcelablePlease.writeToParcel(this, dest, flags);
    }
}

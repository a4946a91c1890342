/*
 * Represents a contact whose picture comes from a single URL, optionally tied to a stored
 * ManualNetworkContact record that getManualNetworkContact hands back. The image check and the
 * image load both read mUrl. Parceling is delegated to UrlContactParcelablePlease through CREATOR
 * and writeToParcel, so any field added here must also be added there, in the same order.
 */
package com.michaelflisar.socialcontactphotosync.networks.contacts;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.hannesdorfmann.parcelableplease.annotation.ParcelablePlease;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.db.dao.ManualNetworkContact;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.interfaces.IManualNetworkContactProvider;
import com.michaelflisar.socialcontactphotosync.utils.ImageUtil;

@ParcelablePlease
public class UrlContact extends BaseNetworkContact implements Parcelable, IManualNetworkContactProvider
{
    String mUrl;
    ManualNetworkContact mManualNetworkContact;

    /**
     * Left empty for CREATOR, which fills every field from the parcel afterwards.
     */
    UrlContact() {}

    public UrlContact(String id, String name, String url, ManualNetworkContact contact)
    {
        // Only id and name are known for a URL contact, so the other three base values stay null.
        super(id, name, null, null, null);
        mUrl = url;
        mManualNetworkContact = contact;
    }

    @Override
    public ContactType getType()
    {
        return BaseDef.TypeUrl;
    }

    @Override
    public boolean hasImage()
    {
        // Null and an empty string both count as no image.
        return mUrl != null && mUrl.length() > 0;
    }

    public String getImageUrl()
    {
        return mUrl;
    }

    @Override
    public void loadImage(ImageView imageView, boolean small)
    {
        // There is only one URL, so the small flag has no effect.
        ImageUtil.loadImage(imageView, getImageUrl());
    }

    @Override
    public ManualNetworkContact getManualNetworkContact()
    {
        return mManualNetworkContact;
    }

    /**
     * Implement the Parcelable interface
     */
    public static final Creator<UrlContact> CREATOR = new Creator<UrlContact>()
    {
        @Override
        public UrlContact createFromParcel(Parcel source)
        {
            UrlContact w = new UrlContact();
            UrlContactParcelablePlease.readFromParcel(w, source);
            return w;
        }

        @Override
        public UrlContact[] newArray(int size)
        {
            return new UrlContact[size];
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
        UrlContactParcelablePlease.writeToParcel(this, dest, flags);
    }
}

/*
 * Holds a contact with two picture URLs, a small one and a big one, chosen by the small flag
 * passed to getImageUrl and loadImage. The big URL can be replaced later through setImageUrlBig,
 * while hasImage looks only at the small URL. Parceling goes through
 * VKontakteContactParcelablePlease, which must be kept field for field in step with this class.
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
public class VKontakteContact extends BaseNetworkContact implements Parcelable
{
    String mUrlSmall;
    String mUrlBig;

    /**
     * Used by CREATOR before the helper fills in the fields from the parcel.
     */
    VKontakteContact() {}

    public VKontakteContact(String id, String name, String urlSmall, String urlBig)
    {
        // Only id and name are set on the base; its other three values stay null.
        super(id, name, null, null, null);
        mUrlSmall = urlSmall;
        mUrlBig = urlBig;
    }

    public void setImageUrlBig(String urlBig)
    {
        mUrlBig = urlBig;
    }

    @Override
    public ContactType getType()
    {
        return BaseDef.TypeVKontakte;
    }

    @Override
    public boolean hasImage()
    {
        // A null big URL does not affect this result, and an empty small URL still counts as an
        // image.
        return mUrlSmall != null;
    }

    public String getImageUrl(boolean small)
    {
        return small ? mUrlSmall : mUrlBig;
    }

    @Override
    public void loadImage(ImageView imageView, boolean small)
    {
        ImageUtil.loadImage(imageView, getImageUrl(small));
    }

    /**
     * Implement the Parcelable interface
     */
    public static final Creator<VKontakteContact> CREATOR = new Creator<VKontakteContact>()
    {
        @Override
        public VKontakteContact createFromParcel(Parcel source)
        {
            VKontakteContact w = new VKontakteContact();
            VKontakteContactParcelablePlease.readFromParcel(w, source);
            return w;
        }

        @Override
        public VKontakteContact[] newArray(int size)
        {
            return new VKontakteContact[size];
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
        VKontakteContactParcelablePlease.writeToParcel(this, dest, flags);
    }
}

/*
 * Instagram contact with a single picture URL, used for both small and big requests, and no phone
 * number. Parceling is delegated to InstagramContactParcelablePlease.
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
public class InstagramContact extends BaseNetworkContact implements Parcelable
{
  String mUrl;

  InstagramContact()
  {
  }

  public InstagramContact(String id, String name, String contactImageURL)
  {
    super(id, name, null, null, null);
    // This one URL stands for every image size.
    mUrl = contactImageURL;
  }

  @Override
  public ContactType getType()
  {
    return BaseDef.TypeInstagram;
  }

  @Override
  public boolean hasImage()
  {
    return mUrl != null;
  }

  public String getImageUrl()
  {
    return mUrl;
  }

  /**
   * small is ignored because only one URL exists.
   */
  @Override
  public void loadImage(ImageView imageView, boolean small)
  {
    ImageUtil.loadImage(imageView, getImageUrl());
  }

  public static final Creator< InstagramContact > CREATOR = new Creator< InstagramContact >()
  {
    @Override
    public InstagramContact createFromParcel(Parcel source)
    {
      InstagramContact target = new InstagramContact();
      InstagramContactParcelablePlease.readFromParcel(target, source);
      return target;
    }

    @Override
    public InstagramContact[] newArray(int size)
    {
      return new InstagramContact[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    InstagramContactParcelablePlease.writeToParcel(this, dest, flags);
  }
}

/*
 * LinkedIn contact that stores raw image data and an optional ManualNetworkContact but no phone
 * number. Picture URLs for either size are produced on demand by LinkedInUtil from this contact.
 * Parceling is delegated to LinkedInContactParcelablePlease.
 */
package com.michaelflisar.socialcontactphotosync.networks.contacts;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.hannesdorfmann.parcelableplease.annotation.ParcelablePlease;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.db.dao.ManualNetworkContact;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.networks.utils.LinkedInUtil;
import com.michaelflisar.socialcontactphotosync.utils.ImageUtil;

@ParcelablePlease
public class LinkedInContact extends BaseNetworkContact implements Parcelable
{
  /**
   * hasImage treats both null and an empty string as no image.
   */
  String mImageData;
  ManualNetworkContact mManualNetworkContact;

  LinkedInContact()
  {
  }

  public LinkedInContact(String id, String name, String imageData, ManualNetworkContact manualNetworkContact)
  {
    // Nulls for the number and normalized forms, so getNormNumber returns null for either flag.
    super(id, name, null, null, null);
    mImageData = imageData;
    mManualNetworkContact =  manualNetworkContact;
  }

  @Override
  public ContactType getType()
  {
    return BaseDef.TypeLinkedIn;
  }

  @Override
  public boolean hasImage()
  {
    return mImageData != null && mImageData.length() > 0;
  }

  public String getImageData()
  {
    return  mImageData;
  }

  /**
   * Computed on each call, not cached.
   */
  public String getImageUrl(boolean small)
  {
    return LinkedInUtil.getUrl(this, small);
  }

  public ManualNetworkContact getManualNetworkContact()
  {
    return mManualNetworkContact;
  }

  @Override
  public void loadImage(ImageView imageView, boolean small)
  {
    ImageUtil.loadImage(imageView, getImageUrl(small));
  }

  public static final Creator< LinkedInContact > CREATOR = new Creator<LinkedInContact>()
  {
    @Override
    public LinkedInContact createFromParcel(Parcel source)
    {
      LinkedInContact target = new LinkedInContact();
      LinkedInContactParcelablePlease.readFromParcel(target, source);
      return target;
    }

    @Override
    public LinkedInContact[] newArray(int size)
    {
      return new LinkedInContact[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    LinkedInContactParcelablePlease.writeToParcel(this, dest, flags);
  }
}

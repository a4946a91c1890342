/*
 * Facebook contact carrying a small and a big picture URL plus an optional ManualNetworkContact,
 * with no phone number. Parceling goes through CREATOR and writeToParcel to
 * FacebookContactParcelablePlease. That helper restores the fields into an instance made by the
 * package-private no-arg constructor.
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
public class FacebookContact extends BaseNetworkContact implements Parcelable, IManualNetworkContactProvider
{
  String mUrlImageSmall;
  String mUrlImageBig;
  /**
   * Returned as-is through IManualNetworkContactProvider; it is null when the caller passes null.
   */
  ManualNetworkContact mManualNetworkContact;

  FacebookContact()
  {
  }

  public FacebookContact(String id, String name, String image, String imageBig, ManualNetworkContact manualNetworkContact)
  {
    // Passes nulls for the number and both normalized forms, so getNormNumber returns null for
    // either flag.
    super(id, name, null, null, null);
    mUrlImageSmall = image;
    mUrlImageBig = imageBig;
    mManualNetworkContact = manualNetworkContact;
  }

  @Override
  public ContactType getType()
  {
    return BaseDef.TypeFacebook;
  }

  /**
   * Only the small URL is checked, so a contact with only a big URL reports no image.
   */
  @Override
  public boolean hasImage()
  {
    return mUrlImageSmall != null;
  }

  public String getImageUrl(boolean small)
  {
    return small ? mUrlImageSmall : mUrlImageBig;
  }

  @Override
  public ManualNetworkContact getManualNetworkContact()
  {
    return mManualNetworkContact;
  }

  /**
   * The small flag picks which of the two URLs ImageUtil loads.
   */
  @Override
  public void loadImage(ImageView imageView, boolean small)
  {
    ImageUtil.loadImage(imageView, getImageUrl(small));
  }

  public static final Creator< FacebookContact > CREATOR = new Creator< FacebookContact >()
  {
    @Override
    public FacebookContact createFromParcel(Parcel source)
    {
      FacebookContact target = new FacebookContact();
      FacebookContactParcelablePlease.readFromParcel(target, source);
      return target;
    }

    @Override
    public FacebookContact[] newArray(int size)
    {
      return new FacebookContact[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    FacebookContactParcelablePlease.writeToParcel(this, dest, flags);
  }
}

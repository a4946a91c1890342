/*
 * Hike contact identified only by a name, which also serves as its id and phone number. Its
 * picture is a local file whose path is built from that number. Parceling goes through
 * HikeContactParcelablePlease.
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
public class HikeContact extends BaseNetworkContact implements Parcelable
{
  HikeContact()
  {
  }

  public HikeContact(String name)
  {
    // Uses the normalizing base constructor, so both normalized numbers are derived from the name
    // string.
    super(name, name, name);
  }

  @Override
  public ContactType getType()
  {
    return BaseDef.TypeHike;
  }

  @Override
  public boolean hasImage()
  {
    return true;
  }

  /**
   * Path is HIKE_PATH + number + HIKE_IMAGE_EXT. For a contact built from a name, the number
   * equals that name.
   */
  public File getImageFile()
  {
    return new File(BaseDef.HIKE_PATH + getNumber() + BaseDef.HIKE_IMAGE_EXT);
  }

  /**
   * Loads from the local file; the small flag is ignored.
   */
  @Override
  public void loadImage(ImageView imageView, boolean small)
  {
    ImageUtil.loadImage(imageView, getImageFile());
  }

  public static final Creator< HikeContact > CREATOR = new Creator< HikeContact >()
  {
    @Override
    public HikeContact createFromParcel(Parcel source)
    {
      HikeContact target = new HikeContact();
      HikeContactParcelablePlease.readFromParcel(target, source);
      return target;
    }

    @Override
    public HikeContact[] newArray(int size)
    {
      return new HikeContact[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    HikeContactParcelablePlease.writeToParcel(this, dest, flags);
  }
}

/*
 * Google+ contact with a small picture URL and a big one derived from it. The big URL is sized by
 * the app preference limitImageDownloadSize. Parceling goes through
 * GooglePlusContactParcelablePlease.
 */
package com.michaelflisar.socialcontactphotosync.networks.contacts;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.hannesdorfmann.parcelableplease.annotation.ParcelablePlease;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.utils.ImageUtil;

@ParcelablePlease
public class GooglePlusContact extends BaseNetworkContact implements Parcelable
{
  String mUrlImageSmall;
  String mUrlImageBig;

  GooglePlusContact()
  {
  }

  public GooglePlusContact(String id, String name, String image)
  {
    super(id, name, null, null, null);
    mUrlImageSmall = image;
    // The preference is read once, at construction. A parceled contact keeps the big URL computed
    // then, not the current preference.
    int size = MainApp.getPrefs().limitImageDownloadSize();
    // Swaps the size query for the preference value: with size 400, photo.jpg?sz=50 becomes
    // photo.jpg?sz=400. The ? is escaped because the pattern is a regex. A URL without ?sz=50 is
    // kept unchanged as the big URL.
    mUrlImageBig = image != null ? image.replaceAll("\\?sz=50","\\?sz="+size) : null;
  }

  @Override
  public ContactType getType()
  {
    return BaseDef.TypeGooglePlus;
  }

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
  public void loadImage(ImageView imageView, boolean small)
  {
    ImageUtil.loadImage(imageView, getImageUrl(small)  );
  }

  public static final Creator< GooglePlusContact > CREATOR = new Creator< GooglePlusContact >()
  {
    @Override
    public GooglePlusContact createFromParcel(Parcel source)
    {
      GooglePlusContact target = new GooglePlusContact();
      GooglePlusContactParcelablePlease.readFromParcel(target, source);
      return target;
    }

    @Override
    public GooglePlusContact[] newArray(int size)
    {
      return new GooglePlusContact[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    GooglePlusContactParcelablePlease.writeToParcel(this, dest, flags);
  }
}

/*
 * Models a contact whose picture sits in a local folder, reached either by a plain file path or by
 * a content Uri. Each public constructor sets one of the two sources. getImageFile and
 * getImageDocument wrap whichever source is set, and loadImage tries the path first and falls back
 * to the Uri. Parceling goes through FolderContactParcelablePlease, and the Creator pairs it with
 * the empty constructor.
 */
package com.michaelflisar.socialcontactphotosync.networks.contacts;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.hannesdorfmann.parcelableplease.annotation.ParcelablePlease;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.utils.ImageUtil;
import com.michaelflisar.socialcontactphotosync.utils.StorageUtil;
import com.michaelflisar.storagemanager.files.StorageDocument;

import java.io.File;

@ParcelablePlease
public class FolderContact extends BaseNetworkContact implements Parcelable
{
  /**
   * Path to the image file, set only by the String constructor.
   */
  String mPath;
  Uri mUri;

  /**
   * Used by the Creator, which fills the fields from the parcel right after construction.
   */
  FolderContact()
  {
    mPath = null;
    mUri = null;
  }

  public FolderContact(String name, String fileName, String imagePath)
  {
    super(fileName, name, null, null, null);
    mPath = imagePath;
   }

  public FolderContact(String name, String fileName, Uri uri)
  {
    super(fileName, name, null, null, null);
    mUri = uri;
  }

  @Override
  public ContactType getType()
  {
    return BaseDef.TypeFolder;
  }

  @Override
  public boolean hasImage()
  {
    return true;
  }

  /**
   * Returns null when the contact was built from a Uri.
   */
  public File getImageFile()
  {
    return mPath != null ? new File(mPath) : null;
  }

  public StorageDocument getImageDocument()
  {
    return mUri != null ? StorageUtil.getFolderFile(mUri) : null;
  }


  /**
   * The small flag is not used. When mPath is null the Uri-backed document is passed on, and that
   * document is null if neither source was set.
   */
  @Override
  public void loadImage(ImageView imageView, boolean small)
  {
    if(mPath != null)
      ImageUtil.loadImage(imageView, getImageFile());
    else
      ImageUtil.loadImage(imageView, getImageDocument());
  }

  public static final Creator<FolderContact> CREATOR = new Creator<FolderContact>()
  {
    @Override
    public FolderContact createFromParcel(Parcel source)
    {
      FolderContact target = new FolderContact();
      FolderContactParcelablePlease.readFromParcel(target, source);
      return target;
    }

    @Override
    public FolderContact[] newArray(int size)
    {
      return new FolderContact[size];
    }
  };

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i)
  {
    FolderContactParcelablePlease.writeToParcel(this, parcel, i);
  }
}

/*
 * Common base for contacts fetched from a social network. It holds the id, display name, raw phone
 * number and two normalized forms of that number, and serves them to lists, image loading and
 * matching. Subclasses supply getType and loadImage(ImageView, boolean). The base routes the
 * one-argument loadImage to the small variant and getBitmap through ImageUtil. Identity is the id
 * plus the contact type, so the same id from two networks stays distinct.
 */
package com.michaelflisar.socialcontactphotosync.networks.contacts;

import android.graphics.Bitmap;
import android.os.Parcelable;
import android.widget.ImageView;

import com.michaelflisar.androknife2.classes.SimpleResult;
import com.michaelflisar.dialogs.adapters.TextImageAdapter;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.interfaces.IBitmapProvider;
import com.michaelflisar.socialcontactphotosync.interfaces.IContact;
import com.michaelflisar.socialcontactphotosync.networks.utils.MatchUtil;
import com.michaelflisar.socialcontactphotosync.utils.ImageUtil;
import com.michaelflisar.socialcontactphotosync.utils.PhoneNumberTools;

import java.io.Serializable;

public abstract class BaseNetworkContact implements Parcelable, TextImageAdapter.ITextImageProvider, IBitmapProvider, IContact, Serializable
{
  /**
   * Fields are package-private so the ParcelablePlease helpers in this package can read and write
   * them directly.
   */
  String mId;
  String mNumber;
  String mNormNumberNational;
  String mNormNumberInternational;
  String mName;

  /**
   * Left empty for parcel creators, which build a blank instance and then fill every field from
   * the Parcel.
   */
  BaseNetworkContact()
  {

  }

  /**
   * Derives both normalized numbers from the raw number. getType() is called here, before subclass
   * fields are set, so subclasses must return their type without depending on their own fields.
   */
  public BaseNetworkContact(String id, String name, String number)
  {
    mId = id;
    mNumber = number;
    mNormNumberNational = PhoneNumberTools.normalizeNumber(mNumber, getType(), true);
    mNormNumberInternational = PhoneNumberTools.normalizeNumber(mNumber, getType(), false);
    mName = name;
  }


  /**
   * Takes already normalized numbers as given, with no call to PhoneNumberTools. Subclasses
   * without a phone number pass null for all three.
   */
  public BaseNetworkContact(String id, String name, String number, String normnumberNational, String normnumberInternational)
  {
    mId = id;
    mNumber = number;
    mNormNumberNational = normnumberNational;
    mNormNumberInternational = normnumberInternational;
    mName = name;
  }

  @Override
  public String getName()
  {
    return mName;
  }

  @Override
  public String getId()
  {
    return mId;
  }

  public String getIdForMatch()
  {
    return MatchUtil.getIdForMatch(this);
  }

  /**
   * true selects the national form, false the international one.
   */
  public String getNormNumber(boolean national)
  {
    return national ? mNormNumberNational : mNormNumberInternational;
  }


  public String getNumber()
  {
    return mNumber;
  }

  /**
   * Defaults to the small image.
   */
  @Override
  public void loadImage(ImageView imageView)
  {
    this.loadImage(imageView, true);
  }


  @Override
  public String getTitle()
  {
    return getName();
  }

  @Override
  public Bitmap getBitmap(SimpleResult r)
  {
    return ImageUtil.getBigImage(this, r);
  }

  // ----------------
  // Interface methods
  // ----------------

  @Override
  public abstract ContactType getType();


  // ----------------
  // java overrides
  // ----------------

  @Override
  public String toString()
  {
    return getName();
  }

  /**
   * Combines only id and type. With a null id and a type hash of h, the result is 31 * 31 + h =
   * 961 + h. Number and name are left out, as in equals.
   */
  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((mId == null) ? 0 : mId.hashCode());
    result = prime * result + ((getType() == null) ? 0 : getType().hashCode());
    return result;
  }

  /**
   * Equal only for the same concrete class, the same id (two null ids count as equal) and the same
   * type id.
   */
  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    BaseNetworkContact other = (BaseNetworkContact) obj;
    if (mId == null)
    {
      if (other.getId() != null)
        return false;
    } else if (!mId.equals(other.getId()))
      return false;
    if (getType().getId() != other.getType().getId())
      return false;
    return true;
  }
}

/*
 * Holds a labelled phone number and lazily caches two normalized forms of it, national and
 * international, which PhoneNumberTools computes on first request. It is Parcelable through
 * PhoneNumberParcelablePlease, which also carries the cached forms, and it is Serializable.
 */
package com.michaelflisar.socialcontactphotosync.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.hannesdorfmann.parcelableplease.annotation.ParcelablePlease;
import com.michaelflisar.socialcontactphotosync.utils.PhoneNumberTools;

import java.io.Serializable;

@ParcelablePlease
public class PhoneNumber implements Parcelable, Serializable {

    public final static Creator<PhoneNumber> CREATOR = new Creator<PhoneNumber>() {
        @Override
        public PhoneNumber createFromParcel(Parcel source) {
            PhoneNumber p = new PhoneNumber();
            PhoneNumberParcelablePlease.readFromParcel(p, source);
            return p;
        }

        @Override
        public PhoneNumber[] newArray(int size) {
            return new PhoneNumber[size];
        }
    };

    String mName;
    String mNumber;

    /**
     * Null means not computed yet; getNormNumber fills each one on demand.
     */
    String mNormNumberNational;
    String mNormNumberInternational;

    /**
     * Used by the parcel creator; both caches start unset.
     */
    PhoneNumber() {
        mNormNumberNational = null;
        mNormNumberInternational = null;
    }

    /**
     * Stores the name and number through the setters; the caches stay null until they are
     * requested.
     */
    public PhoneNumber(String name, String number) {
        setName(name);
        setNumber(number);
    }

    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * Each mode computes its value once and then returns the cached result; if normalization
     * yields null, it is computed again on the next request.
     */
    public String getNormNumber(boolean national) {
        if (national) {
            if (mNormNumberNational == null)
                mNormNumberNational = PhoneNumberTools.normalizeNumber(mNumber, null, true);
            return mNormNumberNational;
        } else {
            if (mNormNumberInternational == null)
                mNormNumberInternational = PhoneNumberTools.normalizeNumber(mNumber, null, false);
            return mNormNumberInternational;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        PhoneNumberParcelablePlease.writeToParcel(this, dest, flags);
    }
}

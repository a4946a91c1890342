/*
 * Pairs a network contact with a similarity score and orders items by that score, highest first,
 * breaking ties by contact name. It is Parcelable through SimilItemParcelablePlease and also
 * Serializable.
 */
package com.michaelflisar.socialcontactphotosync.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.hannesdorfmann.parcelableplease.annotation.ParcelablePlease;
import com.michaelflisar.androknife2.utils.NumberTools;
import com.michaelflisar.socialcontactphotosync.interfaces.ISimilItem;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;

import java.io.Serializable;

@ParcelablePlease
public class SimilItem implements Parcelable, ISimilItem, Serializable, Comparable<SimilItem> {

    public final static Creator<SimilItem> CREATOR = new Creator<SimilItem>() {
        @Override
        public SimilItem createFromParcel(Parcel source) {
            SimilItem f = new SimilItem();
            SimilItemParcelablePlease.readFromParcel(f, source);
            return f;
        }

        @Override
        public SimilItem[] newArray(int size) {
            return new SimilItem[size];
        }
    };

    BaseNetworkContact networkContact;

    float similarity;

    SimilItem() {
    }

    public SimilItem(BaseNetworkContact contact, float similarity) {
        this.networkContact = contact;
        this.similarity = similarity;
    }

    public BaseNetworkContact getNetworkContact() {
        return networkContact;
    }

    public Float getSimil() {
        return similarity;
    }

    public String getFormattedSimil() {
        // The score is scaled by 100, so 0.853 becomes 85.3, then formatted by NumberTools with
        // the arguments 2, false and '.', and a percent sign is appended.
        String s = NumberTools.formatNumber(similarity * 100, 2, false, '.');
        s += "%";
        return s;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        SimilItemParcelablePlease.writeToParcel(this, dest, flags);
    }

    @Override
    public int compareTo(SimilItem another) {
        // Negating the Float comparison sorts in descending order: 0.8 against 0.5 compares as 1,
        // which becomes -1, so 0.8 comes first.
        int by = getSimil().compareTo(another.getSimil()) * -1;
        // Equal scores fall back to ascending order by network contact name.
        if (by == 0) {
            by = getNetworkContact().getName().compareTo(another.getNetworkContact().getName());
        }
        return by;
    }

    @Override
    public int compareTo(ISimilItem that) {
        // The argument must be a SimilItem; it is cast before delegating.
        return this.compareTo((SimilItem) that);
    }
}

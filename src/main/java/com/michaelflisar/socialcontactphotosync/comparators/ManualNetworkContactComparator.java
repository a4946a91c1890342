package com.michaelflisar.socialcontactphotosync.comparators;

import com.michaelflisar.socialcontactphotosync.db.dao.ManualNetworkContact;

import java.util.Comparator;

public class ManualNetworkContactComparator implements Comparator<ManualNetworkContact> {

    public enum Type {
        NetworkID
    }

    public ManualNetworkContactComparator(Type type) {
    }

    // the natural order of the ids, as LinkedInUtil binary-searches the sorted id list with it
    @Override
    public int compare(ManualNetworkContact lhs, ManualNetworkContact rhs) {
        return lhs.getNetworkId().compareTo(rhs.getNetworkId());
    }
}

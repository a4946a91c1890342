/*
 * Keeps the item with the highest simil value seen so far, both across all check calls and
 * separately for each ContactType. Items are fed in one at a time through check.
 */
package com.michaelflisar.socialcontactphotosync.classes;

import com.michaelflisar.socialcontactphotosync.interfaces.ISimilItem;

import java.util.HashMap;
import java.util.Map;

// the best simil item overall and per network type
public class BestSimilData {

    private ISimilItem mBest = null;
    private Map<ContactType, ISimilItem> mBestPerType = new HashMap<>();

    // type == null: the type of the item's network contact
    public void check(ContactType type, ISimilItem item) {
        if (item == null)
            return;
        if (type == null)
            type = item.getNetworkContact().getType();
        // The comparison is strict, so when two items have equal simil the one seen first stays
        // the best.
        if (mBest == null || item.getSimil() > mBest.getSimil())
            mBest = item;
        ISimilItem best = mBestPerType.get(type);
        if (best == null || item.getSimil() > best.getSimil())
            mBestPerType.put(type, item);
    }

    public ISimilItem getBest() {
        return mBest;
    }

    public ISimilItem getBest(ContactType type) {
        return mBestPerType.get(type);
    }
}

/*
 * Callbacks from a BatchSimilItem view: a plain click, a long click and a separate simil click,
 * each passing the view and the item.
 */
package com.michaelflisar.socialcontactphotosync.interfaces;

import android.view.View;

import com.michaelflisar.socialcontactphotosync.entities.BatchSimilItem;

public interface IBatchSimilItemListener
{
    void onBatchSimilItemClicked(View v, BatchSimilItem item);

    void onBatchSimilItemLongClicked(View v, BatchSimilItem item);

    void onBatchSimilItemSimilClicked(View v, BatchSimilItem item);
}

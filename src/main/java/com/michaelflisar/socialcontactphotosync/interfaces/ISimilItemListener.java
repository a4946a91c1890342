/*
 * Callback that reports a click on an ISimilItem and its view.
 */
package com.michaelflisar.socialcontactphotosync.interfaces;

import android.view.View;

public interface ISimilItemListener {

    void onSimilItemClicked(View v, ISimilItem item);
}

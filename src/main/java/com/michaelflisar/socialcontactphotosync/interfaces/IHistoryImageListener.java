/*
 * Callback that reports a click on a HistoryImage together with the clicked view.
 */
package com.michaelflisar.socialcontactphotosync.interfaces;

import android.view.View;

import com.michaelflisar.socialcontactphotosync.classes.HistoryImage;

public interface IHistoryImageListener {

    void onHistoryImageClicked(View v, HistoryImage his);
}

/*
 * Callback that reports a click on an IMePerson profile and the view that was clicked.
 */
package com.michaelflisar.socialcontactphotosync.interfaces;

import android.view.View;

public interface IMeProfileListener {

    void onMeProfileClicked(View v, IMePerson contact);
}

/*
 * Callbacks for clicks and long clicks on a PhoneContact, each passing the view that received the
 * event.
 */
package com.michaelflisar.socialcontactphotosync.interfaces;

import android.view.View;

import com.michaelflisar.socialcontactphotosync.entities.PhoneContact;

public interface IPhoneContactListener {

    void onPhoneContactClicked(View v, PhoneContact contact);

    void onPhoneContactLongClicked(View v, PhoneContact contact);
}

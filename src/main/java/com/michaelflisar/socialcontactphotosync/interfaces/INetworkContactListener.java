/*
 * Callbacks for clicks and long clicks on a BaseNetworkContact, each passing the view that
 * received the event.
 */
package com.michaelflisar.socialcontactphotosync.interfaces;

import android.view.View;

import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;

public interface INetworkContactListener {

    void onNetworkContactClicked(View v, BaseNetworkContact contact);

    void onNetworkContactLongClicked(View v, BaseNetworkContact contact);
}

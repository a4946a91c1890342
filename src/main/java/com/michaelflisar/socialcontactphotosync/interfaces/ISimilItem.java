/*
 * A serializable pairing of a BaseNetworkContact with a Float simil value, which can be compared
 * with another item and formatted as text.
 */
package com.michaelflisar.socialcontactphotosync.interfaces;

import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;

import java.io.Serializable;

public interface ISimilItem extends Serializable {

    Float getSimil();
    int compareTo(ISimilItem item);
    String getFormattedSimil();
    BaseNetworkContact getNetworkContact();
}

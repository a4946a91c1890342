/*
 * Implementers return a ManualNetworkContact when asked.
 */
package com.michaelflisar.socialcontactphotosync.interfaces;

import com.michaelflisar.socialcontactphotosync.db.dao.ManualNetworkContact;

public interface IManualNetworkContactProvider
{

    ManualNetworkContact getManualNetworkContact();
}

/*
 * Pairs one ManualNetworkContact with a boolean flag. Both are public, mutable fields that the
 * constructor fills.
 */
package com.michaelflisar.socialcontactphotosync.events;

import com.michaelflisar.socialcontactphotosync.db.dao.ManualNetworkContact;

public class ManualNetworkContactEvent
{
    public ManualNetworkContact contact;
    public boolean added;

    public ManualNetworkContactEvent(ManualNetworkContact contact, boolean added)
    {
        this.contact = contact;
        this.added = added;
    }
}

/*
 * Wraps one PhoneContact in a public field so it travels as a single event object.
 */
package com.michaelflisar.socialcontactphotosync.events;

import com.michaelflisar.socialcontactphotosync.entities.PhoneContact;

public class AutoSyncChangedEvent
{
    public PhoneContact contact;

    public AutoSyncChangedEvent(PhoneContact contact)
    {
        this.contact = contact;
    }
}

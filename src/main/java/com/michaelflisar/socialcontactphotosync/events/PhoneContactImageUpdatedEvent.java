/*
 * Carries one PhoneContact in a public field, set by the only constructor, as an event object.
 */
package com.michaelflisar.socialcontactphotosync.events;

import com.michaelflisar.socialcontactphotosync.entities.PhoneContact;

public class PhoneContactImageUpdatedEvent
{
    public PhoneContact contact;

    public PhoneContactImageUpdatedEvent(PhoneContact contact)
    {
        this.contact = contact;
    }
}

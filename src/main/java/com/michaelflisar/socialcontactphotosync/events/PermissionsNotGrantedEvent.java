/*
 * An empty class whose type alone serves as the event's whole payload.
 */
package com.michaelflisar.socialcontactphotosync.events;

public class PermissionsNotGrantedEvent
{
}

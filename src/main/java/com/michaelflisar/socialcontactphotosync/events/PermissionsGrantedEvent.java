/*
 * Holds a single boolean, dataLoaded, which its only constructor sets.
 */
package com.michaelflisar.socialcontactphotosync.events;

public class PermissionsGrantedEvent
{
    public boolean dataLoaded;

    public PermissionsGrantedEvent(boolean dataLoaded)
    {
        this.dataLoaded = dataLoaded;
    }
}

/*
 * Wraps one DialogInfo in a public field so it can be passed as a single event object.
 */
package com.michaelflisar.socialcontactphotosync.events;

import com.michaelflisar.dialogs.fragments.DialogInfo;

public class BackupShowDialogEvent
{
    public DialogInfo dlg;

    public BackupShowDialogEvent(DialogInfo dlg)
    {
        this.dlg = dlg;
    }
}

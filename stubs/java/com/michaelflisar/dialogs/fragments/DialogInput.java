package com.michaelflisar.dialogs.fragments;

import android.os.Bundle;

// Stands in for DialogInput of the maker's dialogs library. The app only uses its event (MainActivity posts it with the
// folder picked in the directory chooser), never the dialog itself.
public class DialogInput
{
    public static class DialogInputEvent
    {
        public Bundle extras;
        public int id;
        public String input;

        public DialogInputEvent(Bundle extras, int id, String input)
        {
            this.extras = extras;
            this.id = id;
            this.input = input;
        }
    }
}

package com.michaelflisar.dialogs.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.michaelflisar.androknife2.bus.BusProvider;
import com.squareup.otto.Subscribe;

// Stands in for DialogProgress of the maker's dialogs library: an indeterminate progress dialog with a title and a text;
// CloseProgressDialog closes it, UpdateProgressDialogEvent replaces its text.
public class DialogProgress extends BaseDialog
{
    public static class CloseProgressDialog
    {
    }

    public static class UpdateProgressDialogEvent
    {
        public String text;

        public UpdateProgressDialogEvent(Context context, String text)
        {
            this.text = text;
        }
    }

    public static DialogProgress create(Object title, Object text)
    {
        DialogProgress dlg = new DialogProgress();
        dlg.setArguments(args(-1, title, text, null, null, null));
        return dlg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy()
    {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public Dialog onHandleCreateDialog(Bundle savedInstanceState)
    {
        return builder().progress(true, 0).build();
    }

    @Subscribe
    public void onCloseProgressDialog(CloseProgressDialog event)
    {
        dismiss();
    }

    @Subscribe
    public void onUpdateProgressDialogEvent(UpdateProgressDialogEvent event)
    {
        ((MaterialDialog) getDialog()).setContent(event.text);
    }
}

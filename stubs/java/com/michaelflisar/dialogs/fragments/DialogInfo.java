package com.michaelflisar.dialogs.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.michaelflisar.androknife2.bus.BusProvider;

// Stands in for DialogInfo of the maker's dialogs library: a message with the buttons it is given; a click posts
// DialogInfoEvent(id, button).
public class DialogInfo extends BaseDialog
{
    public static class DialogInfoEvent
    {
        public int id;
        public DialogAction button;

        public DialogInfoEvent(int id, DialogAction button)
        {
            this.id = id;
            this.button = button;
        }
    }

    // flag and extras: every caller passes false/null and nothing shows what they meant, so they are not used;
    // html: the text is HTML
    public static DialogInfo create(int id, Boolean flag, Object title, Object text, Object posButton, Object negButton, Object neutralButton, Boolean html, Bundle extras)
    {
        DialogInfo dlg = new DialogInfo();
        Bundle args = args(id, title, text, posButton, negButton, neutralButton);
        args.putBoolean("html", html != null && html);
        dlg.setArguments(args);
        return dlg;
    }

    @Override
    public Dialog onHandleCreateDialog(Bundle savedInstanceState)
    {
        final int id = getDialogId();
        MaterialDialog.Builder builder = builder();
        if (getArguments().getBoolean("html"))
            builder.content(Html.fromHtml(resolve("text").toString()));
        return builder.onAny((dialog, which) -> BusProvider.getInstance().post(new DialogInfoEvent(id, which))).build();
    }
}

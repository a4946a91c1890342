package com.michaelflisar.dialogs.fragments;

import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.michaelflisar.androknife2.baseClasses.BaseDialogFragment;

// Stands in for the common part of the maker's dialogs library: a dialog keeps its id, texts and buttons in its
// arguments; each text is a string resource id or a CharSequence.
abstract class BaseDialog extends BaseDialogFragment
{
    protected static Bundle args(int id, Object title, Object text, Object posButton, Object negButton, Object neutralButton)
    {
        Bundle args = new Bundle();
        args.putInt("id", id);
        put(args, "title", title);
        put(args, "text", text);
        put(args, "pos", posButton);
        put(args, "neg", negButton);
        put(args, "neutral", neutralButton);
        return args;
    }

    private static void put(Bundle args, String key, Object value)
    {
        if (value instanceof Integer)
            args.putInt(key, (Integer) value);
        else if (value != null)
            args.putCharSequence(key, (CharSequence) value);
    }

    protected int getDialogId()
    {
        return getArguments().getInt("id");
    }

    protected CharSequence resolve(String key)
    {
        Object value = getArguments().get(key);
        return value instanceof Integer ? getString((Integer) value) : (CharSequence) value;
    }

    // a material dialog with the title, text and buttons of the arguments
    protected MaterialDialog.Builder builder()
    {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        if (resolve("title") != null)
            builder.title(resolve("title"));
        if (resolve("text") != null)
            builder.content(resolve("text"));
        if (resolve("pos") != null)
            builder.positiveText(resolve("pos"));
        if (resolve("neg") != null)
            builder.negativeText(resolve("neg"));
        if (resolve("neutral") != null)
            builder.neutralText(resolve("neutral"));
        return builder;
    }
}

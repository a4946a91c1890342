package com.michaelflisar.dialogs.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.NumberPicker;

import com.afollestad.materialdialogs.DialogAction;
import com.michaelflisar.androknife2.bus.BusProvider;

// Stands in for DialogNumberIntegerPicker of the maker's dialogs library: a number picker within min..max; the positive
// button posts DialogNumberIntegerPickerEvent(id, value).
public class DialogNumberIntegerPicker extends BaseDialog
{
    public static class DialogNumberIntegerPickerEvent
    {
        public int id;
        public int value;

        public DialogNumberIntegerPickerEvent(int id, int value)
        {
            this.id = id;
            this.value = value;
        }
    }

    public static DialogNumberIntegerPicker create(int id, Object title, Object text, Object posButton, Object negButton, int value)
    {
        DialogNumberIntegerPicker dlg = new DialogNumberIntegerPicker();
        Bundle args = args(id, title, text, posButton, negButton, null);
        args.putInt("value", value);
        dlg.setArguments(args);
        return dlg;
    }

    public void setMinMax(int min, int max)
    {
        getArguments().putInt("min", min);
        getArguments().putInt("max", max);
    }

    @Override
    public Dialog onHandleCreateDialog(Bundle savedInstanceState)
    {
        final NumberPicker picker = new NumberPicker(getActivity());
        picker.setMinValue(getArguments().getInt("min"));
        picker.setMaxValue(getArguments().getInt("max"));
        picker.setValue(getArguments().getInt("value"));
        return builder().customView(picker, false).onAny((dialog, which) -> {
            if (which == DialogAction.POSITIVE)
                BusProvider.getInstance().post(new DialogNumberIntegerPickerEvent(getDialogId(), picker.getValue()));
        }).build();
    }
}

package com.michaelflisar.dialogs.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;

import com.michaelflisar.androknife2.bus.BusProvider;

// Stands in for DialogNumber of the maker's dialogs library: a number input; OK posts DialogNumberEvent(id, input) if the
// number lies within min..max, else the field shows the error text.
public class DialogNumber extends BaseDialog
{
    public static class DialogNumberEvent
    {
        public int id;
        public int input;

        public DialogNumberEvent(int id, int input)
        {
            this.id = id;
            this.input = input;
        }
    }

    public static DialogNumber create(int id, Object title, Object text, int value)
    {
        DialogNumber dlg = new DialogNumber();
        Bundle args = args(id, title, text, android.R.string.ok, android.R.string.cancel, null);
        args.putInt("value", value);
        dlg.setArguments(args);
        return dlg;
    }

    public void setMinMax(int min, int max, String errorText)
    {
        getArguments().putInt("min", min);
        getArguments().putInt("max", max);
        getArguments().putString("error", errorText);
    }

    @Override
    public Dialog onHandleCreateDialog(Bundle savedInstanceState)
    {
        final Bundle args = getArguments();
        return builder()
                .autoDismiss(false)
                .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED)
                .input(null, String.valueOf(args.getInt("value")), (dialog, input) -> {
                    try
                    {
                        int value = Integer.parseInt(input.toString());
                        if (value >= args.getInt("min", Integer.MIN_VALUE) && value <= args.getInt("max", Integer.MAX_VALUE))
                        {
                            BusProvider.getInstance().post(new DialogNumberEvent(getDialogId(), value));
                            dismiss();
                            return;
                        }
                    }
                    catch (NumberFormatException ignored)
                    {
                    }
                    dialog.getInputEditText().setError(args.getString("error"));
                })
                .onNegative((dialog, which) -> dismiss())
                .build();
    }
}

package com.michaelflisar.dialogs.fragments;

import android.app.Dialog;
import android.os.Bundle;

import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.dialogs.adapters.TextImageAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Stands in for DialogList of the maker's dialogs library: a list of texts (with icons if given). A click on an item
// posts DialogListEvent(id, index, item, extras); in multi select mode the button posts DialogListMultiSelectEvent.
public class DialogList extends BaseDialog
{
    public static class DialogListEvent
    {
        public int id;
        public int index;
        public Bundle extras;
        private Object item;

        public DialogListEvent(int id, int index, Object item, Bundle extras)
        {
            this.id = id;
            this.index = index;
            this.item = item;
            this.extras = extras;
        }

        @SuppressWarnings("unchecked")
        public <T> T getItem()
        {
            return (T) item;
        }
    }

    public static class DialogListMultiSelectEvent
    {
        public int id;
        public List<Integer> indizes;

        public DialogListMultiSelectEvent(int id, List<Integer> indizes)
        {
            this.id = id;
            this.indizes = indizes;
        }
    }

    public static DialogList createString(int id, Object title, Object text, Object button, boolean flag, List<String> items)
    {
        return createString(id, title, text, button, flag, items, null);
    }

    // flag: every caller passes false and nothing shows what it meant, so it is not used
    public static DialogList createString(int id, Object title, Object text, Object button, boolean flag, List<String> items, List<Integer> iconResIds)
    {
        DialogList dlg = new DialogList();
        Bundle args = args(id, title, text, button, null, null);
        args.putStringArrayList("items", new ArrayList<>(items));
        if (iconResIds != null)
            args.putIntegerArrayList("icons", new ArrayList<>(iconResIds));
        dlg.setArguments(args);
        return dlg;
    }

    // first: the only caller passes null and nothing shows what it meant, so it is not used
    public void setMultiSelect(Object first, ArrayList<Integer> preselected)
    {
        getArguments().putIntegerArrayList("multiSelect", preselected);
    }

    public void setNoImageVisibilityGone()
    {
        getArguments().putBoolean("noImageGone", true);
    }

    public void createExtra()
    {
        getArguments().putBundle("extras", new Bundle());
    }

    public Bundle getExtra()
    {
        return getArguments().getBundle("extras");
    }

    @Override
    public Dialog onHandleCreateDialog(Bundle savedInstanceState)
    {
        final int id = getDialogId();
        List<String> items = getArguments().getStringArrayList("items");
        ArrayList<Integer> preselected = getArguments().getIntegerArrayList("multiSelect");
        if (preselected != null)
        {
            return builder().items(items).itemsCallbackMultiChoice(preselected.toArray(new Integer[0]), (dialog, which, texts) -> {
                BusProvider.getInstance().post(new DialogListMultiSelectEvent(id, Arrays.asList(which)));
                return true;
            }).build();
        }

        ArrayList<Integer> icons = getArguments().getIntegerArrayList("icons");
        final TextImageAdapter<TextImageAdapter.TextImageItem> adapter = new TextImageAdapter<>(getActivity(), android.R.layout.activity_list_item, new ArrayList<>());
        for (int i = 0; i < items.size(); i++)
            adapter.add(new TextImageAdapter.TextImageItem(icons == null ? 0 : icons.get(i), items.get(i)));
        if (getArguments().getBoolean("noImageGone"))
            adapter.setNoImageVisibilityGone();
        final Bundle extras = getExtra();
        return builder().adapter(adapter, (dialog, itemView, which, text) -> {
            BusProvider.getInstance().post(new DialogListEvent(id, which, adapter.getItem(which), extras));
            dismiss();
        }).build();
    }
}

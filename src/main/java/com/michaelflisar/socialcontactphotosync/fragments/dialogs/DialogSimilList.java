/*
 * Shows a list of items in a dialog and posts the clicked item on the event bus instead of
 * returning it. createSerializable stores the items one by one in the arguments.
 * onHandleCreateDialog rebuilds the list from them and feeds it to an EasyAdapter that renders
 * SimilItemViewHolder rows. Each row click posts a DialogSimilListEvent carrying the caller's id,
 * the item's position and the pass-through indexToHandOn.
 */
package com.michaelflisar.socialcontactphotosync.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.michaelflisar.androknife2.baseClasses.BaseDialogFragment;
import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.socialcontactphotosync.adapters.viewholders.SimilItemViewHolder;
import com.michaelflisar.socialcontactphotosync.interfaces.ISimilItem;
import com.michaelflisar.socialcontactphotosync.interfaces.ISimilItemListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import uk.co.ribot.easyadapter.EasyAdapter;

public class DialogSimilList extends BaseDialogFragment
{
	/**
	 * id identifies which dialog the event came from; indexToHandOn is copied unchanged from
	 * creation.
	 */
	public static class DialogSimilListEvent
	{
		public int id = 0;
		public int index = 0;
		public int indexToHandOn = -1;
		public Object item;
		public DialogSimilListEvent(int id, int index, Object item, int indexToHandOn)
		{
			this.id = id;
			this.index = index;
			this.indexToHandOn = indexToHandOn;
			this.item = item;
		}
		
		/**
		 * Unchecked cast: a wrong T fails with ClassCastException only where the result is
		 * assigned.
		 */
		@SuppressWarnings("unchecked")
        public <T> T getItem()
		{
			return (T)item;
		}
	}
	
	public static <T extends Serializable> DialogSimilList createSerializable(int id, int indexToHandOn, List<T> items)
	{
		DialogSimilList dlg = new DialogSimilList();
		Bundle args = new Bundle();
		args.putInt("id", id);
		args.putInt("indexToHandOn", indexToHandOn);
		// Each item goes under its own key, with itemsCount telling the reader how many to fetch;
		// for three items the keys are items0, items1 and items2.
		args.putBoolean("parcel", false);
		args.putInt("itemsCount", items.size());
		for (int i = 0; i < items.size(); i++)
			args.putSerializable("items" + i, items.get(i));
		dlg.setArguments(args);
		return dlg;
	}

	@Override
	public Dialog onHandleCreateDialog(Bundle savedInstanceState)
	{
		final int id = getArguments().getInt("id");
		final int indexToHandOn = getArguments().getInt("indexToHandOn");
		// createSerializable never puts multiSelect, so it reads as false and every click closes
		// the dialog.
		final boolean multiSelect = getArguments().getBoolean("multiSelect");

        final ArrayList itemArray = new ArrayList<>();
        if (getArguments().getBoolean("parcel"))
            itemArray.addAll(getArguments().getParcelableArrayList("items"));
        else
        {
            int size = getArguments().getInt("itemsCount");
            for (int i = 0; i < size; i++)
                itemArray.add(getArguments().getSerializable("items" + i));
        }

        MaterialDialog.Builder mdb = new MaterialDialog.Builder(getActivity())
        .cancelable(true)
        .autoDismiss(false)
        .callback(new MaterialDialog.ButtonCallback()
        {
            // autoDismiss is off, so the positive button has to dismiss the dialog explicitly.
            @Override
            public void onPositive(MaterialDialog dialog)
            {
                dismiss();
            }
        });
        mdb.adapter(new EasyAdapter(getActivity(), SimilItemViewHolder.class, itemArray, new ISimilItemListener()
        {
            @Override
            public void onSimilItemClicked(View view, ISimilItem item)
            {
                // indexOf compares with equals, so equal duplicates all report the first index;
                // for items a, b, c, a click on b gives 1.
                int index = itemArray.indexOf(item);
                BusProvider.getInstance().post(new DialogSimilListEvent(id, index, item, indexToHandOn));
                if (!multiSelect)
                    dismiss();
            }
        }), null);

		return mdb.build();
	}
}

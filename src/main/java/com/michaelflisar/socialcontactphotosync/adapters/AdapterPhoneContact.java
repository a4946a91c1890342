/*
 * Recycler adapter for phone contacts that shows a working copy of the list and keeps the full
 * list apart, so filtering or sorting the shown items leaves the full list intact. The row type
 * depends on the mode, and auto-sync mode gets its own view holder.
 */
package com.michaelflisar.socialcontactphotosync.adapters;

import android.view.ContextThemeWrapper;

import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.adapters.viewholders.PhoneContactViewHolder;
import com.michaelflisar.socialcontactphotosync.adapters.viewholders.PhoneContactWithAutoSyncViewHolder;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.entities.PhoneContact;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.interfaces.IPhoneContactListener;

import java.util.ArrayList;
import java.util.List;

import uk.co.ribot.easyadapter.EasyRecyclerAdapter;

public class AdapterPhoneContact extends EasyRecyclerAdapter<PhoneContact>
{
    // all contacts, the visible (filtered and sorted) ones are the adapter's items
    private List<PhoneContact> mAllItems;

    public AdapterPhoneContact(ArrayList<PhoneContact> items, IPhoneContactListener listener)
    {
        this(items, listener, BaseDef.ContactsFragmentMode.Simple);
    }

    public AdapterPhoneContact(ArrayList<PhoneContact> items, IPhoneContactListener listener, BaseDef.ContactsFragmentMode mode)
    {
        // The adapter gets a copy of items and is built on the application context wrapped in the
        // app theme.
        super(new ContextThemeWrapper(MainApp.get(), R.style.AppTheme), mode == BaseDef.ContactsFragmentMode.WithAutoSync ? PhoneContactWithAutoSyncViewHolder.class : PhoneContactViewHolder.class, new ArrayList<>(items), listener);
        mAllItems = items;
    }

    public void setAllItems(List<PhoneContact> items)
    {
        mAllItems = items;
    }

    public List<PhoneContact> getAllItems(boolean copy)
    {
        // With copy false the caller gets the stored list itself, and changes to it alter the
        // adapter's full list.
        return copy ? new ArrayList<>(mAllItems) : mAllItems;
    }
}

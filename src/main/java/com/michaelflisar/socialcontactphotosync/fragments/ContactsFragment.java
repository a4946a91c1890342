/*
 * Shows either the phone's contacts, when no type is given, or the contacts of one network. The
 * screen has filter spinners, a search toolbar and, for networks with manual contacts, a floating
 * menu to add or import them. Phone contacts come from RXManager's cache or its background load.
 * Network contacts come from the cached load event of UpdateNetworkContactsJob. Every change of
 * data, filter or search builds a predicate list and passes it with the items to a FilterSortJob.
 * That job's event fills the adapter and updates the count text.
 */
package com.michaelflisar.socialcontactphotosync.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.michaelflisar.androknife2.EventQueue;
import com.michaelflisar.androknife2.adapters.ShortStringAdapter;
import com.michaelflisar.androknife2.classes.Title;
import com.michaelflisar.androknife2.interfaces.IPredicate;
import com.michaelflisar.androknife2.interfaces.ITitleProvider;
import com.michaelflisar.androknife2.manager.SpinnerManager;
import com.michaelflisar.dialogs.fragments.DialogInfo;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.activities.AutoSyncActivity;
import com.michaelflisar.socialcontactphotosync.activities.ParseHomepageActivity;
import com.michaelflisar.socialcontactphotosync.activities.ShareActivity;
import com.michaelflisar.socialcontactphotosync.adapters.AdapterPhoneContact;
import com.michaelflisar.socialcontactphotosync.adapters.viewholders.NetworkContactViewHolder;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.classes.DividerItemDecoration;
import com.michaelflisar.socialcontactphotosync.classes.SearchViewManager;
import com.michaelflisar.socialcontactphotosync.data.RXManager;
import com.michaelflisar.socialcontactphotosync.entities.PhoneContact;
import com.michaelflisar.socialcontactphotosync.events.ManualNetworkContactEvent;
import com.michaelflisar.socialcontactphotosync.fragments.dialogs.DialogEditOrAddContact;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.general.Temp;
import com.michaelflisar.socialcontactphotosync.interfaces.IContact;
import com.michaelflisar.socialcontactphotosync.interfaces.IManualNetworkContactProvider;
import com.michaelflisar.socialcontactphotosync.interfaces.INetworkContactListener;
import com.michaelflisar.socialcontactphotosync.interfaces.IPhoneContactListener;
import com.michaelflisar.socialcontactphotosync.jobs.FilterSortJob;
import com.michaelflisar.socialcontactphotosync.jobs.ImportDataJob;
import com.michaelflisar.socialcontactphotosync.jobs.UpdateNetworkContactsJob;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;
import com.michaelflisar.swissarmy.logging.L;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import uk.co.ribot.easyadapter.EasyRecyclerAdapter;

public class ContactsFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, IPhoneContactListener, INetworkContactListener, ITitleProvider
{
    @InjectView(R.id.rvData)
    RecyclerView rvData;
    @InjectView(R.id.pbLoading)
    ProgressBar pbLoading;
    @InjectView(R.id.tvEmpty)
    TextView tvEmpty;
    @InjectView(R.id.spFilterImage)
    Spinner spFilterImage;
    @InjectView(R.id.spFilterImportManual)
    Spinner spFilterImportManual;
    @InjectView(R.id.spFilterSource)
    Spinner spFilterSource;
    @InjectView(R.id.spFilterAutoSync)
    Spinner spFilterAutoSync;
    @InjectView(R.id.tvFilter)
    TextView tvFilter;
    @InjectView(R.id.ivFilterImage)
    ImageView ivFilterImage;
    @InjectView(R.id.ivFilterImportManual)
    ImageView ivFilterImportManual;
    @InjectView(R.id.ivFilterSoruce)
    ImageView ivFilterSoruce;
    @InjectView(R.id.ivFilterAutoSync)
    ImageView ivFilterAutoSync;
    @InjectView(R.id.searchToolbar)
    Toolbar searchToolbar;
    @InjectView(R.id.famMenu)
    FloatingActionMenu famMenu;
    @InjectView(R.id.fabAddContact)
    FloatingActionButton fabAddContact;
    @InjectView(R.id.fabImportContactsCSV)
    FloatingActionButton fabImportContactsCSV;
    @InjectView(R.id.fabImportContactsHTC)
    FloatingActionButton fabImportContactsHTC;
    @InjectView(R.id.fabImportFriendsFromFacebookHomepage)
    FloatingActionButton fabImportFriendsFromFacebookHomepage;

    /**
     * Null means the phone list; otherwise this is the network shown. It decides the adapter, the
     * visible filters and the data source throughout.
     */
    private ContactType mType = null;
    private BaseDef.ContactsFragmentMode mMode = null;
    /**
     * Passed to FilterSortJob unchanged. It is null until sortByDate sets it to false.
     */
    private Boolean mSortByName = null;
    /**
     * Set when FilterSortJob.start returns false. The next FilterSortEvent then clears it and
     * reruns the filter, so the latest spinner and search state is applied.
     */
    private boolean mFilterPending = false;
    /**
     * The unfiltered contacts of the network from the last successful load. Filtering works on a
     * copy, and the count text uses this list's size as the total.
     */
    private ArrayList<BaseNetworkContact> mNetworkContacts = new ArrayList<>();

    private SpinnerManager mSpinnerManager = new SpinnerManager();
    private SearchViewManager mSearchManager = null;

    /**
     * The type is stored in the arguments so it survives recreation of the fragment.
     */
    public static ContactsFragment create(ContactType type)
    {
        ContactsFragment f = new ContactsFragment();
        Bundle args = new Bundle();
        args.putParcelable("type", type);
        f.setArguments(args);
        return f;
    }

    /**
     * Adds to any existing arguments, so the type set by create is kept. The mode is only read in
     * onCreate, so this has an effect only if called before then.
     */
    public void setMode(BaseDef.ContactsFragmentMode mode)
    {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        args.putSerializable("mode", mode);
        setArguments(args);
    }

    /**
     * The sort change is applied through the same filter job as any filter change.
     */
    public void sortByDate(boolean animate, boolean moveToTop)
    {
        mSortByName = false;
        updateFilterAndSort(animate, moveToTop);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            mType = getArguments().getParcelable("type");
            mMode = (BaseDef.ContactsFragmentMode) getArguments().getSerializable("mode");
        }

        // The @Subscribe methods below only pass bus events on to handleEvent. The work for each
        // event type is done in onEventDeliveration.
        setEventQueue(new EventQueue()
        {
            @Override
            public void onEventDeliveration(Object object)
            {
                if (object instanceof FilterSortJob.FilterSortEvent)
                {
                    FilterSortJob.FilterSortEvent event = (FilterSortJob.FilterSortEvent) object;
                    // event.check decides whether the result belongs to this list's type. Results
                    // are dropped while no view is injected.
                    if (event.check(mType) && rvData != null)
                    {
                        // The adapter class matches the one onViewInjected chose for the same
                        // mType.
                        if (mType == null)
                            ((AdapterPhoneContact) rvData.getAdapter()).setItems((List) event.items);
                        else
                            ((EasyRecyclerAdapter<BaseNetworkContact>) rvData.getAdapter()).setItems((List) event.items);
                        // Hides the progress bar and refreshes the shown/total count for the new
                        // items.
                        updateFilterText();
                        // a change made while the last job ran is filtered now
                        if (mFilterPending)
                        {
                            mFilterPending = false;
                            updateFilterAndSort(false, false);
                        }
                        // Only searches and the explicit date sort ask to scroll to the top.
                        if (event.moveToTop)
                        {
                            if (event.animate)
                                rvData.smoothScrollToPosition(0);
                            else
                                rvData.scrollToPosition(0);
                        }
                    }
                }
                else if (object instanceof UpdateNetworkContactsJob.LoadEvent)
                {
                    // Reloads only when the load event is for this network and the view exists.
                    if (((UpdateNetworkContactsJob.LoadEvent) object).type == mType && rvData != null)
                        loadNetworkContacts();
                }
                else if (object instanceof ManualNetworkContactEvent)
                {
                    // Any change to manually added contacts reloads this network's list, but only
                    // for types with manual contacts.
                    if (hasManualContacts())
                        new UpdateNetworkContactsJob(mType, UpdateNetworkContactsJob.Mode.Load).start(true);
                }
                else if (object instanceof ImportDataJob.ImportDataEvent)
                {
                    ImportDataJob.ImportDataEvent event = (ImportDataJob.ImportDataEvent) object;
                    // Only imports of this type that are not HTML data report their outcome here:
                    // a toast when the event has no title, otherwise an info dialog.
                    if (event.type == mType && !event.dataIsHtmlData)
                    {
                        if (event.title == null)
                            Toast.makeText(getActivity(), R.string.unknown_error, Toast.LENGTH_SHORT).show();
                        else
                            DialogInfo.create(-1, null, event.title, event.message, R.string.ok, null, null, false, null).show(getActivity());
                    }
                }
            }

            @Subscribe
            public void onFilterSortEvent(FilterSortJob.FilterSortEvent event)
            {
                handleEvent(event);
            }

            @Subscribe
            public void onLoadEvent(UpdateNetworkContactsJob.LoadEvent event)
            {
                handleEvent(event);
            }

            @Subscribe
            public void onManualNetworkContactEvent(ManualNetworkContactEvent event)
            {
                handleEvent(event);
            }

            @Subscribe
            public void onImportDataEvent(ImportDataJob.ImportDataEvent event)
            {
                handleEvent(event);
            }
        });
    }

    @Override
    public View onCreateViewHandler(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_contacts, container, false);
    }

    @Override
    public void onViewInjected(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rvData.setHasFixedSize(true);
        rvData.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rvData.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        // Item animations are off, so each filter result is swapped in without animating.
        rvData.setItemAnimator(null);
        // The phone list uses AdapterPhoneContact, which holds a full list beside the shown one.
        // Network lists use a plain EasyRecyclerAdapter fed from mNetworkContacts.
        if (mType == null)
            rvData.setAdapter(new AdapterPhoneContact(new ArrayList<PhoneContact>(), this, mMode));
        else
            rvData.setAdapter(new EasyRecyclerAdapter<BaseNetworkContact>(getActivity(), NetworkContactViewHolder.class, new ArrayList<BaseNetworkContact>(), this));

        // Each search change refilters with animation and scrolls back to the top.
        mSearchManager = new SearchViewManager(savedInstanceState)
        {
            @Override
            protected void onChanged(String currentSearch, boolean changed)
            {
                updateFilterAndSort(true, true);
            }

            @Override
            protected void onExpandCollapse(boolean expanded)
            {
            }
        };
        searchToolbar.inflateMenu(R.menu.toolbar_search);
        mSearchManager.init(getActivity(), searchToolbar);

        // On the with/without spinners, position 0 means all, 1 means with and 2 means without.
        // The predicates in updateFilterAndSort rely on these positions.
        spFilterImage.setAdapter(createFilterAdapter(R.string.filter_with_image, R.string.filter_without_image));
        spFilterAutoSync.setAdapter(createFilterAdapter(R.string.filter_auto_sync, R.string.filter_no_auto_sync));
        // Position 0 means all, 1 manually added and 2 imported. The import predicate keeps
        // imported contacts only at position 2.
        ArrayAdapter<String> adapterImportManual = new ArrayAdapter<>(getActivity(), R.layout.support_simple_spinner_dropdown_item, new ArrayList<String>());
        adapterImportManual.add(getString(R.string.filter_all));
        adapterImportManual.add(getString(R.string.manually_added));
        adapterImportManual.add(getString(R.string.imported));
        spFilterImportManual.setAdapter(adapterImportManual);

        // Which filters show depends on the list. The image filter shows for the phone and for
        // network types that support it. The import filter shows only for network types that
        // support it. Source and auto-sync show only for the phone.
        boolean phone = mType == null;
        setVisible(phone || BaseDef.hasWithImageFilter(mType), ivFilterImage, spFilterImage);
        setVisible(!phone && BaseDef.hasWithImportManualFilter(mType), ivFilterImportManual, spFilterImportManual);
        setVisible(phone, ivFilterSoruce, spFilterSource, ivFilterAutoSync, spFilterAutoSync);
        setVisible(hasManualContacts(), famMenu);
        // The HTC and homepage import buttons appear only for Facebook.
        setVisible(mType == BaseDef.TypeFacebook, fabImportContactsHTC, fabImportFriendsFromFacebookHomepage);

        // spFilterSource is not registered here. It is registered in onPhoneContactsLoaded, once
        // its adapter is filled with account types.
        mSpinnerManager.register(savedInstanceState, spFilterImage, this);
        mSpinnerManager.register(savedInstanceState, spFilterImportManual, this);
        mSpinnerManager.register(savedInstanceState, spFilterAutoSync, this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Network lists get their data from the job cache and return early. The rest of the method
        // serves the phone list.
        if (mType != null)
        {
            loadNetworkContacts();
            return;
        }

        // Takes the cached contacts if present, without loading on this thread. Otherwise it shows
        // progress and subscribes to the background load.
        RXManager.RXData data = RXManager.get().getCachedData(false, "ContactsFragment");
        if (data != null)
            onPhoneContactsLoaded(data);
        else
        {
            pbLoading.setVisibility(View.VISIBLE);
            RXManager.get().getData(new Observer<RXManager.RXData>()
            {
                @Override
                public void onCompleted()
                {
                    // onNext is empty, so the data is read from the cache once the load completes.
                    // Both the view and the data are checked, because the view may be gone by
                    // then.
                    RXManager.RXData data = RXManager.get().getCachedData(false, "ContactsFragment");
                    if (rvData != null && data != null)
                        onPhoneContactsLoaded(data);
                }

                @Override
                public void onError(Throwable e)
                {
                    L.e(ContactsFragment.class, e);
                    // updateFilterText hides the progress bar. It also shows the empty text if the
                    // adapter still holds no contacts.
                    if (rvData != null)
                        updateFilterText();
                }

                @Override
                public void onNext(RXManager.RXData rxData)
                {
                }
            }, "ContactsFragment");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        mSpinnerManager.save(outState);
        if (mSearchManager != null)
            mSearchManager.save(outState);
    }

    /**
     * Sets the full list, rebuilds the source spinner from the active account types, then starts
     * the first filter pass.
     */
    private void onPhoneContactsLoaded(RXManager.RXData data)
    {
        ((AdapterPhoneContact) rvData.getAdapter()).setAllItems(data.contacts);

        // Position 0 means all and 1 means contacts with a phone number. Each position from 2 up
        // is one account type, whose string the source predicate looks for in each contact's
        // account types.
        ArrayAdapter<String> adapterSource = new ArrayAdapter<>(getActivity(), R.layout.support_simple_spinner_dropdown_item, new ArrayList<String>());
        adapterSource.add(getString(R.string.filter_all));
        adapterSource.add(getString(R.string.filter_contacts_with_number));
        adapterSource.addAll(data.getActiveAccountTypes());
        spFilterSource.setAdapter(adapterSource);
        // Registered with no saved state, unlike the spinners in onViewInjected.
        mSpinnerManager.register(null, spFilterSource, this);

        updateFilterAndSort(false, false);
    }

    private void loadNetworkContacts()
    {
        // MainApp caches this network's last load event under the job's key. Its status decides
        // between waiting, showing an error and showing the contacts.
        UpdateNetworkContactsJob.LoadEvent event = (UpdateNetworkContactsJob.LoadEvent) MainApp.getCached(UpdateNetworkContactsJob.getKeyLoad(mType));
        tvEmpty.setVisibility(View.VISIBLE);
        // No event yet counts as still loading. A later LoadEvent for this type calls this method
        // again.
        if (event == null || event.status == BaseDef.LoadStatus.Loading)
        {
            pbLoading.setVisibility(View.VISIBLE);
            tvEmpty.setText(R.string.wait_for_network_to_load);
        }
        else if (event.status == BaseDef.LoadStatus.Error)
        {
            pbLoading.setVisibility(View.GONE);
            // Falls back to a generic message with the network's name when the error has no text.
            tvEmpty.setText(event.error != null ? event.error : getString(R.string.error_loading_network, mType.getName()));
        }
        else
        {
            tvEmpty.setVisibility(View.GONE);
            // Keeps the event's list itself; updateFilterAndSort copies it before filtering.
            mNetworkContacts = event.contacts;
            updateFilterAndSort(false, false);
        }
    }

    private void updateFilterAndSort(boolean animate, boolean moveToTop)
    {
        // Spinner and search callbacks can come before the views are injected. Without views there
        // is nothing to read or show.
        if (rvData == null)
            return;

        ArrayList<IPredicate<IContact>> filters = new ArrayList<>();

        // Position 1 keeps contacts with an image and 2 those without. Position 0 adds no
        // predicate.
        final int image = spFilterImage.getSelectedItemPosition();
        if (image > 0)
            filters.add(new IPredicate<IContact>()
            {
                @Override
                public boolean apply(IContact contact)
                {
                    return contact.hasImage() == (image == 1);
                }
            });

        List items;
        if (mType == null)
        {
            items = ((AdapterPhoneContact) rvData.getAdapter()).getAllItems(true);

            // Position 1 keeps contacts with at least one number. Any higher position keeps
            // contacts whose account types contain the selected account string.
            final int source = spFilterSource.getSelectedItemPosition();
            final Object account = spFilterSource.getSelectedItem();
            if (source > 0)
                filters.add(new IPredicate<IContact>()
                {
                    @Override
                    public boolean apply(IContact contact)
                    {
                        PhoneContact c = (PhoneContact) contact;
                        return source == 1 ? c.getNumbers().size() > 0 : c.getAccountTypes().contains(account);
                    }
                });

            // Position 1 keeps contacts whose database record has an auto link, and 2 keeps those
            // without one.
            final int autoSync = spFilterAutoSync.getSelectedItemPosition();
            if (autoSync > 0)
                filters.add(new IPredicate<IContact>()
                {
                    @Override
                    public boolean apply(IContact contact)
                    {
                        return (((PhoneContact) contact).getDBPhoneContact().getAutoLink() != null) == (autoSync == 1);
                    }
                });
        }
        else
        {
            // A copy, so the job works on its own list rather than the field's.
            items = new ArrayList<>(mNetworkContacts);

            final int importManual = spFilterImportManual.getSelectedItemPosition();
            // A selection counts only for types with the import filter. A null imported flag
            // counts as not imported. So position 1 keeps contacts with false or null, and
            // position 2 keeps those with true.
            if (importManual > 0 && BaseDef.hasWithImportManualFilter(mType))
                filters.add(new IPredicate<IContact>()
                {
                    @Override
                    public boolean apply(IContact contact)
                    {
                        return Boolean.TRUE.equals(((IManualNetworkContactProvider) contact).getManualNetworkContact().getImported()) == (importManual == 2);
                    }
                });
        }

        // A case-insensitive substring match on the name. With a non-empty search, contacts
        // without a name never match.
        final String search = mSearchManager.getLastSearch().toLowerCase();
        if (search.length() > 0)
            filters.add(new IPredicate<IContact>()
            {
                @Override
                public boolean apply(IContact contact)
                {
                    return contact.getName() != null && contact.getName().toLowerCase().contains(search);
                }
            });

        pbLoading.setVisibility(View.VISIBLE);
        // When start returns false, the filter is marked pending. The next FilterSortEvent then
        // reruns it with the state at that time.
        mFilterPending = !new FilterSortJob(mType, items, filters, mSortByName, animate, moveToTop).start(true);
    }

    private void updateFilterText()
    {
        pbLoading.setVisibility(View.GONE);
        // Shows shown versus total, for example 12 of 80 after filtering. The total is the
        // unfiltered size of the phone list or of mNetworkContacts.
        int count = rvData.getAdapter().getItemCount();
        int all = mType == null ? ((AdapterPhoneContact) rvData.getAdapter()).getAllItems(false).size() : mNetworkContacts.size();
        tvFilter.setText(getString(R.string.filter_text, String.valueOf(count), String.valueOf(all)));
        // Only the phone list sets the empty text here. Network lists set it in
        // loadNetworkContacts.
        if (mType == null)
        {
            tvEmpty.setVisibility(all == 0 ? View.VISIBLE : View.GONE);
            tvEmpty.setText(R.string.no_phone_contacts_found);
        }
    }

    private ShortStringAdapter createFilterAdapter(int with, int without)
    {
        // Each spinner entry is a pair of strings: a short "with"/"without" label and the longer
        // filter text.
        ShortStringAdapter adapter = new ShortStringAdapter(getActivity(), R.layout.support_simple_spinner_dropdown_item, new ArrayList<ShortStringAdapter.ShortStringItem>());
        adapter.add(new ShortStringAdapter.ShortStringItem(getString(R.string.filter_all), getString(R.string.filter_all)));
        adapter.add(new ShortStringAdapter.ShortStringItem(getString(R.string.with), getString(with)));
        adapter.add(new ShortStringAdapter.ShortStringItem(getString(R.string.without), getString(without)));
        return adapter;
    }

    private static void setVisible(boolean visible, View... views)
    {
        for (View v : views)
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private boolean hasManualContacts()
    {
        // Only Facebook and URL lists have manual contacts. This gates the add menu, the reload on
        // ManualNetworkContactEvent and editing on long click.
        return mType == BaseDef.TypeFacebook || mType == BaseDef.TypeUrl;
    }

    // ------------------
    // Listeners
    // ------------------

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Any filter spinner selection refilters with animation but keeps the scroll position.
        updateFilterAndSort(true, false);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }

    @Override
    public void onPhoneContactClicked(View v, PhoneContact contact)
    {
        startActivity(new Intent(getActivity(), AutoSyncActivity.class).putExtra("contact", (Parcelable) contact));
    }

    @Override
    public void onPhoneContactLongClicked(View v, PhoneContact contact)
    {
    }

    @Override
    public void onNetworkContactClicked(View v, BaseNetworkContact contact)
    {
        // Opening ShareActivity from a network contact depends on a flag in Temp.
        if (Temp.ENABLE_AUTO_SYNC_SETUP_IN_NETWORKS_CONTACT_VIEW)
            startActivity(new Intent(getActivity(), ShareActivity.class).putExtra("networkContact", (Parcelable) contact));
    }

    @Override
    public void onNetworkContactLongClicked(View v, BaseNetworkContact contact)
    {
        // Long click opens the edit dialog only for lists with manual contacts, and only for
        // contacts that carry a manual record.
        if (hasManualContacts() && contact instanceof IManualNetworkContactProvider)
            DialogEditOrAddContact.create(mType, ((IManualNetworkContactProvider) contact).getManualNetworkContact()).show(getActivity().getSupportFragmentManager(), DialogEditOrAddContact.class.getName());
    }

    @OnClick({R.id.fabAddContact, R.id.fabImportContactsCSV, R.id.fabImportContactsHTC, R.id.fabImportFriendsFromFacebookHomepage})
    @Override
    public void onClick(View view)
    {
        // The menu closes without animation before any action starts.
        famMenu.close(false);
        switch (view.getId())
        {
            case R.id.fabAddContact:
                DialogEditOrAddContact.create(mType).show(getActivity().getSupportFragmentManager(), DialogEditOrAddContact.class.getName());
                break;
            case R.id.fabImportContactsCSV:
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.import_csv)
                        .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                        .input(getString(R.string.import_csv_hint), null, new MaterialDialog.InputCallback()
                        {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input)
                            {
                                // The entered CSV text is imported by a job. Its ImportDataEvent
                                // is reported by the handler set up in onCreate.
                                new ImportDataJob(mType, R.id.menu_import_csv, input.toString(), false).start(true);
                            }
                        })
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .show();
                break;
            case R.id.fabImportContactsHTC:
                // The HTC import gets no input text, only the type and the import kind.
                new ImportDataJob(mType, R.id.menu_import_htc, null, false).start(true);
                break;
            case R.id.fabImportFriendsFromFacebookHomepage:
                // The homepage parse runs in its own activity, not through ImportDataJob.
                startActivity(new Intent(getActivity(), ParseHomepageActivity.class));
                break;
        }
    }

    // ----------------
    // ITitleProvider
    // ----------------

    @Override
    public Title getActivityTitle()
    {
        // The subtitle distinguishes the phone list from a network's list.
        return new Title(MainApp.get(), R.string.app_name, mType == null ? R.string.contacts : R.string.network_contacts);
    }
}

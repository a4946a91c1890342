/*
 * Lets the user review, for each phone contact, a best match found on the active social networks,
 * pick or change those matches, and save the selected ones as auto sync links. Contact data comes
 * from the RXManager cache or is loaded first, then CalcBatchSimilsJob computes the rows; its
 * result comes back as a bus event through the EventQueue, which fills the adapter. Three spinners
 * then shape the list: the network spinner changes each row's best match and re-sorts the list,
 * while the auto sync and source spinners hide rows through predicates. Row selection lives in a
 * MultiSelector keyed by adapter position and survives recreation through the instance state. Save
 * stores the chosen match of every selected row that has one and announces each change on the bus.
 */
package com.michaelflisar.socialcontactphotosync.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.michaelflisar.androknife2.EventQueue;
import com.michaelflisar.androknife2.adapters.ShortStringAdapter;
import com.michaelflisar.androknife2.baseClasses.BaseActivity;
import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.androknife2.interfaces.IPredicate;
import com.michaelflisar.androknife2.manager.SpinnerManager;
import com.michaelflisar.dialogs.adapters.TextImageAdapter;
import com.michaelflisar.dialogs.fragments.DialogProgress;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.adapters.BatchSimilRecyclerAdapter;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.data.RXManager;
import com.michaelflisar.socialcontactphotosync.entities.BatchSimilItem;
import com.michaelflisar.socialcontactphotosync.entities.PhoneContact;
import com.michaelflisar.socialcontactphotosync.events.AutoSyncChangedEvent;
import com.michaelflisar.socialcontactphotosync.fragments.dialogs.DialogSimilList;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.interfaces.IBatchSimilItemListener;
import com.michaelflisar.socialcontactphotosync.interfaces.ISimilItem;
import com.michaelflisar.socialcontactphotosync.jobs.CalcBatchSimilsJob;
import com.michaelflisar.socialcontactphotosync.utils.DataUtil;
import com.michaelflisar.socialcontactphotosync.utils.TutorialManager;
import com.michaelflisar.swissarmy.logging.L;
import com.squareup.otto.Subscribe;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observer;

/**
 * Spinner changes arrive through onItemSelected, row taps and match taps through the
 * IBatchSimilItemListener callbacks, and the save button through onClick.
 */
public class BatchAutoSyncActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, IBatchSimilItemListener
{
    @InjectView(R.id.rvData)
    RecyclerView rvData;
    @InjectView(R.id.pbLoading)
    ProgressBar pbLoading;
    @InjectView(R.id.tvEmpty)
    TextView tvEmpty;
    @InjectView(R.id.tvFeedback)
    TextView tvFeedback;
    /**
     * Shows the selection count, rebuilt by updateInfo.
     */
    @InjectView(R.id.tvInfoAdActivity) TextView tvInfo;
    @InjectView(R.id.spFilterNetwork) Spinner spFilterNetwork;
    @InjectView(R.id.spFilterAutoSync) Spinner spFilterAutoSync;
    @InjectView(R.id.spFilterSource) Spinner spFilterSource;
    /**
     * Shows visible versus total row counts, rebuilt by updateInfo.
     */
    @InjectView(R.id.tvFilter) TextView tvFilter;

    /**
     * Each spinner is registered with the saved state and this activity as listener, and all are
     * written out in onSaveInstanceState.
     */
    private SpinnerManager mSpinnerManager = new SpinnerManager();

    /**
     * Selection is stored per adapter position (column 0), so it must be cleared whenever
     * filtering or reloading moves rows; created in onCreate before the adapter, which receives
     * it.
     */
    private MultiSelector mSelector = null;

    @Override
    protected int getContentViewResId()
    {
        return R.layout.activity_batch_auto_sync;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.auto_sync);

        // register
        setEventQueue(new EventQueue()
        {
            // Receives the events the subscriber methods below pass on; progress events go through
            // handleEventNoQueuing, the other two through handleEvent.
            @Override
            public void onEventDeliveration(Object eventObject)
            {
                // handle auto sync contact calculation
                if (eventObject instanceof CalcBatchSimilsJob.CalcBatchSimilEvent)
                {
                    CalcBatchSimilsJob.CalcBatchSimilEvent event = (CalcBatchSimilsJob.CalcBatchSimilEvent) eventObject;
                    // A finished calculation replaces the rows, hides the loading views and
                    // reapplies the auto sync and source filters with the selection cleared, since
                    // old positions no longer point at the same rows.
                    updateContacts(event.items);
                    updateAdapterDependencies(true);
                    L.d(this, "Filter by calc simil event");
                    updateFilter(true, false);
                }
                // handle manual matching dialog
                else if (eventObject instanceof DialogSimilList.DialogSimilListEvent)
                {
                    DialogSimilList.DialogSimilListEvent event = (DialogSimilList.DialogSimilListEvent) eventObject;
                    // Only dialogs opened with the simils id are handled, which matches
                    // onBatchSimilItemSimilClicked; indexToHandOn is the row index that was passed
                    // into the dialog.
                    if (event.id == R.string.simils)
                    {
                        BatchSimilRecyclerAdapter adapter = (BatchSimilRecyclerAdapter) rvData.getAdapter();
                        adapter.getItem(event.indexToHandOn).setSelected((ISimilItem) event.item);
                        // Picking a match also selects the row, so Save will store it without a
                        // separate tap.
                        mSelector.setSelected(event.indexToHandOn, 0, true);
                        adapter.notifyItemChanged(event.indexToHandOn);
                        updateInfo();
                    }
                } else if (eventObject instanceof CalcBatchSimilsJob.CalcBatchSimilProgressEvent)
                {
                    CalcBatchSimilsJob.CalcBatchSimilProgressEvent event = (CalcBatchSimilsJob.CalcBatchSimilProgressEvent) eventObject;
                    tvFeedback.setVisibility(View.VISIBLE);
                    // Shows progress as counter over total, e.g. "37/250".
                    tvFeedback.setText(event.counter + "/" + event.total);
                }
            }

            @Subscribe
            public void onCalcBatchSimilEvent(CalcBatchSimilsJob.CalcBatchSimilEvent event)
            {
                handleEvent(event);
            }

            @Subscribe
            public void onDialogSimilListEvent(DialogSimilList.DialogSimilListEvent event)
            {
                handleEvent(event);
            }

            @Subscribe
            public void onCalcBatchSimilProgressEvent(CalcBatchSimilsJob.CalcBatchSimilProgressEvent event)
            {
                handleEventNoQueuing(event);
            }
        });

        // apply save instance
        mSelector = new MultiSelector();
        mSelector.setSelectable(true);
        // Restores selection from the bundle stored under the MultiSelector class name in
        // onSaveInstanceState.
        if (savedInstanceState != null)
            mSelector.restoreSelectionStates(savedInstanceState.getBundle(MultiSelector.class.getName()));

        // 1) Network spinner
        TextImageAdapter adapter = new TextImageAdapter<>(BatchAutoSyncActivity.this, R.layout.row_adapter_text_image_spinner, new ArrayList());
        // Position 0 means all networks; position n maps to entry n-1 of
        // getActiveContactType(true), which updateNetworkFilter looks up again, so both lists must
        // keep the same order.
        adapter.add(new TextImageAdapter.TextImageItem(R.drawable.ic_public_black_36dp, getString(R.string.filter_all)));
        List<ContactType> activeAccounts = BaseDef.getActiveContactType(true);
        for (int i = 0; i < activeAccounts.size(); i++)
        {
            adapter.add(new TextImageAdapter.TextImageItem(BaseDef.getContactData(activeAccounts.get(i)).getResIcon(), getString(BaseDef.getContactData(activeAccounts.get(i)).getResName())));
        }
        spFilterNetwork.setAdapter(adapter);
        mSpinnerManager.register(savedInstanceState, spFilterNetwork, this);

        // 2) Auto Sync spinner
        ShortStringAdapter adapterAutoSync = new ShortStringAdapter(BatchAutoSyncActivity.this, R.layout.support_simple_spinner_dropdown_item, new ArrayList<ShortStringAdapter.ShortStringItem>());
        // Positions 0, 1 and 2 are all, with auto link and without auto link, matching the switch
        // in updateFilter.
        adapterAutoSync.add(new ShortStringAdapter.ShortStringItem(getString(R.string.filter_all), getString(R.string.filter_all)));
        adapterAutoSync.add(new ShortStringAdapter.ShortStringItem(getString(R.string.with), getString(R.string.filter_auto_sync)));
        adapterAutoSync.add(new ShortStringAdapter.ShortStringItem(getString(R.string.without), getString(R.string.filter_no_auto_sync)));
        spFilterAutoSync.setAdapter(adapterAutoSync);
        mSpinnerManager.register(savedInstanceState, spFilterAutoSync, this);

        // default: contacts without sync
        if (savedInstanceState == null)
            mSpinnerManager.setSelection(spFilterAutoSync, 2);

        // 3) Eine RecylcerView kann mit einem LinearLayoutManager auch als ListView angezeigt werden
        rvData.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvData.setLayoutManager(layoutManager);

        // 4) Adapter und Data setzen
        List<BatchSimilItem> items = new ArrayList<BatchSimilItem>();
        // Both caches decide the start: contact data may exist without a calculation result, but
        // the calculation needs the contacts.
        RXManager.RXData data = RXManager.get().getCachedData(false, BatchAutoSyncActivity.class.getSimpleName());
        CalcBatchSimilsJob.CalcBatchSimilEvent cachedCalcBatchSimilEvent = (CalcBatchSimilsJob.CalcBatchSimilEvent) MainApp.getCached(CalcBatchSimilsJob.KEY);
        if (data != null)
        {
            // With cached data the source spinner can be built at once; the adapter starts from
            // the cached calculation if there is one, otherwise empty while the job runs.
            updateAccountTypes(savedInstanceState, data.getActiveAccountTypes());
            createAdapterAndSetFirstItems(cachedCalcBatchSimilEvent != null ? cachedCalcBatchSimilEvent.items : items);
            if (cachedCalcBatchSimilEvent == null)
                calc(data.contacts, savedInstanceState == null);
        } else
        {
            // Without cached data the list starts empty; once loading completes, the cache is read
            // again to start the calculation and build the source spinner.
            createAdapterAndSetFirstItems(items);
            RXManager.get().getData(new Observer<RXManager.RXData>()
            {
                @Override
                public void onCompleted()
                {
                    RXManager.RXData data = RXManager.get().getCachedData(false, BatchAutoSyncActivity.class.getSimpleName());
                    calc(data.contacts, savedInstanceState == null);
                    updateAccountTypes(savedInstanceState, data.getActiveAccountTypes());
                }

                @Override
                public void onError(Throwable e)
                {
                    // On a load failure the loading views are hidden and the empty text shows for
                    // the empty list.
                    L.e(getThis(), e);
                    updateAdapterDependencies(true);
                }

                @Override
                public void onNext(RXManager.RXData rxData)
                {

                }
            }, BatchAutoSyncActivity.class.getSimpleName());
        }

        // Loading views are hidden here only when both caches were present; otherwise they stay
        // until the calculation event or a load error arrives.
        updateAdapterDependencies(!(data == null || cachedCalcBatchSimilEvent == null));
        // Posted so the filters run after onCreate returns, and without clearing selection, so a
        // restored selection survives recreation.
        findViewById(android.R.id.content).post(new Runnable()
        {
            @Override
            public void run()
            {
                updateFilter(false, false);
                updateNetworkFilter(false, false);
            }
        });


        // hide unused filter spinners
        findViewById(R.id.spFilterImportManual).setVisibility(View.GONE);
        findViewById(R.id.ivFilterImportManual).setVisibility(View.GONE);
        findViewById(R.id.spFilterImage).setVisibility(View.GONE);
        findViewById(R.id.ivFilterImage).setVisibility(View.GONE);

        TutorialManager.showHelp(null, this, false);
    }

    /**
     * Builds the adapter around the shared selector with this activity as row listener, and adds
     * sticky group headers.
     */
    private BatchSimilRecyclerAdapter createAdapterAndSetFirstItems(List<BatchSimilItem> items)
    {
        final BatchSimilRecyclerAdapter adapter = new BatchSimilRecyclerAdapter(items, mSelector, this);
        rvData.setAdapter(adapter);

        // setup sticky header decoration
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        rvData.addItemDecoration(headersDecor);
        // The adapter keeps the decoration so invalidateHeaders can refresh header views after
        // items change.
        adapter.setHeaderDecor(headersDecor);

        // tap to select header items
        StickyRecyclerHeadersTouchListener touchListener =
                new StickyRecyclerHeadersTouchListener(rvData, headersDecor);
        touchListener.setOnHeaderClickListener(
                new StickyRecyclerHeadersTouchListener.OnHeaderClickListener()
                {
                    @Override
                    public void onHeaderClick(View header, int position, long headerId)
                    {
                        // A header tap toggles its whole group: if any row under it is unselected,
                        // all get selected, otherwise all get cleared; e.g. 2 of 3 selected
                        // becomes 3 of 3, and tapping again clears them.
                        boolean select = false;
                        for (int i = 0; i < adapter.getItemCount(); i++)
                        {
                            if (adapter.getHeaderId(i) == headerId && !mSelector.isSelected(i, 0))
                            {
                                select = true;
                                break;
                            }
                        }

                        for (int i = 0; i < adapter.getItemCount(); i++)
                        {
                            if (adapter.getHeaderId(i) == headerId)
                                mSelector.setSelected(i, 0, select);
                            updateInfo();
                        }
                    }
                });
        rvData.addOnItemTouchListener(touchListener);
        return adapter;
    }

    // -----------------------
    // Menu
    // -----------------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_activity_auto_sync, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = true;
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_help:
                // Same help call as in onCreate, but with true as the last argument.
                TutorialManager.showHelp(null, this, true);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Spinner positions and row selection are stored for onCreate to restore; the selection
        // key must match the one read there.
        mSpinnerManager.save(outState);
        outState.putBundle(MultiSelector.class.getName(), mSelector.saveSelectionStates());
        super.onSaveInstanceState(outState);
    }

    // -----------------------
    // internal methods
    // ----------------------

    private void calc(List<PhoneContact> contacts, boolean initialStart)
    {
        // initialStart is true only when the activity was not recreated from saved state.
        new CalcBatchSimilsJob(contacts).start(initialStart);
    }

    private void updateAccountTypes(Bundle savedInstanceState, List<String> types)
    {
        // Source spinner: position 0 is all, position 1 contacts with a number, then one entry per
        // account type string; updateFilter compares those strings directly with each contact's
        // account types.
        if (spFilterSource != null)
        {
            ArrayAdapter<String> adapterSource =  new ArrayAdapter<String>(BatchAutoSyncActivity.this, R.layout.support_simple_spinner_dropdown_item, new ArrayList<String>());
            adapterSource.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            adapterSource.add(MainApp.get().getString(R.string.filter_all));
            adapterSource.add(MainApp.get().getString(R.string.filter_contacts_with_number));
            adapterSource.addAll(types);
            spFilterSource.setAdapter(adapterSource);
            mSpinnerManager.register(savedInstanceState, spFilterSource, this);
        }
    }

    private void updateContacts(List<BatchSimilItem> items)
    {
        BatchSimilRecyclerAdapter adapter = (BatchSimilRecyclerAdapter) rvData.getAdapter();
        // Headers are invalidated because new items can change the grouping.
        adapter.setItems(items);
        adapter.invalidateHeaders();
    }

    private void updateAdapterDependencies(boolean dataFound)
    {
        // With false nothing changes, so the loading indicator stays visible.
        if (dataFound)
        {
            BatchSimilRecyclerAdapter adapter = (BatchSimilRecyclerAdapter) rvData.getAdapter();
            // Reset View
            pbLoading.setVisibility(View.GONE);
            tvFeedback.setVisibility(View.GONE);
            tvEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            tvEmpty.setText(R.string.no_phone_contacts_found);
            updateInfo();
        }
    }

    private void updateInfo()
    {
        BatchSimilRecyclerAdapter adapter = (BatchSimilRecyclerAdapter) rvData.getAdapter();

        // Shows visible rows against all rows, e.g. 12 of 80 after filtering.
        tvFilter.setText(getString(R.string.filter_text, String.valueOf(adapter.getItemCount()), String.valueOf(adapter.getTotalItemCount())));

        List<Integer> selectedItems = mSelector.getSelectedPositions();
        // Selection count plus the visible row count, with the plural form chosen by that count.
        tvInfo.setText(getString(R.string.selected_info, String.valueOf(selectedItems.size()), getResources().getQuantityString(R.plurals.contacts3, adapter.getItemCount(), adapter.getItemCount())));
    }

    private void updateFilter(boolean clearSelection, boolean animated)
    {
        if (rvData == null)
            return;

        final BatchSimilRecyclerAdapter adapter = (BatchSimilRecyclerAdapter) rvData.getAdapter();

        L.d(this, "Filter: clearSelection=" + clearSelection + " | mSelector=" + mSelector.getSelectedPositions().size() + " | animate=" + animated + " | adapter=" + adapter.getTotalItemCount());

        // Positions shift when the visible set changes, so an old selection would point at other
        // rows.
        if (clearSelection)
            mSelector.clearSelections();

        // With no rows the filter is skipped entirely, so a source spinner that has no adapter yet
        // is never read.
        if (adapter.getTotalItemCount() > 0)
        {
            // create list of predicates
            final List<IPredicate<BatchSimilItem>> predicates = new ArrayList<>();
            // Source filter: 0 adds nothing, 1 keeps contacts with at least one number, any later
            // position keeps contacts whose account types contain the selected string.
            switch (spFilterSource.getSelectedItemPosition())
            {
                case 0:
                    break;
                case 1:
                    predicates.add(new IPredicate<BatchSimilItem>()
                    {
                        @Override
                        public boolean apply(BatchSimilItem item)
                        {
                            return item.getContact().getNumbers().size() > 0;
                        }
                    });
                    break;
                default:
                    predicates.add(new IPredicate<BatchSimilItem>()
                    {
                        @Override
                        public boolean apply(BatchSimilItem item)
                        {
                            return item.getContact().getAccountTypes().contains(spFilterSource.getSelectedItem());
                        }
                    });
                    break;
            }

            // Auto sync filter: 0 adds nothing, 1 keeps contacts with an auto link, 2 keeps those
            // without.
            switch (spFilterAutoSync.getSelectedItemPosition())
            {
                case 1:
                    predicates.add(new IPredicate<BatchSimilItem>()
                    {
                        @Override
                        public boolean apply(BatchSimilItem item)
                        {
                            return item.getContact().getDBPhoneContact().getAutoLink() != null;
                        }
                    });
                    break;
                case 2:
                    predicates.add(new IPredicate<BatchSimilItem>()
                    {
                        @Override
                        public boolean apply(BatchSimilItem item)
                        {
                            return item.getContact().getDBPhoneContact().getAutoLink() == null;
                        }
                    });
                    break;
            }

            if (animated)
            {
                // filter with all predicates
                adapter.filter(new IPredicate<BatchSimilItem>()
                {
                    @Override
                    public boolean apply(BatchSimilItem item)
                    {
                        // A row stays only if every predicate accepts it; with both spinners at
                        // position 0 the list is empty and all rows stay.
                        for (int i = 0; i < predicates.size(); i++)
                        {
                            if (predicates.get(i).apply(item) == false)
                                return false;
                        }
                        return true;
                    }
                });
            } else
            {
                adapter.filter(new IPredicate<BatchSimilItem>()
                {
                    @Override
                    public boolean apply(BatchSimilItem item)
                    {
                        for (int i = 0; i < predicates.size(); i++)
                        {
                            if (predicates.get(i).apply(item) == false)
                                return false;
                        }
                        return true;
                    }
                });
            }
            // Counts change with the visible set, so the labels are rebuilt.
            updateInfo();
        }
    }

    /**
     * Network filter: restricts each row's candidate matches to one network, picks the best within
     * it, then re-sorts the visible rows.
     */
    private void updateNetworkFilter(boolean clearSelection, boolean animated)
    {
        if (rvData == null)
            return;

        final BatchSimilRecyclerAdapter adapter = (BatchSimilRecyclerAdapter) rvData.getAdapter();

        L.d(this, "Filter: mSelector=" + mSelector.getSelectedPositions().size() + " | animate=" + animated + " | adapter=" + adapter.getTotalItemCount());

        if (adapter.getTotalItemCount() > 0)
        {
            if (clearSelection)
                mSelector.clearSelections();

            // --------------------
            // filter network?
            // --------------------
            int pos = spFilterNetwork.getSelectedItemPosition();
            ContactType filterType = null;
            // Position 0 leaves filterType null; position 2, for example, maps to the second
            // active contact type.
            if (pos > 0)
            {
                List<ContactType> activeAccounts = BaseDef.getActiveContactType(true);
                filterType = activeAccounts.get(pos - 1);
            }

            // Loops over the total count through getItemOriginal, so rows hidden by the other
            // filters get the new network too and are correct when shown again.
            for (int i = 0; i < adapter.getTotalItemCount(); i++)
            {
                adapter.getItemOriginal(i).setFilter(filterType);
                adapter.getItemOriginal(i).selectBestFiltered();
            }

            List<BatchSimilItem> updatedItems = adapter.getItems(true);
            Collections.sort(updatedItems, new Comparator<BatchSimilItem>()
            {
                @Override
                public int compare(BatchSimilItem lhs, BatchSimilItem rhs)
                {
                    // Rows without a best match sort after rows with one, two rows without are
                    // equal, otherwise ISimilItem.compareTo decides the order.
                    int result = 1;
                    ISimilItem rhsBest = rhs.getBestSimilItem(true);
                    ISimilItem lhsBest = lhs.getBestSimilItem(true);
                    if (rhsBest == null && lhsBest == null)
                        result = 0;
                    else if (rhsBest == null && lhsBest != null)
                        result = -1;
                    else if (rhsBest != null && lhsBest == null)
                        result = 1;
                    else
                        result = lhsBest.compareTo(rhsBest);
                    return result;
                }
            });
            if (animated)
            {
                adapter.animateTo(updatedItems);
            } else
            {
                adapter.noAnimateTo(updatedItems);
            }
            // After the reorder the whole list and its headers are refreshed.
            adapter.selectBestExisting();
            adapter.notifyDataSetChanged();
            adapter.clearCounts();
            adapter.invalidateHeaders();
        }
    }

    // -----------------------------
    // Event Listeners / Handlers
    // -----------------------------

    @Override
    public void onBatchSimilItemClicked(View v, BatchSimilItem item)
    {
        // Clicks while paused are ignored; a tap changes the selection, so the counts are rebuilt.
        if (isPaused())
            return;

        updateInfo();
    }

    @Override
    public void onBatchSimilItemSimilClicked(View v, BatchSimilItem item)
    {
        if (isPaused())
            return;

        BatchSimilRecyclerAdapter adapter = (BatchSimilRecyclerAdapter) rvData.getAdapter();
        // Opens the row's candidate matches with its adapter index; the choice returns as a
        // DialogSimilListEvent handled in the event queue in onCreate.
        DialogSimilList dialog = DialogSimilList.createSerializable(R.string.simils, adapter.indexOf(item), item.getSimilItems(true));
        dialog.show(getSupportFragmentManager(), DialogSimilList.class.getName());
    }

    @Override
    public void onBatchSimilItemLongClicked(View v, BatchSimilItem item)
    {

    }

    @OnClick(R.id.btSave)
    @Override
    public void onClick(View v)
    {
        // Saving runs on the calling thread with a progress dialog and ends the activity; rows
        // selected without a chosen match are skipped.
        if (isPaused())
            return;

        DialogProgress dlg = DialogProgress.create(R.string.simils, R.string.saving_simils);
        dlg.show(getSupportFragmentManager(), DialogProgress.class.getName());

        // 1) Matches speichern
        BatchSimilRecyclerAdapter adapter = (BatchSimilRecyclerAdapter) rvData.getAdapter();
        List<Integer> selectedItems = mSelector.getSelectedPositions();

        for (int i = 0; i < selectedItems.size(); i++)
        {
            // Selected positions index the current visible list, which is why every filter change
            // clears the selection first.
            BatchSimilItem item = adapter.getItem(selectedItems.get(i));
            if (item.getSelectedSimilItem() != null)
            {
                DataUtil.addMatch(item.getContact(), item.getSelectedSimilItem());
                // event, damit wir ggf. neu syncen
                BusProvider.getInstance().post(new AutoSyncChangedEvent(item.getContact()));
            }
        }
        dlg.dismiss();
        finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // The network spinner re-sorts rows and jumps to the top; the other two only narrow the
        // list and scroll smoothly to the top.
        switch (parent.getId())
        {
            case R.id.spFilterNetwork:
                L.d(this, "Filter by spFilterNetwork selection");
                updateNetworkFilter(true, true);
                rvData.scrollToPosition(0);
                break;
            case R.id.spFilterAutoSync:
                L.d(this, "Filter by spFilterAutoSync selection");
                updateFilter(true, true);
                rvData.smoothScrollToPosition(0);
                break;
            case R.id.spFilterSource:
                L.d(this, "Filter by spFilterSource selection");
                updateFilter(true, true);
                rvData.smoothScrollToPosition(0);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }
}

/*
 * Lets the user pick a phone contact either to receive an image shared from another app or to be
 * auto-synced with a network contact passed in by the app. checkIntent picks the mode from the
 * intent: ACTION_SEND with an image MIME type fills mSharedImage, and an intent with no action
 * fills mNetworkContact from the "networkContact" extra. Any other intent ends the activity
 * through onError. init builds the views once, and loadData fills the list adapter from cached or
 * freshly loaded RXManager data. Spinner, search and load changes call updateFilterAndSort, which
 * starts a FilterSortJob. Its FilterSortEvent, the SingleAutoSyncEvent and the
 * DialogShareQuestionEvent all arrive through the EventQueue and are handled in
 * onEventDeliveration.
 */
package com.michaelflisar.socialcontactphotosync.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.michaelflisar.androknife2.EventQueue;
import com.michaelflisar.androknife2.adapters.ShortStringAdapter;
import com.michaelflisar.androknife2.baseClasses.BaseActivity;
import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.androknife2.interfaces.IPredicate;
import com.michaelflisar.androknife2.manager.SpinnerManager;
import com.michaelflisar.dialogs.fragments.DialogProgress;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.adapters.AdapterPhoneContact;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.DividerItemDecoration;
import com.michaelflisar.socialcontactphotosync.classes.SearchViewManager;
import com.michaelflisar.socialcontactphotosync.data.RXManager;
import com.michaelflisar.socialcontactphotosync.entities.PhoneContact;
import com.michaelflisar.socialcontactphotosync.entities.SharedImage;
import com.michaelflisar.socialcontactphotosync.events.AutoSyncChangedEvent;
import com.michaelflisar.socialcontactphotosync.fragments.dialogs.DialogShareQuestion;
import com.michaelflisar.socialcontactphotosync.interfaces.IContact;
import com.michaelflisar.socialcontactphotosync.interfaces.IPhoneContactListener;
import com.michaelflisar.socialcontactphotosync.jobs.FilterSortJob;
import com.michaelflisar.socialcontactphotosync.jobs.SingleAutoSyncJob;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;
import com.michaelflisar.socialcontactphotosync.utils.DataUtil;
import com.michaelflisar.socialcontactphotosync.utils.ImageUtil;
import com.michaelflisar.socialcontactphotosync.utils.UpdaterUtil;
import com.michaelflisar.swissarmy.logging.L;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * Listens to item selection on the three filter spinners and to clicks on rows of the contact
 * list.
 */
public class ShareActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, IPhoneContactListener
{
    @InjectView(R.id.icon)
    ImageView icon;
    @InjectView(R.id.collapsingToolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.searchToolbar)
    Toolbar searchToolbar;
    @InjectView(R.id.rvData)
    RecyclerView rvData;
    @InjectView(R.id.pbLoading)
    ProgressBar pbLoading;

    @InjectView(R.id.spFilterImage)
    Spinner spFilterImage;
    @InjectView(R.id.spFilterSource)
    Spinner spFilterSource;
    @InjectView(R.id.spFilterAutoSync)
    Spinner spFilterAutoSync;
    @InjectView(R.id.tvFilter)
    TextView tvFilter;

    /**
     * Exactly one of these two is non-null after checkIntent succeeds; both are reset on every
     * intent and decide the toolbar title, the header image and what a contact click does.
     */
    private SharedImage mSharedImage = null;
    private BaseNetworkContact mNetworkContact = null;

    /**
     * Spinners are registered with their saved state as they get their items, and their positions
     * are written out in onSaveInstanceState.
     */
    private SpinnerManager mSpinnerManager = new SpinnerManager();
    /**
     * Created in init only for the first intent, so it stays null until checkIntent reaches init.
     */
    private SearchViewManager mSearchManager = null;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_share;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UpdaterUtil.update(this, savedInstanceState);

        L.d(this, "onCreate - before event queue setup");

        // The three @Subscribe methods only pass bus events to handleEvent; the actual handling
        // for each event type is in onEventDeliveration.
        setEventQueue(new EventQueue()
        {
            @Override
            public void onEventDeliveration(Object object) {

                if (object instanceof FilterSortJob.FilterSortEvent)
                {
                    FilterSortJob.FilterSortEvent event = (FilterSortJob.FilterSortEvent) object;
                    // updateFilterAndSort always starts its FilterSortJob with null as the first
                    // argument, and the event is checked here against that same null.
                    if (event.check(null))
                    {
                        L.d(ShareActivity.class, "Filter: animate=" + event.animate + ", scrollUp=" + event.moveToTop);
                        AdapterPhoneContact adapter = ((AdapterPhoneContact) rvData.getAdapter());
                        // Replaces the visible rows with the filtered result; updateFilterText
                        // then hides the progress bar and shows the new counts.
                        adapter.setItems((List) event.items);
                        updateFilterText();
                        // moveToTop is true for search changes and for the first load, and false
                        // for spinner changes, so picking a filter keeps the scroll position.
                        if (event.moveToTop)
                        {
                            if (event.animate)
                                rvData.smoothScrollToPosition(0);
                            else
                                rvData.scrollToPosition(0);
                        }
                    }
                }
                else if (object instanceof SingleAutoSyncJob.SingleAutoSyncEvent)
                {
                    SingleAutoSyncJob.SingleAutoSyncEvent event = (SingleAutoSyncJob.SingleAutoSyncEvent) object;

                    // Closes the progress dialog opened in replaceImageOrSetAutoSync, whether the
                    // change succeeded, failed or changed nothing.
                    BusProvider.getInstance().post(new DialogProgress.CloseProgressDialog());

                    if (event.error)
                        Toast.makeText(ShareActivity.this, event.errorMsg, Toast.LENGTH_SHORT).show();
                    else if (event.changed)
                    {
                        Toast.makeText(ShareActivity.this, R.string.image_changed, Toast.LENGTH_SHORT).show();

                        // A null flag counts as finish. Otherwise the activity stays open and the
                        // list is redrawn so the contact's new picture shows.
                        if (event.finishAfterSettingSharedImage == null || event.finishAfterSettingSharedImage)
                            finish();
                        else
                            rvData.getAdapter().notifyDataSetChanged();
                    }
                    else
                        Toast.makeText(ShareActivity.this, R.string.image_not_changed, Toast.LENGTH_SHORT).show();
                }
                else if (object instanceof DialogShareQuestion.DialogShareQuestionEvent)
                {
                    DialogShareQuestion.DialogShareQuestionEvent event = (DialogShareQuestion.DialogShareQuestionEvent) object;

                    // The old auto-sync link is removed only in shared-image mode. In
                    // network-contact mode, replaceImageOrSetAutoSync writes a new link instead.
                    if (mSharedImage != null && event.removeAutoSync)
                    {
                        DataUtil.removeAutoSync(event.contact);
                        BusProvider.getInstance().post(new AutoSyncChangedEvent(event.contact));
                    }

                    // replace image or set auto sync
                    replaceImageOrSetAutoSync(event.contact, event.finish);
                }
            }

            @Subscribe
            public void onFilterSortEvent(FilterSortJob.FilterSortEvent event)
            {
                handleEvent(event);
            }

            @Subscribe
            public void onSingleAutoSyncEvent(SingleAutoSyncJob.SingleAutoSyncEvent event)
            {
                handleEvent(event);
            }

            @Subscribe
            public void onDialogShareQuestionEvent(DialogShareQuestion.DialogShareQuestionEvent event)
            {
                handleEvent(event);
            }
        });

        L.d(this, "onCreate - after event queue setup");
        L.d(this, "savedInstanceState=" + (savedInstanceState == null ? "NULL" : "EXISTS"));

        // isNewIntent is false here, so init builds the views, the adapter and the spinners and
        // starts loading data.
        checkIntent(getIntent(), savedInstanceState, false);
    }

    @Override
    public void onNewIntent (Intent intent)
    {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it. checkIntent then runs with no
        // saved state and isNewIntent true, which only swaps the title and header image on the
        // existing views.
        setIntent(intent);
        checkIntent(intent, null, true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both managers write their current spinner positions and search text into the bundle, and
        // they read them back when views are registered or created in init.
        mSpinnerManager.save(outState);
        mSearchManager.save(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void checkIntent(Intent intent, Bundle savedInstanceState, boolean isNewIntent)
    {
        // Get action and MIME type
        mSharedImage = null;
        mNetworkContact = null;

        String action = intent.getAction();
        String type = intent.getType();

        L.d(this, "action=" + action + ", type=" + type);

        // Only a send of an image type, such as "image/jpeg", is accepted; a send of "text/plain"
        // falls through to onError.
        if (Intent.ACTION_SEND.equals(action) && type != null && type.startsWith("image/"))
        {
            Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            L.d(this, "uri=" + (imageUri != null ? imageUri : "NULL"));
            if (imageUri != null)
            {
                mSharedImage = new SharedImage(imageUri);
                // drop any cached version of the shared image
                ImageUtil.PicassoManager.getPicasso().invalidate(imageUri);

                init(savedInstanceState, isNewIntent);

            } else
                onError();
        } else if(action == null) {
            mNetworkContact = intent.getParcelableExtra("networkContact");
            if(mNetworkContact != null) {
                init(savedInstanceState, isNewIntent);
            } else
                onError();
        } else
            onError();
    }

    private void init(Bundle savedInstanceState, boolean isNewIntent)
    {
        // View setup that must run only once; a later intent reuses these views.
        if (!isNewIntent)
        {
            collapsingToolbar.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
            collapsingToolbar.setExpandedTitleTextAppearance(R.style.expandedappbar);
            // Draws black at alpha 80 of 255 (about 31 percent) over the header image. SRC_ATOP
            // tints only pixels the image already covers.
            final int color = ColorUtils.setAlphaComponent(Color.BLACK, 80);
            icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

            // The heights of the search toolbar and the filter text are known only after layout.
            // The listener removes itself first so this runs once. It then pushes the list down by
            // their sum, for example 56 + 24 = 80 px, so the first row is not hidden beneath them.
            rvData.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout()
                {
                    rvData.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    int searchHeight = searchToolbar.getHeight();
                    int filterHeight = tvFilter.getHeight();
                    int padding = searchHeight + filterHeight;

                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) rvData.getLayoutParams();
                    params.topMargin = padding;
                    rvData.setLayoutParams(params);
                    rvData.scrollToPosition(0);
                }
            });
        }

        // Header and title come from whichever source checkIntent set; mNetworkContact is non-null
        // here whenever mSharedImage is null.
        if (mSharedImage != null)
        {
            toolbar.setTitle(R.string.set_contact_picture);
            mSharedImage.loadImage(icon, false, false);
        }
        else
        {
            toolbar.setTitle(R.string.set_as_auto_sync);
            mNetworkContact.loadImage(icon, false);
        }

        if (!isNewIntent) {
            // Setup recycler view
            rvData.setHasFixedSize(true);
            LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            rvData.setLayoutManager(manager);
            rvData.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

            // Starts empty; updatePhoneContactList fills it once contact data is available.
            AdapterPhoneContact adapter = new AdapterPhoneContact(new ArrayList<PhoneContact>(), this);
            rvData.setAdapter(adapter);
            rvData.setItemAnimator(null);

            // Each search change refilters with animation and scrolls to the top; restored search
            // text comes from savedInstanceState.
            mSearchManager = new SearchViewManager(savedInstanceState) {
                @Override
                protected void onChanged(String currentSearch, boolean changed) {
                    updateFilterAndSort(true, true);
                    L.d(this, "Filter by search");
                }

                @Override
                protected void onExpandCollapse(boolean expanded) {

                }
            };
            searchToolbar.inflateMenu(R.menu.toolbar_search);
            mSearchManager.init(this, searchToolbar);


            // Item positions 0, 1 and 2 (all, with image, without image) must stay in this order,
            // because updateFilterAndSort switches on the selected position. Each item holds a
            // short label and a long label.
            ShortStringAdapter filterComboImportImageItem = new ShortStringAdapter(this, R.layout.support_simple_spinner_dropdown_item, new ArrayList<ShortStringAdapter.ShortStringItem>());
            filterComboImportImageItem.add(new ShortStringAdapter.ShortStringItem(getString(R.string.filter_all), getString(R.string.filter_all)));
            filterComboImportImageItem.add(new ShortStringAdapter.ShortStringItem(getString(R.string.with), getString(R.string.filter_with_image)));
            filterComboImportImageItem.add(new ShortStringAdapter.ShortStringItem(getString(R.string.without), getString(R.string.filter_without_image)));
            spFilterImage.setAdapter(filterComboImportImageItem);
            // The auto-sync spinner is registered below, but the source spinner is registered only
            // in updatePhoneContactList. That way a restored position refers to the real account
            // list and not to the placeholder.
            mSpinnerManager.register(savedInstanceState, spFilterImage, this);

            ShortStringAdapter filterComboImportAutoSyncItem = new ShortStringAdapter(this, R.layout.support_simple_spinner_dropdown_item, new ArrayList<ShortStringAdapter.ShortStringItem>());
            filterComboImportAutoSyncItem.add(new ShortStringAdapter.ShortStringItem(getString(R.string.filter_all), getString(R.string.filter_all)));
            filterComboImportAutoSyncItem.add(new ShortStringAdapter.ShortStringItem(getString(R.string.with), getString(R.string.filter_auto_sync)));
            filterComboImportAutoSyncItem.add(new ShortStringAdapter.ShortStringItem(getString(R.string.without), getString(R.string.filter_no_auto_sync)));
            spFilterAutoSync.setAdapter(filterComboImportAutoSyncItem);

            // placeholder until the data is loaded
            ArrayAdapter<String> adapterSource = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, new ArrayList<String>());
            adapterSource.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            adapterSource.add(MainApp.get().getString(R.string.loading));
            spFilterSource.setAdapter(adapterSource);

            mSpinnerManager.register(savedInstanceState, spFilterAutoSync, this);

            // hide source views that are not used in this activity
            findViewById(R.id.ivFilterImportManual).setVisibility(View.GONE);
            findViewById(R.id.spFilterImportManual).setVisibility(View.GONE);
            findViewById(R.id.spFilterNetwork).setVisibility(View.GONE);

            loadData(savedInstanceState);
        }
    }

    private void loadData(final Bundle savedInstanceState) {
        // With cached data, the list and filters are set up at once. Otherwise an observer waits
        // for RXManager to finish loading.
        final RXManager.RXData data = RXManager.get().getCachedData(false, "ShareActivity");
        if (data != null)
        {
            updatePhoneContactList(true, savedInstanceState, data);
            updateFilterAndSort(false, true);
        }
        else
        {
            // get data from the Observable
            Observer<RXManager.RXData> observer = new Observer<RXManager.RXData>() {

                @Override
                public void onCompleted() {
                    // onNext values are ignored; on completion the data is read back from
                    // RXManager's cache.
                    RXManager.RXData data = RXManager.get().getCachedData(false, "ShareActivity");
                    updatePhoneContactList(false, savedInstanceState, data);

                    updateFilterAndSort(false, true);
                    L.d(this, "Filter by update phone contacts event");
                }

                @Override
                public void onError(Throwable e) {
                    // On a load error the progress bar is hidden and the counts of the still-empty
                    // list are shown.
                    L.e(getThis(), e);
                    updateFilterText();
                }

                @Override
                public void onNext(RXManager.RXData rxData) {

                }
            };
            RXManager.get().getData(observer, "ShareActivity");
        }
    }

    /**
     * Both loadData paths call updateFilterAndSort right after this method. The cached flag only
     * decides whether the filter text is refreshed here at once.
     */
    private void updatePhoneContactList (boolean cached, final Bundle savedInstanceState, RXManager.RXData data)
    {
        ((AdapterPhoneContact) rvData.getAdapter()).setAllItems(data.contacts);

        ArrayAdapter<String> adapterSource = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, new ArrayList<String>());
        adapterSource.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        // Position 0 is all, 1 is contacts with a number, and 2 onward is one entry per active
        // account type; updateFilterAndSort relies on this layout in its default branch.
        adapterSource.add(MainApp.get().getString(R.string.filter_all));
        adapterSource.add(MainApp.get().getString(R.string.filter_contacts_with_number));
        adapterSource.addAll(data.getActiveAccountTypes());
        spFilterSource.setAdapter(adapterSource);

        mSpinnerManager.register(savedInstanceState, spFilterSource, this);

        if (cached) {
            updateFilterText();
        }
    }

    private void onError() {
        L.d(this, "onError - activity will be finished");
        Toast.makeText(this, R.string.error_handling_shared_data, Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Any spinner change refilters with animation but keeps the current scroll position.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        L.d(this, "Filter by spinner change ");
        updateFilterAndSort(true, false);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onPhoneContactClicked(View view, final PhoneContact contact) {

        // Clicks while paused are dropped; the check is repeated before showing the dialog, which
        // then offers the contact with the current shared image or network contact.
        if (isPaused())
            return;

        PhoneContact realContact = getRealContactFromAdapter(contact);

        L.d(this, "Contact clicked: " + realContact.getName());

        if (!isPaused())
            DialogShareQuestion.create(realContact, mSharedImage, mNetworkContact).show(this);
    }

    /**
     * In shared-image mode, a progress dialog is shown and SingleAutoSyncJob runs; its result
     * event closes the dialog and decides whether to finish. In network-contact mode, the link is
     * stored straight away with the network contact's type and match id.
     */
    private void replaceImageOrSetAutoSync(PhoneContact contact, boolean finish)
    {
        if (mSharedImage != null) {
            DialogProgress.create(R.string.changing_image, R.string.changing_image_contact).show(this);
            new SingleAutoSyncJob(contact, mSharedImage, finish).start(true);
        } else {
            DataUtil.setAutoSync(contact, mNetworkContact.getType(), mNetworkContact.getIdForMatch());
            Toast.makeText(this, R.string.auto_sync_changed, Toast.LENGTH_SHORT).show();
            if(finish)
                finish();
        }
    }

    @Override
    public void onPhoneContactLongClicked(View view, PhoneContact contact) {

    }

    /**
     * Returns the contact it is given unchanged.
     */
    private PhoneContact getRealContactFromAdapter(PhoneContact contact) {
        return contact;
    }


    private void updateFilterAndSort(boolean animate, final boolean moveToTop) {

        // Returns early when the list view is not there, so no filtering starts without it.
        if (rvData == null)
            return;

        final AdapterPhoneContact adapter = (AdapterPhoneContact) rvData.getAdapter();

        // Predicates are collected from the three spinner positions and the search text and handed
        // to FilterSortJob; position 0 of the image and auto-sync spinners adds none.
        ArrayList<IPredicate<IContact>> filters = new ArrayList<>();

        switch (spFilterImage.getSelectedItemPosition()) {

            case 1:
                filters.add(new IPredicate<IContact>() {
                    @Override
                    public boolean apply(IContact contact) {
                        return contact.hasImage();
                    }
                });
                break;
            case 2:
                filters.add(new IPredicate<IContact>() {
                    @Override
                    public boolean apply(IContact contact) {
                        return !contact.hasImage();
                    }
                });
                break;
        }

        switch (spFilterSource.getSelectedItemPosition()) {

            case 0: // all
                break;
            // Keeps only contacts with at least one phone number; a contact with an empty number
            // list is dropped.
            case 1: // number
                filters.add(new IPredicate<IContact>() {
                    @Override
                    public boolean apply(IContact contact) {
                        return ((PhoneContact) contact).getNumbers().size() > 0;
                    }
                });
                break;
            // For positions 2 and up, the selected account-type string is read from the spinner
            // each time the predicate runs, not when it is built. While only the loading
            // placeholder exists, the position is 0 and this branch is not reached.
            default: { // account

                    filters.add(new IPredicate<IContact>() {
                        @Override
                        public boolean apply(IContact contact) {
                            return ((PhoneContact) contact).getAccountTypes().contains(spFilterSource.getSelectedItem());
                        }
                    });
                }
                    break;
        }

        //noinspection SwitchStatementWithoutDefaultBranch
        switch (spFilterAutoSync.getSelectedItemPosition())
        {
            // all, with auto sync, without auto sync
            case 1:
                filters.add(new IPredicate<IContact>() {
                    @Override
                    public boolean apply(IContact contact) {
                        // A contact counts as auto-synced when its stored database record has a
                        // non-null auto link.
                        return ((PhoneContact) contact).getDBPhoneContact().getAutoLink() != null;
                    }
                });
                break;
            case 2:
                filters.add(new IPredicate<IContact>() {
                    @Override
                    public boolean apply(IContact contact) {
                        return ((PhoneContact) contact).getDBPhoneContact().getAutoLink() == null;
                    }
                });
                break;
        }

        // Case-insensitive substring match: a search of "Ann" becomes "ann" and matches "Joanna".
        // A null name is treated as empty, so it never matches a non-empty search.
        if (mSearchManager.getLastSearch().length() > 0)
        {
            // search
            final String search = mSearchManager.getLastSearch().toLowerCase();
            filters.add(new IPredicate<IContact>() {
                @Override
                public boolean apply(IContact iContact) {
                    String name = iContact.getName();
                    if (name == null)
                        name = "";
                    return name.toLowerCase().contains(search);
                }
            });
        }

        // The progress bar stays visible until the FilterSortEvent handler calls updateFilterText.
        pbLoading.setVisibility(View.VISIBLE);
        // Filters the adapter's full list in the background; the result returns as a
        // FilterSortEvent carrying the animate and moveToTop flags.
        new FilterSortJob(null, (List)adapter.getAllItems(true), filters, null, animate, moveToTop).start(true);
    }

    private void updateFilterText() {

        L.d(this, "updateFilterText");

        pbLoading.setVisibility(View.GONE);

        final AdapterPhoneContact adapter = (AdapterPhoneContact) rvData.getAdapter();

        // Shows the visible row count next to the size of the full list, for example 12 of 240
        // after filtering.
        tvFilter.setText(getString(R.string.filter_text, String.valueOf(adapter.getItemCount()), String.valueOf(adapter.getAllItems(false).size())));
    }
}

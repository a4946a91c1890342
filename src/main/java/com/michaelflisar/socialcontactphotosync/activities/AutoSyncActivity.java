package com.michaelflisar.socialcontactphotosync.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.michaelflisar.androknife2.EventQueue;
import com.michaelflisar.androknife2.adapters.ShortStringAdapter;
import com.michaelflisar.androknife2.baseClasses.BaseActivity;
import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.androknife2.manager.SpinnerManager;
import com.michaelflisar.dialogs.adapters.TextImageAdapter;
import com.michaelflisar.dialogs.fragments.DialogList;
import com.michaelflisar.dialogs.fragments.DialogProgress;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.adapters.viewholders.NetworkContactMatchBasedViewHolder;
import com.michaelflisar.socialcontactphotosync.adapters.viewholders.SimilItemViewHolder;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.classes.SearchViewManager;
import com.michaelflisar.socialcontactphotosync.db.dao.AutoLink;
import com.michaelflisar.socialcontactphotosync.db.dao.Match;
import com.michaelflisar.socialcontactphotosync.entities.PhoneContact;
import com.michaelflisar.socialcontactphotosync.events.AutoSyncChangedEvent;
import com.michaelflisar.socialcontactphotosync.fragments.ContactPictureFragment;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.interfaces.IMatchListener;
import com.michaelflisar.socialcontactphotosync.interfaces.ISimilItem;
import com.michaelflisar.socialcontactphotosync.interfaces.ISimilItemListener;
import com.michaelflisar.socialcontactphotosync.jobs.CalcSimilsJob;
import com.michaelflisar.socialcontactphotosync.jobs.SingleAutoSyncJob;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;
import com.michaelflisar.socialcontactphotosync.networks.utils.MatchUtil;
import com.michaelflisar.socialcontactphotosync.utils.DataUtil;
import com.michaelflisar.socialcontactphotosync.utils.ImageUtil;
import com.michaelflisar.socialcontactphotosync.utils.TransUtil;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import uk.co.ribot.easyadapter.EasyRecyclerAdapter;

/**
 * Shows one phone contact, its linked network contacts and the similar network contacts, and lets
 * the user choose, clear or run the auto sync source.
 */
public class AutoSyncActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, ISimilItemListener, IMatchListener
{
    // injected by AutoSyncActivity$$ViewInjector
    View rlTop;
    View cvLinkedContacts;
    View vRecyclerLinks;
    View vRecyclerMatches;
    TextView tvName;
    ImageView ivIcon;
    RelativeLayout rlAutoSync;
    ImageView ivAutoSyncIcon;
    ImageView ivAutoSyncNetwork;
    Spinner spFilterNetwork;
    Spinner spFilterAutoSync;
    TextView tvFilter;
    Toolbar searchToolbar;

    private PhoneContact mContact = null;
    private List<ISimilItem> mSimils = new ArrayList<>();
    private List<ContactType> mTypes = BaseDef.getActiveContactType(false);
    private EasyRecyclerAdapter<Match> mLinksAdapter = null;
    private EasyRecyclerAdapter<ISimilItem> mSimilsAdapter = null;

    private SpinnerManager mSpinnerManager = new SpinnerManager();
    private SearchViewManager mSearchManager = null;

    @Override
    protected int getContentViewResId()
    {
        return R.layout.activity_auto_sync;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Required: every step below dereferences the contact. ContactsFragment passes it under
        // the key "contact".
        mContact = getIntent().getParcelableExtra("contact");

        // Job and dialog results go through handleEvent. Progress counts skip the queue via
        // handleEventNoQueuing.
        setEventQueue(new EventQueue()
        {
            @Override
            public void onEventDeliveration(Object object)
            {
                if (object instanceof CalcSimilsJob.CalcSimilEvent)
                {
                    CalcSimilsJob.CalcSimilEvent event = (CalcSimilsJob.CalcSimilEvent) object;
                    if (event.error)
                        Toast.makeText(AutoSyncActivity.this, event.errorMsg, Toast.LENGTH_SHORT).show();
                    else
                    {
                        // Replaces the whole candidate list, then the filter builds the shown list
                        // from it.
                        mSimils = event.simils;
                        updateFilter();
                    }
                }
                else if (object instanceof CalcSimilsJob.CalcSimilProgressEvent)
                {
                    CalcSimilsJob.CalcSimilProgressEvent event = (CalcSimilsJob.CalcSimilProgressEvent) object;
                    // The raw counter is shown until the final event's updateFilter writes the
                    // filter text.
                    tvFilter.setText(event.counter + "/" + event.total);
                }
                else if (object instanceof SingleAutoSyncJob.SingleAutoSyncEvent)
                {
                    SingleAutoSyncJob.SingleAutoSyncEvent event = (SingleAutoSyncJob.SingleAutoSyncEvent) object;
                    // Closes the dialog opened in onClick, whatever the result.
                    BusProvider.getInstance().post(new DialogProgress.CloseProgressDialog());
                    if (event.error)
                        Toast.makeText(AutoSyncActivity.this, event.errorMsg, Toast.LENGTH_SHORT).show();
                    else if (event.changed)
                    {
                        Toast.makeText(AutoSyncActivity.this, R.string.image_changed, Toast.LENGTH_SHORT).show();
                        // Reloads the header icon so the changed photo shows.
                        ImageUtil.loadSmallImage(ivIcon, mContact, true);
                    }
                    else
                        Toast.makeText(AutoSyncActivity.this, R.string.image_not_changed, Toast.LENGTH_SHORT).show();
                }
                else if (object instanceof DialogList.DialogListEvent)
                {
                    DialogList.DialogListEvent event = (DialogList.DialogListEvent) object;
                    if (event.id == R.id.cvLinkedContacts)
                    {
                        // The index was stored by onMatchClicked and points into this same match
                        // list.
                        Match match = mContact.getDBPhoneContact().getMatch().get(event.extras.getInt("index"));
                        // Option 1 removes the link. Option 0 toggles auto sync, following the
                        // order of the options built in onMatchClicked.
                        if (event.index == 1)
                            DataUtil.deleteMatch(mContact, match);
                        else if (isAutoSync(match))
                            DataUtil.removeAutoSync(mContact);
                        else
                            DataUtil.setAutoSync(mContact, match);
                        // Runs after any of the three changes, so the lists and other listeners
                        // stay in step.
                        onAutoSyncChanged();
                    }
                }
            }

            @Subscribe
            public void onCalcSimilEvent(CalcSimilsJob.CalcSimilEvent event)
            {
                handleEvent(event);
            }

            @Subscribe
            public void onCalcSimilProgressEvent(CalcSimilsJob.CalcSimilProgressEvent event)
            {
                handleEventNoQueuing(event);
            }

            @Subscribe
            public void onSingleAutoSyncEvent(SingleAutoSyncJob.SingleAutoSyncEvent event)
            {
                handleEvent(event);
            }

            @Subscribe
            public void onDialogListEvent(DialogList.DialogListEvent event)
            {
                handleEvent(event);
            }
        });

        // contact, its picture opens full screen
        tvName.setText(mContact.getName());
        ImageUtil.loadSmallImage(ivIcon, mContact, true);
        ViewCompat.setTransitionName(ivIcon, TransUtil.getContactImageName(mContact));
        ivIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The picture is added on top of the activity's content and put on the back stack,
                // so Back closes it.
                getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, ContactPictureFragment.create(mContact), ContactPictureFragment.class.getName())
                        .addToBackStack(null)
                        .commit();
            }
        });
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener()
        {
            @Override
            public void onBackStackChanged()
            {
                // While any entry is on the back stack, the activity's own layout (the first child
                // of content) is hidden, and it is shown again once the stack is empty.
                boolean showsPicture = getSupportFragmentManager().getBackStackEntryCount() > 0;
                ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0).setVisibility(showsPicture ? View.INVISIBLE : View.VISIBLE);
            }
        });

        // linked contacts and similar network contacts
        mLinksAdapter = new EasyRecyclerAdapter<>(this, NetworkContactMatchBasedViewHolder.class, new ArrayList<Match>(), this);
        // Both lists start empty. updateLinks and updateFilter fill them.
        setupRecyclerView((RecyclerView) vRecyclerLinks, mLinksAdapter);
        mSimilsAdapter = new EasyRecyclerAdapter<>(this, SimilItemViewHolder.class, new ArrayList<ISimilItem>(), this);
        setupRecyclerView((RecyclerView) vRecyclerMatches, mSimilsAdapter);

        // filters: network, auto sync, search
        TextImageAdapter adapterNetwork = new TextImageAdapter<>(this, R.layout.row_adapter_text_image_spinner, new ArrayList());
        // Position 0 means all networks. Position i + 1 is mTypes.get(i), and updateFilter relies
        // on this offset.
        adapterNetwork.add(new TextImageAdapter.TextImageItem(R.drawable.ic_public_black_36dp, getString(R.string.filter_all)));
        for (int i = 0; i < mTypes.size(); i++)
            adapterNetwork.add(new TextImageAdapter.TextImageItem(BaseDef.getContactData(mTypes.get(i)).getResIcon(), getString(BaseDef.getContactData(mTypes.get(i)).getResName())));
        spFilterNetwork.setAdapter(adapterNetwork);
        // Passing the saved state restores the previous selection.
        mSpinnerManager.register(savedInstanceState, spFilterNetwork, this);

        ShortStringAdapter adapterAutoSync = new ShortStringAdapter(this, R.layout.support_simple_spinner_dropdown_item, new ArrayList<ShortStringAdapter.ShortStringItem>());
        // Positions: 0 all, 1 with auto sync, 2 without. updateFilter tests for 1.
        adapterAutoSync.add(new ShortStringAdapter.ShortStringItem(getString(R.string.filter_all), getString(R.string.filter_all)));
        adapterAutoSync.add(new ShortStringAdapter.ShortStringItem(getString(R.string.with), getString(R.string.filter_auto_sync)));
        adapterAutoSync.add(new ShortStringAdapter.ShortStringItem(getString(R.string.without), getString(R.string.filter_no_auto_sync)));
        spFilterAutoSync.setAdapter(adapterAutoSync);
        mSpinnerManager.register(savedInstanceState, spFilterAutoSync, this);

        mSearchManager = new SearchViewManager(savedInstanceState)
        {
            @Override
            protected void onChanged(String currentSearch, boolean changed)
            {
                updateFilter();
            }

            @Override
            protected void onExpandCollapse(boolean expanded)
            {

            }
        };
        searchToolbar.inflateMenu(R.menu.toolbar_search);
        mSearchManager.init(this, searchToolbar);

        updateLinks();

        // A cached result for this contact is used at once. Otherwise the job computes it in the
        // background and delivers a CalcSimilEvent.
        CalcSimilsJob job = new CalcSimilsJob(mContact);
        CalcSimilsJob.CalcSimilEvent cached = (CalcSimilsJob.CalcSimilEvent) job.getCachedResult();
        if (cached != null)
        {
            mSimils = cached.simils;
            updateFilter();
        }
        else
            job.start(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Both are restored in onCreate from the same bundle.
        mSpinnerManager.save(outState);
        mSearchManager.save(outState);
    }

    private void setupRecyclerView(RecyclerView rv, RecyclerView.Adapter adapter)
    {
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv.setAdapter(adapter);
    }

    /**
     * True only if the contact has an auto link and its id equals this match's id.
     */
    private boolean isAutoSync(Match match)
    {
        AutoLink link = mContact.getDBPhoneContact().getAutoLink();
        return link != null && link.getAutoLinkId().equals(match.getMatchId());
    }

    /**
     * Links first, then the filter, because the set of auto sync ids may have changed. Then other
     * screens are told.
     */
    private void onAutoSyncChanged()
    {
        updateLinks();
        updateFilter();
        BusProvider.getInstance().post(new AutoSyncChangedEvent(mContact));
    }

    private void updateLinks()
    {
        List<Match> matches = mContact.getDBPhoneContact().getMatch();
        // The adapter gets its own copy of the contact's match list.
        mLinksAdapter.setItems(new ArrayList<>(matches));
        // The card is hidden while the contact has no linked contacts.
        cvLinkedContacts.setVisibility(matches.size() > 0 ? View.VISIBLE : View.GONE);

        AutoLink link = mContact.getDBPhoneContact().getAutoLink();
        // Can be null even when a link exists. The error icon is then shown in place of the
        // source's picture.
        BaseNetworkContact source = link == null ? null : MatchUtil.getNetworkContact(link);
        ivAutoSyncNetwork.setVisibility(link == null ? View.GONE : View.VISIBLE);
        if (link == null)
            ImageUtil.loadImage(ivAutoSyncIcon, R.drawable.ic_clear_black_36dp);
        else
        {
            ImageUtil.loadImage(ivAutoSyncNetwork, link.getAutoLinkIcon());
            if (source != null)
                ImageUtil.loadSmallImage(ivAutoSyncIcon, source, true);
            else
                ImageUtil.loadImage(ivAutoSyncIcon, R.drawable.ic_error_black_36dp);
        }
    }

    private void updateFilter()
    {
        int posNetwork = spFilterNetwork.getSelectedItemPosition();
        // Position 0 gives null, which means all networks. Other positions are shifted by one into
        // mTypes.
        ContactType type = posNetwork > 0 ? mTypes.get(posNetwork - 1) : null;
        int posAutoSync = spFilterAutoSync.getSelectedItemPosition();
        // Ids of network contacts used as an auto sync source, limited to the selected network or
        // all when type is null.
        List<String> autoSyncIds = DataUtil.getAllAutoSyncIds(type);
        // Lowercasing both sides makes the match case-insensitive. An empty search matches every
        // name.
        String search = mSearchManager.getLastSearch().toLowerCase();

        List<ISimilItem> items = new ArrayList<>();
        for (int i = 0; i < mSimils.size(); i++)
        {
            BaseNetworkContact contact = mSimils.get(i).getNetworkContact();
            // a candidate whose network failed to load or whose contact is gone can't be shown
            if (contact == null)
                continue;
            // A contact without a name counts as "", so it only passes an empty search.
            String name = contact.getName() == null ? "" : contact.getName().toLowerCase();
            // all, used as auto sync source, not used as auto sync source
            boolean autoSync = autoSyncIds.contains(contact.getIdForMatch());
            // posAutoSync 1 keeps auto sync sources, 2 keeps the others, and 0 or -1 (nothing
            // selected) keeps all.
            if ((type == null || contact.getType() == type) && (posAutoSync <= 0 || autoSync == (posAutoSync == 1)) && name.contains(search))
                items.add(mSimils.get(i));
        }
        mSimilsAdapter.setItems(items);
        // The total counts every candidate, including those skipped for a null contact.
        tvFilter.setText(getString(R.string.filter_text, String.valueOf(items.size()), String.valueOf(mSimils.size())));
    }

    // -----------------------------
    // Event Listeners / Handlers
    // -----------------------------

    // sets the contact's photo from its auto sync source now
    @Override
    public void onClick(View v)
    {
        // Clicks that arrive while paused are ignored.
        if (isPaused())
            return;

        // The SingleAutoSyncEvent handler closes this dialog.
        DialogProgress.create(R.string.changing_image, R.string.changing_image_contact).show(this);
        new SingleAutoSyncJob(mContact, true).start(true);
    }

    // a similar network contact becomes a linked contact and the auto sync source
    @Override
    public void onSimilItemClicked(View v, ISimilItem item)
    {
        if (isPaused())
            return;

        DataUtil.addMatch(mContact, item);
        // Refreshes both lists and notifies other screens.
        onAutoSyncChanged();
    }

    // a linked contact can become (or stop being) the auto sync source or be removed
    @Override
    public void onMatchClicked(View v, Match match)
    {
        if (isPaused())
            return;

        ArrayList<String> options = new ArrayList<>();
        // The order matters: the DialogListEvent handler reads index 0 as toggle and index 1 as
        // remove.
        options.add(getString(isAutoSync(match) ? R.string.remove_auto_sync : R.string.set_as_auto_sync));
        options.add(getString(R.string.remove_linked_contact));
        // The card's id tells the event handler which dialog answered.
        DialogList dialog = DialogList.createString(R.id.cvLinkedContacts, R.string.network_contact, null, null, false, options);
        dialog.createExtra();
        // Read back in the DialogListEvent handler to find the match.
        dialog.getExtra().putInt("index", mContact.getDBPhoneContact().getMatch().indexOf(match));
        dialog.show(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Any filter spinner change rebuilds the shown list.
        updateFilter();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }
}

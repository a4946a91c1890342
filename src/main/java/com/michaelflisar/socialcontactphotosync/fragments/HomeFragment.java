/*
 * Runs the home screen, which shows one card per contact network with its login and load state,
 * plus a summary of phone contacts that are synced automatically. Setup fills each card from
 * BaseDef. Once the activity exists, cached RXManager data and cached job events repaint the
 * cards. Later updates arrive as Otto events that an EventQueue funnels into one dispatcher.
 * Tapping a card opens an action list built by showList, and the chosen item comes back as a
 * DialogListEvent that is matched by its title to enable, disable, reload, retry or open settings.
 * Every state method finds its widgets through the card that is the parent of a network view.
 */
package com.michaelflisar.socialcontactphotosync.fragments;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.afollestad.materialdialogs.DialogAction;
import com.michaelflisar.androknife2.EventQueue;
import com.michaelflisar.androknife2.classes.Title;
import com.michaelflisar.androknife2.holders.ViewHolder;
import com.michaelflisar.androknife2.interfaces.ITitleProvider;
import com.michaelflisar.androknife2.utils.Tools;
import com.michaelflisar.dialogs.adapters.TextImageAdapter;
import com.michaelflisar.dialogs.fragments.DialogInfo;
import com.michaelflisar.dialogs.fragments.DialogList;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.classes.NetworkInfoManager;
import com.michaelflisar.socialcontactphotosync.data.RXManager;
import com.michaelflisar.socialcontactphotosync.events.PermissionsGrantedEvent;
import com.michaelflisar.socialcontactphotosync.fragments.dialogs.DialogNetworkSettings;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.general.Temp;
import com.michaelflisar.socialcontactphotosync.jobs.CalcAutoSyncedContactsJob;
import com.michaelflisar.socialcontactphotosync.jobs.UpdateNetworkContactsJob;
import com.michaelflisar.socialcontactphotosync.networks.utils.WhatsAppUtil;
import com.michaelflisar.socialcontactphotosync.utils.NetworkUtils;
import com.michaelflisar.socialcontactphotosync.utils.Util;
import com.michaelflisar.socialcontactphotosync.utils.ViewUtils;
import com.michaelflisar.swissarmy.logging.L;
import com.squareup.otto.Subscribe;
import com.stericson.RootTools.RootTools;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener, ITitleProvider {

    /**
     * Network views injected by Butterknife. Each one must be the first child of its CardView,
     * because onClick reads getChildAt(0) and the update methods cast getParent() to CardView. The
     * status widgets are found inside that card.
     */
    @InjectView(R.id.viewViber)
    View viewViber;
    @InjectView(R.id.viewGooglePlus)
    View viewGooglePlus;
    @InjectView(R.id.viewTwitter)
    View viewTwitter;
    @InjectView(R.id.viewInstagram)
    View viewInstagram;
    @InjectView(R.id.viewFacebook)
    View viewFacebook;
    @InjectView(R.id.viewWhatsApp)
    View viewWhatsApp;
    @InjectView(R.id.viewXing)
    View viewXing;
    @InjectView(R.id.viewFolder)
    View viewFolder;
    @InjectView(R.id.viewVKontakte)
    View viewVKontakte;
    @InjectView(R.id.viewLinkedIn)
    View viewLinkedIn;
    @InjectView(R.id.viewUrl)
    View viewUrl;
    @InjectView(R.id.viewHike)
    View viewHike;

    /**
     * The summary text and its spinner always toggle in opposite directions. updateSyncedCounter
     * shows the spinner and hides the text, and updateAutoSyncedContactsState does the reverse.
     */
    @InjectView(R.id.tvAutoSyncedContacts)
    TextView tvAutoSyncedContacts;
    @InjectView(R.id.pbCheckingAutoSynced)
    ProgressBar pbCheckingAutoSynced;

    @Override
    public View onCreateViewHandler(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the inflated layout is returned unattached and the fragment
        // machinery adds it to the container.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewInjected(View v, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only types that BaseDef marks for the home screen get their card initialised here. Other
        // types in CONTACT_TYPES are skipped.
        for (int i = 0; i < BaseDef.CONTACT_TYPES.size(); i++) {
            if (BaseDef.hasViewOnHomeFragment(BaseDef.CONTACT_TYPES.get(i)))
                updateNetworkView(BaseDef.CONTACT_TYPES.get(i));
        }
        // Hidden until a count arrives. GONE rather than INVISIBLE, so it takes no space while the
        // spinner runs.
        tvAutoSyncedContacts.setVisibility(View.GONE);

        // The header and list of deprecated networks are removed entirely unless the preference
        // asks to show them.
        if (!MainApp.getPrefs().showDeprecatedNetworks())
        {
            v.findViewById(R.id.tvDeprecatedNetworks).setVisibility(View.GONE);
            v.findViewById(R.id.llDeprecatedNetworks).setVisibility(View.GONE);
        }

        View viewWhatsSemiAutoCard = v.findViewById(R.id.cardWhatsApp);
        // INVISIBLE keeps the card's space in the layout, so neighbouring cards do not shift when
        // semi-auto support is missing.
        if (!WhatsAppUtil.supportsWhatsAppSemiAuto())
        {
            viewWhatsSemiAutoCard.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each @Subscribe method below only passes its event to handleEvent. All reactions live in
        // onEventDeliveration, which the queue invokes with that event. The order of the
        // instanceof checks matters only for readability, since the event types are distinct
        // classes.
        setEventQueue(new EventQueue() {
            @Override
            public void onEventDeliveration(Object o) {
                // Login and load events both repaint the card named by event.type. Neither changes
                // the enabled flag.
                if (o instanceof UpdateNetworkContactsJob.LoginEvent) {
                    UpdateNetworkContactsJob.LoginEvent event = (UpdateNetworkContactsJob.LoginEvent) o;
                    updateState(event);
                } else if (o instanceof UpdateNetworkContactsJob.LoadEvent) {
                    UpdateNetworkContactsJob.LoadEvent event = (UpdateNetworkContactsJob.LoadEvent) o;
                    updateState(event);
                } else if (o instanceof CalcAutoSyncedContactsJob.CalcAutoSyncedContactsEvent) {
                    CalcAutoSyncedContactsJob.CalcAutoSyncedContactsEvent event = (CalcAutoSyncedContactsJob.CalcAutoSyncedContactsEvent) o;
                    updateAutoSyncedContactsState(event);
                } else if (o instanceof DialogList.DialogListEvent) {
                    DialogList.DialogListEvent event = (DialogList.DialogListEvent) o;
                    // The dialog id is the network view's id that showList hands to DialogList, so
                    // it maps back to a contact type. A list whose id maps to no type gives null
                    // and is ignored.
                    ContactType type = ViewUtils.getContactTypeForView(event.id);
                    if (type != null) {
                        // TODO: String vergleiche sind etwas hässlich ;)
                        String item = ((TextImageAdapter.TextImageItem) event.getItem()).getTitle();
                        // Items are matched by their visible title against the same string
                        // resources that showList used to build them. The labels must therefore
                        // stay distinct, or one choice could trigger another's branch.
                        boolean bReload = item.equals(getString(R.string.reload_network));
                        boolean bEnable = item.equals(getString(R.string.enable_network));
                        boolean bDisable = item.equals(getString(R.string.disable_network));
                        if (bReload || bEnable || bDisable) {
                            // Reload is a disable followed by an enable. For reload_network both
                            // inner blocks run in this order. First the network is disabled, the
                            // synced counter restarts and the card is flattened. Then the network
                            // is enabled and the card is raised again with its spinner showing.
                            if (bReload || bDisable) {
                                NetworkUtils.disableNetwork(type);
                                updateSyncedCounter();
                                updateEnabledNetwork(type);
                            }
                            if (bReload || bEnable) {
                                NetworkUtils.enableNetwork(type);
                                updateEnabledNetwork(type);
                            }
                        }
                        // Retry leaves the enabled flag alone. It repaints the card and restarts
                        // the update job in Login mode, and the job's login and load events then
                        // update the card.
                        if (item.equals(getString(R.string.retry_network))) {
                            updateEnabledNetwork(type);
                            new UpdateNetworkContactsJob(type, UpdateNetworkContactsJob.Mode.Login).start(true);
                        } else if (item.equals(getString(R.string.show_error_details))) {
                            // The error text is read from the cached LoadEvent for this type. When
                            // that event's error is null, the unknown_error string is shown
                            // instead.
                            UpdateNetworkContactsJob.LoadEvent loadEvent = (UpdateNetworkContactsJob.LoadEvent) MainApp.getCached(UpdateNetworkContactsJob.getKeyLoad(type));
                            Toast.makeText(getActivity(), loadEvent.error == null ? getString(R.string.unknown_error) : loadEvent.error, Toast.LENGTH_SHORT).show();
                        } else if (item.equals(getString(R.string.show_how_to))) {
                            NetworkInfoManager.showInfo(type, getActivity().getSupportFragmentManager(), false);
                        } else if (item.equals(getString(R.string.setup_facebook))) {
                            // Each settings dialog is created with the same string resource that
                            // labelled its list item. Only the four network types that showList
                            // gives a setup entry can reach these branches.
                            DialogNetworkSettings.create(R.string.setup_facebook).show(getActivity().getSupportFragmentManager(), DialogNetworkSettings.class.getName());
                        } else if (item.equals(getString(R.string.setup_vk))) {
                            DialogNetworkSettings.create(R.string.setup_vk).show(getActivity().getSupportFragmentManager(), DialogNetworkSettings.class.getName());
                        } else if (item.equals(getString(R.string.setup_google_plus))) {
                            DialogNetworkSettings.create(R.string.setup_google_plus).show(getActivity().getSupportFragmentManager(), DialogNetworkSettings.class.getName());
                        } else if (item.equals(getString(R.string.setup_linkedin))) {
                            DialogNetworkSettings.create(R.string.setup_linkedin).show(getActivity().getSupportFragmentManager(), DialogNetworkSettings.class.getName());
                        }
                    }
                } else if (o instanceof DialogInfo.DialogInfoEvent) {
                    DialogInfo.DialogInfoEvent event = (DialogInfo.DialogInfoEvent) o;
                    // Info dialogs carry an id that NetworkInfoManager maps back to a type. A
                    // positive press opens the action list with tryShowInfo false, so the info is
                    // not shown a second time.
                    ContactType type = NetworkInfoManager.getContactType(event.id);
                    if (type != null) {
                        if (event.button == DialogAction.POSITIVE) {
                            showList(type, false);
                        }
                    }
                } 
                else if (o instanceof PermissionsGrantedEvent)
                {
                    PermissionsGrantedEvent event = (PermissionsGrantedEvent)o;
                    // Cached RXManager data is read only when the permission event reports that
                    // the data is loaded. Otherwise the event has no effect here.
                    if (event.dataLoaded)
                    {
                        RXManager rxManager = RXManager.get();
                        RXManager.RXData data = rxManager.getCachedData(false , "HomeFragment - PermissionsGrantedEvent");
                        onPermissionsGrantedAndDataAvailable(data);
                    }
                }
            }

            // The six subscribers are identical forwarders. Otto picks the subscriber by the
            // event's parameter type, and the real handling stays in onEventDeliveration.
            @Subscribe
            public void onNetworkContactsLoginEvent(UpdateNetworkContactsJob.LoginEvent event) {
                handleEvent(event);
            }

            @Subscribe
            public void onNetworkContactsLoadEvent(UpdateNetworkContactsJob.LoadEvent event) {
                handleEvent(event);
            }

            @Subscribe
            public void onCalcAutoSyncedContactsEvent(CalcAutoSyncedContactsJob.CalcAutoSyncedContactsEvent event) {
                handleEvent(event);
            }

            @Subscribe
            public void onDialogListEvent(DialogList.DialogListEvent event) {
                handleEvent(event);
            }

            @Subscribe
            public void onDialogInfoEvent(DialogInfo.DialogInfoEvent event) {
                handleEvent(event);
            }

            @Subscribe
            public void onPermissionsGrantedEvent(PermissionsGrantedEvent event) {
                handleEvent(event);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Repaints from cached data as soon as the activity is ready. If nothing is cached yet,
        // the cards keep their state from onViewInjected until a PermissionsGrantedEvent with
        // dataLoaded arrives.
        RXManager rxManager = RXManager.get();
        RXManager.RXData data = rxManager.getCachedData(false, "HomeFragment - onActivityCreated");
        if (data != null)
        {
            onDataAvailable(data);
        }
    }

    /**
     * Same work as onDataAvailable, reached from the permission event path.
     */
    private void onPermissionsGrantedAndDataAvailable(RXManager.RXData data)
    {
        onDataAvailable(data);
    }

    /**
     * First fills the auto-sync summary from the phone contacts. Then it replays the cached login
     * and load events of each enabled network, so the cards show the latest results held in
     * MainApp's cache without waiting for new events.
     */
    private void onDataAvailable(RXManager.RXData data)
    {
        L.d(this, "HomeFragment - Telefonkontakte gefunden");
        onPhoneContactsAvailable(data);

        for (int i = 0; i < BaseDef.CONTACT_TYPES.size(); i++) {
            ContactType type = BaseDef.CONTACT_TYPES.get(i);
            if (BaseDef.isEnabled(type)) {
                UpdateNetworkContactsJob.LoginEvent loginEvent = (UpdateNetworkContactsJob.LoginEvent) MainApp.getCached(UpdateNetworkContactsJob.getKeyLogin(type));
                L.d(this, "HomeFragment " + type + "LOGIN: " + (loginEvent != null ? loginEvent.status : "NULL"));
                // A load event is replayed only when a login event is cached as well, and it is
                // applied after the login event. That way a load result (check or cross)
                // overwrites the spinner that the login state may have shown.
                if (loginEvent != null) {
                    updateState(loginEvent);
                    UpdateNetworkContactsJob.LoadEvent loadEvent = (UpdateNetworkContactsJob.LoadEvent) MainApp.getCached(UpdateNetworkContactsJob.getKeyLoad(type));
                    L.d(this, "HomeFragment " + type + "LOADED: " + (loadEvent != null ? loadEvent.status : "NULL"));
                    if (loadEvent != null) {
                        updateState(loadEvent);
                    }
                }
            }
        }
    }

    /**
     * Sets the icon and name from BaseDef's contact data and resets the status: count text and
     * status icon are hidden, and the spinner is shown only for an enabled network.
     * updateEnabledNetwork then applies the elevation that marks enabled cards.
     */
    private void updateNetworkView(ContactType type) {
        View v = ViewUtils.getViewForContactType(type, viewViber, viewGooglePlus, viewTwitter, viewInstagram,
                viewFacebook, viewWhatsApp, viewXing, viewFolder, viewVKontakte, viewLinkedIn, viewUrl, viewHike);
        // The widgets are looked up inside the card, not the network view. Each card must
        // therefore contain ivIcon, ivStatus, tvName, tvContacts and pbState.
        CardView cv = (CardView) v.getParent();
        ImageView ivIcon = (ImageView) ViewHolder.get(cv, R.id.ivIcon);
        ImageView ivStatus = (ImageView) ViewHolder.get(cv, R.id.ivStatus);
        TextView tvName = (TextView) ViewHolder.get(cv, R.id.tvName);
        TextView tvContacts = (TextView) ViewHolder.get(cv, R.id.tvContacts);
        ProgressBar pbStatus = (ProgressBar) ViewHolder.get(cv, R.id.pbState);

        ivIcon.setImageResource(BaseDef.getContactData(type).getResIcon());
        tvName.setText(BaseDef.getContactData(type).getResName());
        tvContacts.setVisibility(View.INVISIBLE);
        ivStatus.setVisibility(View.INVISIBLE);
        pbStatus.setVisibility(BaseDef.isEnabled(type) ? View.VISIBLE : View.INVISIBLE);

        updateEnabledNetwork(type);
    }

    /**
     * Elevation doubles as the enabled marker: 4dp lifts an enabled card and 0dp flattens a
     * disabled one. Disabling hides the status icon and count but leaves the spinner as it was.
     * Enabling shows the spinner until a load event replaces it.
     */
    private void updateEnabledNetwork(ContactType type) {
        View v = ViewUtils.getViewForContactType(type, viewViber, viewGooglePlus, viewTwitter, viewInstagram,
                viewFacebook, viewWhatsApp, viewXing, viewFolder, viewVKontakte, viewLinkedIn, viewUrl, viewHike);
        CardView cv = (CardView) v.getParent();

        ImageView ivStatus = (ImageView) ViewHolder.get(cv, R.id.ivStatus);
        TextView tvContacts = (TextView) ViewHolder.get(cv, R.id.tvContacts);
        ProgressBar pbStatus = (ProgressBar) ViewHolder.get(cv, R.id.pbState);

        boolean enabled = BaseDef.isEnabled(type);
        cv.setCardElevation(enabled ? Tools.convertDpToPixel(4, cv.getContext()) : Tools.convertDpToPixel(0, cv.getContext()));
        if (!enabled) {
            ivStatus.setVisibility(View.INVISIBLE);
            tvContacts.setVisibility(View.INVISIBLE);
        } else {
            pbStatus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only LoggingIn and Error change anything, and both show the bare spinner. Any other login
     * status leaves the card as it is, and the later load event draws success or failure.
     */
    private void updateState(UpdateNetworkContactsJob.LoginEvent loginEvent) {
        View v = ViewUtils.getViewForContactType(loginEvent.type, viewViber, viewGooglePlus, viewTwitter, viewInstagram,
                viewFacebook, viewWhatsApp, viewXing, viewFolder, viewVKontakte, viewLinkedIn, viewUrl, viewHike);
        CardView cv = (CardView) v.getParent();
        ImageView ivStatus = (ImageView) ViewHolder.get(cv, R.id.ivStatus);
        TextView tvContacts = (TextView) ViewHolder.get(cv, R.id.tvContacts);
        ProgressBar pbStatus = (ProgressBar) ViewHolder.get(cv, R.id.pbState);

        switch (loginEvent.status) {
            case LoggingIn:
                tvContacts.setVisibility(View.INVISIBLE);
                ivStatus.setVisibility(View.INVISIBLE);
                pbStatus.setVisibility(View.VISIBLE);
                break;
            case Error:
                tvContacts.setVisibility(View.INVISIBLE);
                ivStatus.setVisibility(View.INVISIBLE);
                pbStatus.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Success shows the check icon and the count. For example, a list of 42 contacts fills
     * contacts_with_count with 42. Error shows the cross but leaves the count text as it was. Any
     * other status changes no widget, but the synced counter still restarts afterwards.
     */
    private void updateState(UpdateNetworkContactsJob.LoadEvent loadEvent) {

        View v = ViewUtils.getViewForContactType(loadEvent.type, viewViber, viewGooglePlus, viewTwitter, viewInstagram,
                viewFacebook, viewWhatsApp, viewXing, viewFolder, viewVKontakte, viewLinkedIn, viewUrl, viewHike);
        CardView cv = (CardView) v.getParent();
        ImageView ivStatus = (ImageView) ViewHolder.get(cv, R.id.ivStatus);
        TextView tvContacts = (TextView) ViewHolder.get(cv, R.id.tvContacts);
        ProgressBar pbStatus = (ProgressBar) ViewHolder.get(cv, R.id.pbState);

        switch (loadEvent.status) {
            case Success:
                pbStatus.setVisibility(View.INVISIBLE);
                ivStatus.setVisibility(View.VISIBLE);
                tvContacts.setVisibility(View.VISIBLE);
                tvContacts.setText(getString(R.string.contacts_with_count, loadEvent.contacts.size()));
                ivStatus.setImageResource(R.drawable.ic_check_black_36dp);
                break;
            case Error:
                pbStatus.setVisibility(View.INVISIBLE);
                ivStatus.setVisibility(View.VISIBLE);
                ivStatus.setImageResource(R.drawable.ic_clear_black_36dp);
                break;
            default:
                break;
        }
        // Runs for every load status, so each load event, including replays from onDataAvailable,
        // starts a new count job.
        updateSyncedCounter();
    }

    /**
     * Shows the spinner first. The job's CalcAutoSyncedContactsEvent later swaps it for the text.
     * Without cached phone data no job starts and the spinner stays visible.
     */
    private void updateSyncedCounter() {
        pbCheckingAutoSynced.setVisibility(View.VISIBLE);
        tvAutoSyncedContacts.setVisibility(View.GONE);
        RXManager rxManager = RXManager.get();
        RXManager.RXData data = rxManager.getCachedData(false, "HomeFragment - updateSyncedCounter");
        if (data != null) {
            new CalcAutoSyncedContactsJob(data.contacts).start(true);
        }
    }

    /**
     * Uses the job's cached result when there is one, so the summary appears at once. Only a cache
     * miss starts a calculation, whose event then arrives through the queue.
     */
    private void onPhoneContactsAvailable(RXManager.RXData data)
    {
        CalcAutoSyncedContactsJob job = new CalcAutoSyncedContactsJob(data.contacts);
        CalcAutoSyncedContactsJob.CalcAutoSyncedContactsEvent event = (CalcAutoSyncedContactsJob.CalcAutoSyncedContactsEvent) job.getCachedResult();
        if (event != null)
            updateAutoSyncedContactsState(event);
        else
            job.start(false);
    }

    /**
     * Builds the summary from plural resources, and appends the count in deactivated networks only
     * when it is above zero. For example, 12 active and 3 deactivated give the plural for 12, then
     * " (", the plural for 3, a space, the in_deactivated_networks text and ")". With 0
     * deactivated, only the plural for 12 is shown.
     */
    private void updateAutoSyncedContactsState(CalcAutoSyncedContactsJob.CalcAutoSyncedContactsEvent event) {
        String contacts = getResources().getQuantityString(R.plurals.contacts, event.countInActivatedNetworks, event.countInActivatedNetworks);
        if (event.countInDeactivatedNetworks > 0) {
            String contacts2 = getResources().getQuantityString(R.plurals.contacts, event.countInDeactivatedNetworks, event.countInDeactivatedNetworks);
            contacts = contacts + " (" + contacts2 + " " + getString(R.string.in_deactivated_networks) + ")";
        }
        tvAutoSyncedContacts.setText(contacts);
        tvAutoSyncedContacts.setVisibility(View.VISIBLE);
        pbCheckingAutoSynced.setVisibility(View.GONE);
    }

    /**
     * One handler serves the three info rows and every network card. The special cases are checked
     * first, and anything that reaches the final branch is treated as a CardView whose first child
     * is a network view.
     */
    @OnClick({R.id.rlShareImage, R.id.rlWhatsApp, R.id.cardViber, R.id.cardGooglePlus, R.id.cardTwitter,
            R.id.cardInstagram, R.id.cardFacebook, R.id.cardWhatsApp, R.id.cardXing, R.id.cardFolder,
            R.id.cardVKontakte, R.id.cardLinkedIn, R.id.cardUrl, R.id.cardHike, R.id.rlOnlineTutorial})
    @Override
    public void onClick(View v) {
        // Normal Click
        if (v.getId() == R.id.cardInstagram)
        {
            // The cardInstagram card never opens the action list. It shows the dialog from Temp
            // instead.
            Temp.showTempInstagramDialog(getActivity());
        }
        else if (v.getId() == R.id.cardWhatsApp && !RootTools.isRootAvailable())
        {
            // When RootTools reports no root access, the cardWhatsApp card shows this info dialog
            // instead of its action list. On rooted devices it falls through to the normal card
            // branch.
            DialogInfo.create(-1, false, R.string.info_whatsapp_title, R.string.info_whatsapp_root_only, R.string.ok, null, null, null, null)
            .show(getActivity());
        }
        else if (v.getId() == R.id.rlShareImage)
        {
            NetworkInfoManager.showInfo(NetworkInfoManager.INFO_SHARE_IMAGE, getActivity().getSupportFragmentManager(), false);
        }
        else if (v.getId() == R.id.rlWhatsApp)
        {
            NetworkInfoManager.showInfo(NetworkInfoManager.INFO_WHATSAPP_MANUAL, getActivity().getSupportFragmentManager(), false);
        }
        else if (v.getId() == R.id.rlOnlineTutorial)
        {
            Util.showOnlineTut(getActivity());
        }
        else
        {
            // The first child's id maps to the contact type. showList is asked to try the
            // network's info first, which only happens for a disabled network.
            View network = ((CardView) v).getChildAt(0);
            int viewId = network.getId();
            ContactType type = ViewUtils.getContactTypeForView(viewId);
            showList(type, true);
        }
    }

    /**
     * While an enabled network has no load result yet or is still loading, only a toast appears.
     * Otherwise it builds the list in this order: error details, how-to, setup, reload and disable
     * or enable, then retry. Disabled networks and networks with a finished load both reach the
     * list.
     */
    private void showList(ContactType type, boolean tryShowInfo) {
        View network = ViewUtils.getViewForContactType(type, viewViber, viewGooglePlus, viewTwitter, viewInstagram,
                viewFacebook, viewWhatsApp, viewXing, viewFolder, viewVKontakte, viewLinkedIn, viewUrl, viewHike);
        UpdateNetworkContactsJob.LoadEvent loadEvent = (UpdateNetworkContactsJob.LoadEvent) MainApp.getCached(UpdateNetworkContactsJob.getKeyLoad(type));
        L.d(this, "LoadEvent: " + (loadEvent != null ? loadEvent.status : "NULL"));
        if (BaseDef.isEnabled(type) && (loadEvent == null || loadEvent.status == BaseDef.LoadStatus.Loading)) {
            Toast.makeText(getActivity(), R.string.wait_for_network_to_load, Toast.LENGTH_SHORT).show();
        } else {
            // Labels and icon ids are added in pairs, so the two lists stay the same length and
            // order. Any new entry must add to both.
            ArrayList<String> items = new ArrayList<>();
            ArrayList<Integer> iconIds = new ArrayList<>();

            // Only Error adds an entry here. Success and other statuses add nothing at this
            // position.
            if (loadEvent != null) {
                switch (loadEvent.status) {
                    case Error:
                        items.add(getString(R.string.show_error_details));
                        iconIds.add(R.drawable.ic_error_outline_black_36dp);
                        break;
                }
            }

            // add info / how to
            if (NetworkInfoManager.hasTut(type)) {
                items.add(getString(R.string.show_how_to));
                iconIds.add(R.drawable.ic_info_black_36dp);
            }
            // add settings for various networks
            if (type == BaseDef.TypeFacebook) {
                items.add(getString(R.string.setup_facebook));
                iconIds.add(R.drawable.ic_build_black_36dp);
            } else if (type == BaseDef.TypeVKontakte) {
                items.add(getString(R.string.setup_vk));
                iconIds.add(R.drawable.ic_build_black_36dp);
            } else if (type == BaseDef.TypeGooglePlus) {
                items.add(getString(R.string.setup_google_plus));
                iconIds.add(R.drawable.ic_build_black_36dp);
            } else if (type == BaseDef.TypeLinkedIn) {
                items.add(getString(R.string.setup_linkedin));
                iconIds.add(R.drawable.ic_build_black_36dp);
            }

            // Enabled networks offer reload and disable, and disabled ones offer only enable.
            // These labels are the strings matched back in onEventDeliveration.
            if (BaseDef.isEnabled(type)) {
                items.add(getString(R.string.reload_network));
                iconIds.add(R.drawable.ic_replay_black_36dp);
                items.add(getString(R.string.disable_network));
                iconIds.add(R.drawable.ic_clear_black_36dp);
            } else {
                items.add(getString(R.string.enable_network));
                iconIds.add(R.drawable.ic_check_black_36dp);
            }

            if (loadEvent != null) {
                switch (loadEvent.status) {
                    case Error:
                        items.add(getString(R.string.retry_network));
                        iconIds.add(R.drawable.ic_autorenew_black_36dp);
                        break;
                }
            }

            // a disabled network shows its info first when requested; the list only follows if no info was shown
            boolean showTut = false;
            if (!BaseDef.isEnabled(type) && tryShowInfo)
                showTut = NetworkInfoManager.showInfo(type, getActivity().getSupportFragmentManager(), true);

            // The list is shown only if no info dialog was shown and getParent() does not report
            // being paused. The network view's id becomes the dialog id that routes the choice
            // back to this type.
            if (!showTut && !getParent().isPaused())
                DialogList.createString(network.getId(), getString(R.string.network_dialog_title, getString(BaseDef.getContactData(type).getResName())), null, null, false, items, iconIds).show(getActivity().getSupportFragmentManager(), DialogList.class.getName());
        }
    }

    /**
     * A long press only reports status through a toast: wait while loading, a disabled notice, a
     * success notice or the error text. It always returns true, so Android treats the long press
     * as consumed and no click follows it.
     */
    @OnLongClick({R.id.cardViber, R.id.cardGooglePlus, R.id.cardTwitter, R.id.cardInstagram, R.id.cardFacebook,
            R.id.cardWhatsApp, R.id.cardXing, R.id.cardFolder, R.id.cardVKontakte, R.id.cardLinkedIn,
            R.id.cardUrl, R.id.cardHike})
    @Override
    public boolean onLongClick(View v) {
        View network = ((CardView) v).getChildAt(0);
        int viewId = network.getId();
        ContactType type = ViewUtils.getContactTypeForView(viewId);
        UpdateNetworkContactsJob.LoadEvent loadEvent = (UpdateNetworkContactsJob.LoadEvent) MainApp.getCached(UpdateNetworkContactsJob.getKeyLoad(type));
        L.d(this, "LoadEvent: " + (loadEvent != null ? loadEvent.status : "NULL"));
        if (BaseDef.isEnabled(type) && (loadEvent == null || loadEvent.status == BaseDef.LoadStatus.Loading)) {
            Toast.makeText(getActivity(), R.string.wait_for_network_to_load, Toast.LENGTH_SHORT).show();
        } else if (!BaseDef.isEnabled(type)) {
            Toast.makeText(getActivity(), getString(R.string.network_disabled), Toast.LENGTH_SHORT).show();
        } else if (loadEvent != null) {
            switch (loadEvent.status) {
                case Success:
                    Toast.makeText(getActivity(), getString(R.string.network_successfully_loaded), Toast.LENGTH_SHORT).show();
                    break;
                case Error:
                    Toast.makeText(getActivity(), loadEvent.error == null ? getString(R.string.unknown_error) : loadEvent.error, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        return true;
    }

    @Override
    public Title getActivityTitle() {
        // The home screen is titled with the app name, and the second title argument is passed as
        // null.
        return new Title(MainApp.get(), R.string.app_name, (Integer) null);
    }
}

/*
 * Runs the app's main screen: a navigation drawer with a one-profile account header, a frame
 * container whose fragment is swapped per drawer item, and an event queue that reacts to bus
 * events by type. onCreate checks permissions and builds the header and drawer. The drawer starts
 * with two progress rows, a disabled buy item and a non-selectable profiles item. onBuyStatusKnown
 * and onNetworkContactsLoaded turn these into their final state, either at once if the status is
 * already known or later from bus events. Drawer clicks go through updatePage, which either
 * replaces the page fragment after clearing the back stack or runs an action and returns null.
 * Back exits only on a second press within two seconds, and finish may first show an interstitial
 * ad to users without the full version.
 */
package com.michaelflisar.socialcontactphotosync.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.michaelflisar.adsandbuy.checkout.CheckoutManager;
import com.michaelflisar.adsandbuy.checkout.CheckoutProductPurchasedEvent;
import com.michaelflisar.adsandbuy.checkout.CheckoutStateChangedEvent;
import com.michaelflisar.androknife2.EventQueue;
import com.michaelflisar.androknife2.baseClasses.BaseActivity;
import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.androknife2.classes.Title;
import com.michaelflisar.androknife2.interfaces.ITitleProvider;
import com.michaelflisar.androknife2.utils.Tools;
import com.michaelflisar.backupmanager.services.ExportService;
import com.michaelflisar.backupmanager.services.ImportService;
import com.michaelflisar.dialogs.fragments.DialogInfo;
import com.michaelflisar.dialogs.fragments.DialogInput;
import com.michaelflisar.dialogs.fragments.DialogList;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.classes.ProgressDrawerItem;
import com.michaelflisar.socialcontactphotosync.data.RXManager;
import com.michaelflisar.socialcontactphotosync.entities.UserProfile;
import com.michaelflisar.socialcontactphotosync.events.BackupShowDialogEvent;
import com.michaelflisar.socialcontactphotosync.events.PermissionsGrantedEvent;
import com.michaelflisar.socialcontactphotosync.events.PermissionsNotGrantedEvent;
import com.michaelflisar.socialcontactphotosync.fragments.ContactsFragment;
import com.michaelflisar.socialcontactphotosync.fragments.HomeFragment;
import com.michaelflisar.socialcontactphotosync.fragments.MeFragment;
import com.michaelflisar.socialcontactphotosync.fragments.MultiContactsFragment;
import com.michaelflisar.socialcontactphotosync.fragments.PhoneInfosFragment;
import com.michaelflisar.socialcontactphotosync.fragments.SettingsFragment;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.general.Temp;
import com.michaelflisar.socialcontactphotosync.intro.Intro;
import com.michaelflisar.socialcontactphotosync.jobs.ProfileAutoSyncJob;
import com.michaelflisar.socialcontactphotosync.jobs.UpdateLocalContactImageJob;
import com.michaelflisar.socialcontactphotosync.jobs.UpdateNetworkContactsJob;
import com.michaelflisar.socialcontactphotosync.networks.utils.LoginUtil;
import com.michaelflisar.socialcontactphotosync.services.UpdateService;
import com.michaelflisar.socialcontactphotosync.utils.AppStartUtil;
import com.michaelflisar.socialcontactphotosync.utils.BackupUtil;
import com.michaelflisar.socialcontactphotosync.utils.HistoryImageManager;
import com.michaelflisar.socialcontactphotosync.utils.ImageUtil;
import com.michaelflisar.socialcontactphotosync.utils.PermissionsUtil;
import com.michaelflisar.socialcontactphotosync.utils.StorageUtil;
import com.michaelflisar.socialcontactphotosync.utils.TutorialManager;
import com.michaelflisar.socialcontactphotosync.utils.UpdaterUtil;
import com.michaelflisar.socialcontactphotosync.utils.Util;
import com.michaelflisar.swissarmy.logging.L;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import net.rdrei.android.dirchooser.DirectoryChooserFragment;

import rx.Observer;

public class MainActivity extends BaseActivity implements DirectoryChooserFragment.OnFragmentInteractionListener
{
	/**
	 * Drawer identifiers that updatePage switches on; onSaveInstanceState stores the selected one.
	 * ID_HOME is 0, which is also the default selection when no saved state exists, so a fresh
	 * start opens the home page.
	 */
	private final static int ID_HOME = 0;
	private final static int ID_CONTACTS = 1;
	private final static int ID_GENERAL = 3;
	private final static int ID_AUTO_SYNC = 4;
	private final static int ID_SETTINGS_INFO = 5;
	private final static int ID_NETWORK_CONTACTS = 6;
	private final static int ID_BUY_PREMIUM = 7;
	private final static int ID_HELP = 8;
	private final static int ID_AUTO_SYNC_BATCH = 9;
	private final static int ID_PROFILES = 10;
	private final static int ID_ONLINE_TUTS = 11;
	private final static int ID_EXPORT_IMPORT = 12;
	
	/**
	 * Identifiers of the two progress placeholder rows; onNetworkContactsLoaded and
	 * onBuyStatusKnown remove the rows by these ids.
	 */
	private final static int ID_PROGRESS_LOADING_NETWORKS = 98;
	private final static int ID_PROGRESS_CHECKING_VERSION = 99;
	
	private final static int TIME_INTERVAL = 2000; // # milliseconds, desired time passed between two back presses.
	/**
	 * Time of the last back press that showed the exit toast. Starting at 0 means the first press
	 * on the root page never exits, because 0 + 2000 is already in the past.
	 */
	private long mBackPressed = 0;
	/**
	 * Kept so the toast can be cancelled when the second press actually exits.
	 */
	private Toast mBackPressedToast = null;

	/**
	 * Created only for users without the full version when Temp.ENABLE_GOOGLE_CONFIRM_ADS is
	 * false; checkShowAdd treats null as no ad to show.
	 */
	private InterstitialAd mInterstitialAds = null;
	private AdRequest mAdRequest = null;
	
	/**
	 * The single profile in the account header. Its name, email line and icon are changed in place
	 * and then pushed to the header with updateProfile.
	 */
	private IProfile mProfile;
	private AccountHeader mAccountHeader = null;
	private Drawer mDrawer = null;

	// ------------------
	// BaseActivity
	// ------------------

	@Override
	protected int getContentViewResId()
	{
		// The layout must provide the toolbar and frame_container views that onCreate and
		// updatePage look up.
		return R.layout.activity_main;
	}

	/**
	 * Order matters here. mProfile must exist before onPermissionsGranted edits it, and
	 * mAccountHeader is still null at that point. The drawer must be built before the purchase and
	 * network checks that remove and enable its items.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// call this at the beginning - the apps starts here!
		AppStartUtil.onAppStart(savedInstanceState);

		// The email line shows the version-check text until onBuyStatusKnown replaces it with the
		// free-version text or an empty string.
		mProfile = new ProfileDrawerItem()
				.withIdentifier(0)
				.withName(MainApp.get().getString(R.string.app_name))
				.withEmail(getString(R.string.checking_version))
				.withIcon(getResources().getDrawable(R.drawable.icon));

		// If every permission is already granted, data loading starts right away. Otherwise the
		// system request is shown and onRequestPermissionsResult continues.
		if (PermissionsUtil.permissionsGranted(this, PermissionsUtil.ALL_PERMS))
		{
			onPermissionsGranted(true);
		}
		else
			PermissionsUtil.requestPermissions(this);

		// The @Subscribe methods below forward each bus event to handleEvent. onEventDeliveration
		// is where forwarded events are handled, by branching on their runtime class.
		setEventQueue(new EventQueue(){

			@Override
			public void onEventDeliveration(Object o)
			{
				// Purchase state became known. For users without the full version the interstitial
				// is created and starts loading now, so it can be ready when finish calls
				// checkShowAdd. In every case the drawer and header are then brought up to date.
				if (o instanceof CheckoutStateChangedEvent)
				{
					if (!CheckoutManager.getInstance().checkIfSkuIsBought("full_version", getThis()))
					{
						if (!Temp.ENABLE_GOOGLE_CONFIRM_ADS)
						{
							// Create the interstitial.
							mInterstitialAds = new InterstitialAd(getThis());
							mInterstitialAds.setAdUnitId(getString(R.string.ad_mob_ad_id_interstitial));
							// Create ad request.
							mAdRequest = new AdRequest.Builder().addTestDevice(getString(R.string.ad_mob_test_device)).build();
							// Begin loading your interstitial.
							mInterstitialAds.loadAd(mAdRequest);

							// The listener only logs; the ad is shown from checkShowAdd.
							mInterstitialAds.setAdListener(new AdListener()
							{
								@Override
								public void onAdLoaded()
								{
									L.d(getThis(), "Interstitial geladen!");
								}

								@Override
								public void onAdFailedToLoad(int errorCode)
								{
									L.d(getThis(), "Interstitial laden fehlgeschlagen: " + errorCode);
								}

								@Override
								public void onAdClosed()
								{
									super.onAdClosed();
									L.d(getThis(), "Interstitial closed!");
								}
							});
							L.d(getThis(), "Interstitial wird geladen...");
						}
					}
					// Runs whether or not the full version was bought; onBuyStatusKnown re-checks
					// the SKU itself.
					onBuyStatusKnown();
				}
				else if (o instanceof CheckoutProductPurchasedEvent)
				{
					// After a purchase, onBuyStatusKnown finds the SKU bought, removes the buy
					// item and empties the header's email line.
					Toast.makeText(getThis(), R.string.premium_bought_message, Toast.LENGTH_SHORT).show();
					onBuyStatusKnown();
				}
				else if (o instanceof ExportService.ExportEvent)
				{
					ExportService.ExportEvent event = (ExportService.ExportEvent) o;
					BackupUtil.finishExport(getThis(), event);
				}
				else if (o instanceof ImportService.ImportEvent)
				{
					ImportService.ImportEvent event = (ImportService.ImportEvent) o;
					BackupUtil.finishImport(getThis(), event);
				}
				else if (o instanceof DialogInfo.DialogInfoEvent)
				{
					// Dialog results are told apart by their id, which is the title resource
					// passed when the dialog was created. The import-finished dialog leads to
					// finishImport with a new ImportEvent built from 2. The permission-error
					// dialog closes the activity. The buy dialog starts the purchase only on the
					// positive button.
					DialogInfo.DialogInfoEvent event = (DialogInfo.DialogInfoEvent) o;
					if (event.id == R.string.import_finished)
						BackupUtil.finishImport(getThis(), new ImportService.ImportEvent(2));
					else if (event.id == R.string.dialog_permission_error_title)
						finish();
					else if (event.id == R.string.buy_premium_version)
					{
						if (event.button == DialogAction.POSITIVE)
							onWantToBuy();
					}
				}
				else if (o instanceof UpdateNetworkContactsJob.LoadEvent)
				{
					// erst wenn alle Netzwerke einen gültigen Status haben
					if (LoginUtil.checkIfAllNetworksHaveValidStatus())
						onNetworkContactsLoaded();
				}
				else if (o instanceof UpdateLocalContactImageJob.UpdateLocalContactImageEvent || o instanceof ProfileAutoSyncJob.ProfileAutoSyncEvent)
				{
					// A contact image update or a profile auto sync may have changed the user's
					// picture, so the header icon is reloaded from UserProfile, falling back to
					// the app icon.
					UserProfile profile = UserProfile.get();
					if (profile.hasImage())
						mProfile.withIcon(profile.getImageUri());
					else
						mProfile.withIcon(getResources().getDrawable(R.drawable.icon));
					mAccountHeader.updateProfile(mProfile);
				}
				else if (o instanceof PermissionsNotGrantedEvent)
				{
					// Not cancellable, so the only way out is the OK button. That comes back as a
					// DialogInfoEvent with this title id and finishes the activity.
					DialogInfo dlg = DialogInfo.create(R.string.dialog_permission_error_title, null, R.string.dialog_permission_error_title, R.string.dialog_permission_error_text, R.string.ok, null, null, null, null);
					dlg.setCancelable(false);
					dlg.show(getThis());
				}
				else if (o instanceof DialogList.DialogListEvent)
				{
					// The backup list built for ID_EXPORT_IMPORT has export at index 0 and import
					// at index 1. Export waits until every network has a valid status; import does
					// not.
					DialogList.DialogListEvent event = (DialogList.DialogListEvent) o;
					if (event.id == R.string.backup)
					{
						if (event.index == 0)
						{
							if (LoginUtil.checkIfAllNetworksHaveValidStatus())
								BackupUtil.exportData(getThis());
							else
								Toast.makeText(getThis(), getString(R.string.wait_for_all_networks_to_load), Toast.LENGTH_SHORT).show();
						}
						else
						{
							BackupUtil.importData(getThis());
						}
					}
				}
				else if (o instanceof BackupShowDialogEvent)
				{
					// Dialogs requested by the backup code through the bus are shown here,
					// attached to this activity.
					BackupShowDialogEvent event = (BackupShowDialogEvent) o;
					event.dlg.show(getThis());
				}
			}

			// Otto matches these methods by @Subscribe and by the parameter type. An event type
			// without a method here never reaches onEventDeliveration.
			@Subscribe
			public void onCheckoutStateChangedEvent(CheckoutStateChangedEvent event)
			{
				handleEvent(event);
			}

			@Subscribe
			public void onCheckoutProductPurchasedEvent(CheckoutProductPurchasedEvent event)
			{
				handleEvent(event);
			}

			@Subscribe
			public void onExportEvent(ExportService.ExportEvent event)
			{
				handleEvent(event);
			}

			@Subscribe
			public void onDialogInfoEvent(DialogInfo.DialogInfoEvent event)
			{
				handleEvent(event);
			}

			@Subscribe
			public void onImportEvent(ImportService.ImportEvent event)
			{
				handleEvent(event);
			}

			@Subscribe
			public void onLoadEvent(UpdateNetworkContactsJob.LoadEvent event)
			{
				handleEvent(event);
			}

			@Subscribe
			public void onUpdateLocalContactImageEvent(UpdateLocalContactImageJob.UpdateLocalContactImageEvent event)
			{
				handleEvent(event);
			}

			@Subscribe
			public void onProfileAutoSyncEvent(ProfileAutoSyncJob.ProfileAutoSyncEvent event)
			{
				handleEvent(event);
			}

			@Subscribe
			public void onPermissionsNotGrantedEvent(PermissionsNotGrantedEvent event)
			{
				handleEvent(event);
			}

			@Subscribe
			public void onDialogListEvent(DialogList.DialogListEvent event)
			{
				handleEvent(event);
			}

			@Subscribe
			public void onBackupShowDialogEvent(BackupShowDialogEvent event)
			{
				handleEvent(event);
			}
		});

		// wenn der Back Stack sich ändert, den Titel updaten
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener()
		{
			@Override
			public void onBackStackChanged()
			{
				// After a pop, whatever fragment now sits in the container decides the action bar
				// title.
				Fragment current = getSupportFragmentManager().findFragmentById(R.id.frame_container);
				updateTitle(current);
			}
		});

		// The toolbar must be the support action bar before the drawer builder attaches its toggle
		// to it and before updateTitle calls getSupportActionBar.
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// ###########
		// Selected Item bestimmen
		// ###########

		int selectedIdentifier = 0;
		// Restores the drawer selection from the key written in onSaveInstanceState; without saved
		// state it stays 0, which is ID_HOME.
		if (savedInstanceState != null)
			selectedIdentifier = savedInstanceState.getInt("selectedIdentifier");
		L.d(this, "selectedIdentifier: " + selectedIdentifier);

		// ###########
		// Header bauen
		// ###########

		DrawerImageLoader.init(new DrawerImageLoader.IDrawerImageLoader()
		{
			// Drawer images, including the header profile icon when it is set from a Uri, load
			// through ImageUtil. The passed placeholder is ignored, and both placeholder methods
			// return null.
			@Override
			public void set(ImageView imageView, Uri uri, Drawable placeholder)
			{
				ImageUtil.loadImage(imageView, uri, true);
			}

			@Override
			public void cancel(ImageView imageView)
			{
				ImageUtil.cancelLoad(imageView);
			}

			@Override
			public Drawable placeholder(Context ctx)
			{
				return null;
			}

			@Override
			public Drawable placeholder(Context ctx, String tag)
			{
				return null;
			}
		});
		// withSavedInstance restores the header state that onSaveInstanceState stored through
		// saveInstanceState.
		mAccountHeader = new AccountHeaderBuilder()
				.withActivity(this)
				.withCompactStyle(true)
				.withProfileImagesClickable(false)
				.withSelectionListEnabledForSingleProfile(false)
				.withHeaderBackground(R.drawable.header1)
				.addProfiles(mProfile)
				.withSavedInstance(savedInstanceState)
				.build();

		// ###########
		// Items bauen
		// ###########

		ArrayList<IDrawerItem> items = new ArrayList<>();
		// List order is display order. The two progress rows sit at the top until removed, and the
		// buy item stays disabled until the purchase status is known.
		items.add(new ProgressDrawerItem().withIdentifier(ID_PROGRESS_CHECKING_VERSION).withName(R.string.checking_version));
		items.add(new ProgressDrawerItem().withIdentifier(ID_PROGRESS_LOADING_NETWORKS).withName(R.string.loading_network_contacts));
		items.add(new PrimaryDrawerItem().withIdentifier(ID_BUY_PREMIUM).withName(R.string.buy_premium_version).withSelectable(false).withEnabled(false).withIcon(R.drawable.ic_shopping_cart_black_36dp));
		items.add(new SectionDrawerItem().withName(R.string.general).withDivider(false));
		items.add(new PrimaryDrawerItem().withIdentifier(ID_HOME).withName(R.string.home).withIcon(R.drawable.ic_home_black_36dp));
		// Starts non-selectable. updatePage refuses to open profiles until onNetworkContactsLoaded
		// makes this item selectable.
		items.add(new PrimaryDrawerItem().withIdentifier(ID_PROFILES).withSelectable(false).withName(R.string.my_profiles).withIcon(R.drawable.ic_person_black_36dp));
		items.add(new PrimaryDrawerItem().withIdentifier(ID_CONTACTS).withName(R.string.contacts).withIcon(R.drawable.ic_group_black_36dp));
		items.add(new PrimaryDrawerItem().withIdentifier(ID_NETWORK_CONTACTS).withName(R.string.network_contacts).withIcon(ImageUtil.getNetworkContactsIcon(this, 36)));
		// Help, online tutorials and the two sync entries are actions rather than pages. Keeping
		// them non-selectable leaves the current page highlighted.
		items.add(new PrimaryDrawerItem().withIdentifier(ID_HELP).withName(R.string.help).withSelectable(false).withIcon(R.drawable.ic_help_black_36dp));
		items.add(new PrimaryDrawerItem().withIdentifier(ID_ONLINE_TUTS).withName(R.string.online_tutorials).withSelectable(false).withIcon(R.drawable.ic_public_black_36dp));

		items.add(new SectionDrawerItem().withName(R.string.jobs).withDivider(false));
		items.add(new PrimaryDrawerItem().withIdentifier(ID_AUTO_SYNC).withSelectable(false).withName(R.string.start_auto_sync).withIcon(R.drawable.ic_autorenew_black_36dp));
		items.add(new PrimaryDrawerItem().withIdentifier(ID_AUTO_SYNC_BATCH).withSelectable(false).withName(R.string.setup_auto_sync_batch).withDescription(R.string.setup_auto_sync_batch_desc).withIcon(ImageUtil.getBatchAutoSyncSetupIcon(false, this, 36)));
		items.add(new SectionDrawerItem().withName(R.string.settings).withDivider(false));
		items.add(new PrimaryDrawerItem().withIdentifier(ID_GENERAL).withName(R.string.settings_general).withIcon(R.drawable.ic_build_black_36dp));
		items.add(new PrimaryDrawerItem().withIdentifier(ID_SETTINGS_INFO).withName(R.string.settings_infos).withIcon(R.drawable.ic_info_black_36dp));
		items.add(new SectionDrawerItem().withName(R.string.backup).withDivider(false));
		items.add(new PrimaryDrawerItem().withIdentifier(ID_EXPORT_IMPORT).withName(R.string.export_import).withIcon(R.drawable.ic_import_export_black_36dp));

		// ###########
		// Drawer bauen
		// ###########

		mDrawer = new DrawerBuilder()
				.withActivity(this)
				.withToolbar(toolbar)
				.withActionBarDrawerToggle(true)
				.withActionBarDrawerToggleAnimated(true)
				.withDisplayBelowStatusBar(true)
				.withAccountHeader(mAccountHeader)
				.withSelectedItem(selectedIdentifier)
				.addDrawerItems(items.toArray(new IDrawerItem[items.size()]))
				.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener()
				{
					// Every click goes to updatePage, which closes the drawer itself.
					@Override
					public boolean onItemClick(View view, int position, IDrawerItem drawerItem)
					{
						updatePage(drawerItem.getIdentifier());
						return true;
					}
				})
				.build();

		// ###########
		// Daten laden, Views befüllen - ja nach Status
		// ###########

		// 1) In App Premium - wurde gekauft?
		CheckoutManager.getInstance().onCreate(this);
		// If the purchases are already loaded, the drawer is updated now. Otherwise the
		// CheckoutStateChangedEvent branch does it later.
		if (CheckoutManager.getInstance().wereBoughtProductsLoaded())
		{
			onBuyStatusKnown();
		}
		// 2) Social Networks Status bekannt?
		if (LoginUtil.checkIfAllNetworksHaveFinishedLogin())
		{
			// The same applies to the networks: if every login has finished, the progress row is
			// removed now. Otherwise the LoadEvent branch removes it once every network has a
			// valid status.
			onNetworkContactsLoaded();
		}

		// false keeps the click listener from firing, so the page is not loaded twice. A fresh
		// start loads the page just below, while after recreation the restored fragment is kept
		// and only its title is set.
		mDrawer.setSelection(selectedIdentifier, false);
		// A notification intent carrying the autosync extra takes priority and opens the contacts
		// page instead of the saved or home page.
		if (!checkIntent(getIntent()))
		{
			if (savedInstanceState == null)
			{
				// 3) Home Page laden
				updatePage(selectedIdentifier);

				// 4) Intro?
				if (MainApp.getPrefs().showIntro())
					startActivity(new Intent(this, Intro.class));
			}
			else
			{
				// restore title
				Fragment current = getSupportFragmentManager().findFragmentById(R.id.frame_container);
				updateTitle(current);
			}
		}

		// Runs last, after the drawer and page exist, and receives the saved state so it can tell
		// a fresh start from a recreation.
		UpdaterUtil.update(this, savedInstanceState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Only the app's own request code is handled here. The actual permission state is
		// re-checked instead of reading grantResults.
		switch (requestCode)
		{
			case PermissionsUtil.REQUEST_CODE_ASK_PERMISSIONS:
				boolean success = PermissionsUtil.permissionsGranted(this, PermissionsUtil.ALL_PERMS);
				if (!success)
				{
					L.d(this, "NOT ALL PERMISSIONS GRANTED!");
					// The event queue answers this event with the non-cancellable error dialog,
					// which finishes the activity.
					BusProvider.getInstance().post(new PermissionsNotGrantedEvent());
				}
				else
				{
					L.d(this, "All permissionns GRANTED!");
					onPermissionsGranted(success);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	/**
	 * Both callers pass true. Sets up the profile and starts the data load that later triggers the
	 * network logins.
	 */
	private void onPermissionsGranted(boolean success)
	{
		L.d(this, "Permissions granted: " + success);

		if (success)
		{
			// Posted with false now and again with true from rxDataObserver.onCompleted once the
			// data load has finished.
			BusProvider.getInstance().post(new PermissionsGrantedEvent(false));

			// rxDataObserver is registered under the "MainActivity" tag; its onCompleted starts
			// the login jobs.
			RXManager.get().getData(rxDataObserver, "MainActivity");

			// init Profil - Bild + Name
			UserProfile userProfile = UserProfile.get();
			String name = userProfile.getName();
			// A null or empty stored name falls back to the app name.
			if (name == null || name.length() == 0)
				name = MainApp.get().getString(R.string.app_name);
			mProfile.withName(name);
			if (userProfile.hasImage())
				mProfile.withIcon(userProfile.getImageUri());
			else
				mProfile.withIcon(getResources().getDrawable(R.drawable.icon));

			// When called from onCreate the header does not exist yet. It is built afterwards with
			// addProfiles(mProfile), so it picks up the values set here.
			if (mAccountHeader != null)
				mAccountHeader.updateProfile(mProfile);
		}
	}

	/**
	 * Only onCompleted does work: it posts PermissionsGrantedEvent(true), then starts a login-mode
	 * UpdateNetworkContactsJob for each contact type that BaseDef reports as enabled. onNext
	 * ignores the emitted data.
	 */
	public Observer<RXManager.RXData> rxDataObserver = new Observer<RXManager.RXData>()
	{
		@Override
		public void onCompleted()
		{
			BusProvider.getInstance().post(new PermissionsGrantedEvent(true));

			// Logins gestartet - starte Jobs, die ein Login benötigen:
			// - UpdateNetworkContactsJob

			// starte UpdateNetworkContactsJob für alle aktivierten Netzwerke
			for (int i = 0; i < BaseDef.CONTACT_TYPES.size(); i++)
			{
				ContactType type = BaseDef.CONTACT_TYPES.get(i);
				if (BaseDef.isEnabled(type))
				{
					L.d(this, "AKTIVIERTES NETZWERK: " + type.getName());
					new UpdateNetworkContactsJob(type, UpdateNetworkContactsJob.Mode.Login).start(false);
				}
			}
		}

		@Override
		public void onError(Throwable e)
		{
			// Errors are only logged; no login jobs are started then.
			L.e(getThis(), e);
		}

		@Override
		public void onNext(RXManager.RXData o)
		{

		}
	};

	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Lets a reused activity react to the auto sync notification without being recreated.
		checkIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		L.d(this, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

		// Every result goes to both the checkout manager and StorageUtil; the activity itself
		// never branches on the request code.
		CheckoutManager.getInstance().onActivityResult(requestCode, resultCode, data);

		StorageUtil.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy()
	{
		L.d(this, "onDestroy");
		if (mInterstitialAds != null)
			mInterstitialAds = null;

		CheckoutManager.getInstance().onDestroy();

		// Paired with AppStartUtil.onAppStart at the top of onCreate.
		AppStartUtil.onStopApp();

		super.onDestroy();
	}

	@Override
	public void finish()
	{
		// Runs for every finish, including the permission-error exit and the double back press, so
		// an ad can show before the activity closes.
		checkShowAdd();
		super.finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// The header writes its state into outState and returns the bundle. The current drawer
		// selection is added under the key that onCreate reads back.
		Bundle inState = mAccountHeader.saveInstanceState(outState);
		L.d(this, "selectedIdentifier: " + mDrawer.getCurrentSelection());
		inState.putInt("selectedIdentifier", mDrawer.getCurrentSelection());
		super.onSaveInstanceState(inState);
	}

	@Override
	public void onBackPressed()
	{
		// Back first closes an open drawer, then pops fragment back stack entries, and only then
		// applies the double-press exit.
		if (mDrawer != null && mDrawer.isDrawerOpen())
		{
			mDrawer.closeDrawer();
		} else if (getSupportFragmentManager().getBackStackEntryCount() > 0)
		{
			super.onBackPressed();
		}
		else
		{
			// Example: a press at 10000 ms stores 10000. A second press at 11500 sees 12000 >
			// 11500 and exits. A press at 12500 fails the check and starts a new window with a new
			// toast.
			if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis())
			{
				if (mBackPressedToast != null)
				{
					mBackPressedToast.cancel();
				}
				super.onBackPressed();
			} else
			{
				mBackPressed = System.currentTimeMillis();
				mBackPressedToast = Toast.makeText(this, R.string.press_back_button_again_to_exit,
						Toast.LENGTH_SHORT);
				mBackPressedToast.show();
			}
		}
	}

	// ------------------
	// GUI Call
	// ------------------

	private boolean checkIntent(Intent intent)
	{
		// from noti auto sync -> show sync page
		boolean jobStarted = false;
		// Intents from the auto sync notification carry the autosync extra. The contacts page
		// opens sorted by date, and removing the extra keeps the same intent from triggering it
		// again.
		if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("autosync"))
		{
			mDrawer.setSelection(ID_CONTACTS);
			// The cast holds because the ID_CONTACTS case always yields a ContactsFragment and
			// never returns null.
			ContactsFragment currentFragment = (ContactsFragment) updatePage(ID_CONTACTS);
			currentFragment.sortByDate(true, true);
			intent.removeExtra("autosync");
			jobStarted = true;
		}
		return jobStarted;
	}

	/**
	 * Returns the fragment shown, or null for action items, refused pages and unknown ids. Page
	 * fragments are looked up by their class name as tag and reused when found; contains tells
	 * Tools.prepareFragmentReplace which case applies.
	 */
	private Fragment updatePage(int identifier)
	{
		// Handle item selection
		boolean contains = false;

		// The drawer closes for every id, including refused and action items.
		mDrawer.closeDrawer();
		L.d(this, "updatePage: " + identifier);

		// get empty fragment
		FragmentManager manager = getSupportFragmentManager();
		Fragment fragment = null;

		switch (identifier)
		{
			case ID_HOME:
				fragment = manager.findFragmentByTag(HomeFragment.class.getName());
				if (fragment == null)
					fragment = new HomeFragment();
				else
					contains = true;
				break;

			case ID_CONTACTS:

				fragment = manager.findFragmentByTag(ContactsFragment.class.getName());
				if (fragment == null)
				{
					fragment = new ContactsFragment();

					((ContactsFragment) fragment).setMode(BaseDef.ContactsFragmentMode.Simple);
				}
				else
					contains = true;
				break;

			case ID_NETWORK_CONTACTS:

				fragment = manager.findFragmentByTag(MultiContactsFragment.class.getName());
				if (fragment == null)
					fragment = new MultiContactsFragment();
				else
					contains = true;
				break;

			case ID_GENERAL:
				fragment = manager.findFragmentByTag(SettingsFragment.class.getName());
				if (fragment == null)
					fragment = new SettingsFragment();
				else
					contains = true;
				break;

			case ID_PROFILES:
				// Profiles open only when every network has a valid status and
				// onNetworkContactsLoaded has made the item selectable. Otherwise a toast is shown
				// and null returned, so the current page stays.
				if (LoginUtil.checkIfAllNetworksHaveValidStatus() && ((PrimaryDrawerItem) mDrawer.getDrawerItem(ID_PROFILES)).isSelectable())
				{
					fragment = manager.findFragmentByTag(MeFragment.class.getName());
					if (fragment == null)
					{
						fragment = new MeFragment();
					}
					else
						contains = true;
				}
				else
				{
					Toast.makeText(this, getString(R.string.wait_for_all_networks_to_load), Toast.LENGTH_SHORT).show();
					return null;
				}
				break;
			case ID_AUTO_SYNC_BATCH:

				if (LoginUtil.checkIfAllNetworksHaveValidStatus())
					startActivity(new Intent(this, BatchAutoSyncActivity.class));
				else
					Toast.makeText(this, getString(R.string.wait_for_all_networks_to_load), Toast.LENGTH_SHORT).show();
				return null;

			case ID_BUY_PREMIUM:
				buy();
				return null;

			case ID_AUTO_SYNC:

				// Starts UpdateService through WakefulIntentService so the device stays awake
				// while the sync work runs.
				WakefulIntentService.sendWakefulWork(this, UpdateService.class);
				return null;

			case ID_HELP:
				// Help is shown for whichever fragment is currently in the container.
				TutorialManager.showHelp(getSupportFragmentManager().findFragmentById(R.id.frame_container), this, true);
				return null;

			case ID_ONLINE_TUTS:
				Util.showOnlineTut(this);
				return null;

			case ID_SETTINGS_INFO:

				fragment = manager.findFragmentByTag(PhoneInfosFragment.class.getName());
				if (fragment == null)
					fragment = new PhoneInfosFragment();
				else
					contains = true;
				break;

			case ID_EXPORT_IMPORT:
				ArrayList<String> entries = new ArrayList<String>();
				entries.add(getString(R.string.export_data));
				entries.add(getString(R.string.import_data));
				// The dialog id R.string.backup is what the DialogListEvent branch matches to
				// route the choice.
				DialogList dlg = DialogList.createString(R.string.backup, R.string.backup, null, R.string.back, false, entries);
				dlg.show(this);
				return null;

			default:
				return null;
		}

		if (fragment != null)
		{
			// Clears the whole back stack first, so the new page becomes the root and back falls
			// through to the double-press exit.
			manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

			Tools.prepareFragmentReplace(this, R.id.frame_container, fragment, contains).commit();
			// The title is taken from the new fragment right after the commit rather than waiting
			// for a back stack change.
			updateTitle(fragment);
		}

		return fragment;
	}

	private void updateTitle(Fragment fragment)
	{
		Title title = null;
		// Fragments that don't implement ITitleProvider, or that return null, get the app name and
		// no subtitle.
		if (fragment != null && fragment instanceof ITitleProvider)
		{
			title = ((ITitleProvider) fragment).getActivityTitle();
		}

		if (title == null)
		{
			getSupportActionBar().setTitle(R.string.app_name);
			getSupportActionBar().setSubtitle(null);
		}
		else
		{
			getSupportActionBar().setTitle(title.getTitle());
			getSupportActionBar().setSubtitle(title.getSubTitle());
		}
	}

	private void onNetworkContactsLoaded()
	{
		// The selection is remembered before items change and reapplied without firing the click
		// listener.
		int selectedIdentifier = mDrawer.getCurrentSelection();

		mDrawer.removeItem(ID_PROGRESS_LOADING_NETWORKS);
		// Profiles becomes selectable, and notifying its adapter position makes the row redraw.
		mDrawer.getDrawerItem(ID_PROFILES).withSelectable(true);
		mDrawer.getAdapter().notifyItemChanged(mDrawer.getPosition(ID_PROFILES));

		mDrawer.setSelection(selectedIdentifier, false);
	}

	private void onBuyStatusKnown()
	{
		int selectedIdentifier = mDrawer.getCurrentSelection();

		L.d(this, "onBuyStatusKnown");

		// Checks the "full_version" SKU, the same one buy and checkShowAdd use.
		boolean wasBought = CheckoutManager.getInstance().checkIfSkuIsBought("full_version", getThis());

		mDrawer.removeItem(ID_PROGRESS_CHECKING_VERSION);
		PrimaryDrawerItem item = (PrimaryDrawerItem) mDrawer.getDrawerItem(ID_BUY_PREMIUM);
		// May be called more than once, for example on state change and again after a purchase, so
		// the buy item can already be gone.
		if (item != null)
		{
			if (wasBought)
				mDrawer.removeItem(ID_BUY_PREMIUM);
			else
			{
				item.withEnabled(true);
				mDrawer.getAdapter().notifyDataSetChanged();
			}
		}

		// The header holds only mProfile, so index 0 is that profile.
		IProfile user = mAccountHeader.getProfiles().get(0);
		if (wasBought)
			user.withEmail("");
		else
		{
			// Upper-cases only the first character, so "free version" becomes "Free version".
			String text = getString(R.string.free_version);
			String first = Character.toString(text.charAt(0));
			text = first.toUpperCase() + text.substring(1);
			user.withEmail(text);
		}
		mAccountHeader.updateProfile(user);

		mDrawer.setSelection(selectedIdentifier, false);
	}

	private void buy()
	{
		// Created with id buy_premium_version; the positive button comes back through the
		// DialogInfoEvent branch and calls onWantToBuy.
		DialogInfo dlg = DialogInfo.create(R.string.buy_premium_version, false, R.string.buy_premium_version, R.string.info_premium_version, R.string.ok, R.string.cancel, null, null, null);
		dlg.show(this);
	}

	private void onWantToBuy()
	{
		CheckoutManager.getInstance().buyItem("full_version");
	}

	private boolean checkShowAdd()
	{
		// The ad shows only when the full version isn't bought, an ad exists, the call is on the
		// main thread and loading has finished. Returns true only when it was shown.
		if (!CheckoutManager.getInstance().checkIfSkuIsBought("full_version", this) && mInterstitialAds != null)
		{
			L.d(getThis(), "Interstitial ist geladen: " + (Looper.myLooper() == Looper.getMainLooper()) + " | " + mInterstitialAds.isLoaded());

			if (Looper.myLooper() == Looper.getMainLooper() && mInterstitialAds.isLoaded())
			{
				mInterstitialAds.show();
				return true;
			}
		}
		return false;
	}
	
	// ------------
	// Folder Chooser
	// ------------
	
	public void showDirectoryChooser(int idSettings)
	{
		// An unknown id leaves both the title and the start path empty.
		String title = "";
		String path = "";

		switch (idSettings)
		{
		case R.id.etFolderModePath:
			title = "contact_images";
			path = MainApp.getPrefs().pathFolderMode();
			break;
			
		case R.id.etHistoryPath:
			title = "history";
			path = HistoryImageManager.getHistoryFolderPathForDisplay();
			break;

		default:
			break;
		}
		DirectoryChooserFragment dialog = DirectoryChooserFragment.newInstance(title, path);
		// Stores the requesting setting's view id in the arguments so onSelectDirectory can tell
		// which field asked.
		dialog.getArguments().putInt("id", idSettings);
		dialog.show(getFragmentManager(), DirectoryChooserFragment.class.getName());
	}

	@Override
	public void onSelectDirectory(String pathClean)
	{
		// Found by the same class-name tag used when showing the dialog.
		DirectoryChooserFragment currentFragment = (DirectoryChooserFragment) getFragmentManager().findFragmentByTag(DirectoryChooserFragment.class.getName());
		if (currentFragment != null)
		{
			int id = currentFragment.getArguments().getInt("id");
			// Subscribers to DialogInputEvent receive the setting's view id and the chosen path.
			BusProvider.getInstance().post(new DialogInput.DialogInputEvent(null, id, pathClean));

			currentFragment.dismiss();
		}
	}

	@Override
	public void onCancelChooser()
	{
		DirectoryChooserFragment currentFragment = (DirectoryChooserFragment) getFragmentManager().findFragmentByTag(DirectoryChooserFragment.class.getName());
		if (currentFragment != null)
			currentFragment.dismiss();
	}
}

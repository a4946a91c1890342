/*
 * Drives MainActivity like a user. start launches it through Launcher, and open switches the
 * navigation page and returns the screen's text. click, press, choose and tapRow act on views or
 * the latest MaterialDialog, then call Launcher.settle so effects show before the next assertion.
 * setUp clears cached job results and RXManager data and installs a fresh contacts provider; j18
 * installs one from its own data file instead. Results are checked in prefs, BaseDef network
 * flags, the database, the provider's photos, started intents, toasts and scheduled alarms. Tests
 * that start a second activity destroy the first themselves, and tearDown destroys the last.
 */
package com.michaelflisar.socialcontactphotosync.activities;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.michaelflisar.androknife2.jobs.BaseJob;
import com.michaelflisar.dialogs.adapters.TextImageAdapter;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.data.RXManager;
import com.michaelflisar.socialcontactphotosync.db.dao.ManualNetworkContact;
import com.michaelflisar.socialcontactphotosync.entities.AutoMePerson;
import com.michaelflisar.socialcontactphotosync.entities.PhoneContact;
import com.michaelflisar.socialcontactphotosync.entities.UserProfile;
import com.michaelflisar.socialcontactphotosync.fragments.ContactsFragment;
import com.michaelflisar.socialcontactphotosync.fragments.MeFragment;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.intro.Intro;
import com.michaelflisar.socialcontactphotosync.jobs.UpdateLocalContactImageJob;
import com.michaelflisar.socialcontactphotosync.jobs.UpdateNetworkContactsJob;
import com.michaelflisar.socialcontactphotosync.utils.PermissionsUtil;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;
import com.stericson.RootTools.RootTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import host.ContactsProviderStandIn;
import host.Launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// J01, J02, J05-J08, J18, J22-J26 from the start through MainActivity and its pages, then the rules the pages rest on
@RunWith(RobolectricTestRunner.class)
public class ScreensJobsTest
{
    /**
     * A file URL to face.png resolved against the working directory, passed twice to each
     * ManualNetworkContact.
     */
    private static final String FACE = "file://" + new File("stubs/host/photos/face.png").getAbsolutePath();

    /**
     * Replaced in j18 when it installs a provider from its own data.
     */
    private ContactsProviderStandIn mProvider;
    private ActivityController<MainActivity> mController;

    @Before
    public void setUp()
    {
        BaseJob.clearCachedResults();
        RXManager.get().clearCached();
        mProvider = ContactsProviderStandIn.install(null);
    }

    @After
    public void tearDown()
    {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        if (mController != null)
            mController.pause().stop().destroy();
    }

    private MainActivity start()
    {
        // Launcher.start(true) builds MainActivity and returns its controller.
        mController = Launcher.start(true);
        return mController.get();
    }

    private String open(String page)
    {
        // Uses mController, so start must have run first.
        Launcher.openPage(mController.get(), page);
        return Launcher.screen(mController.get());
    }

    private static void addUrlContact(String name)
    {
        // Each test calls this before start(), so the URL network is enabled and the contact is in
        // the database when MainActivity loads.
        BaseDef.setEnabled(BaseDef.TypeUrl, true);
        MainApp.getDS().insert(new ManualNetworkContact(null, BaseDef.Url, FACE, name, false, FACE));
    }

    private static MaterialDialog dialog()
    {
        // The last dialog shown; the cast assumes a MaterialDialog.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(DialogAction action)
    {
        dialog().getActionButton(action).performClick();
        Launcher.settle();
    }

    // taps the row of the shown list dialog with this title
    private static void choose(String title)
    {
        ListView list = dialog().getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            // The loop does not stop at the first match, so every row with that title is clicked;
            // with no match only settle runs.
            if (((TextImageAdapter.TextImageItem) list.getAdapter().getItem(i)).getTitle().equals(title))
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        Launcher.settle();
    }

    private static RecyclerView list(MainActivity a)
    {
        return (RecyclerView) a.findViewById(R.id.rvData);
    }

    private static void tapRow(MainActivity a, int row)
    {
        // getChildAt counts laid-out children, not adapter positions, so 0 is the first visible
        // row.
        list(a).getChildAt(row).performClick();
        Launcher.settle();
    }

    // a click on a view that ButterKnife binds (its debouncing lets the next click through once the looper ran)
    private static void click(View root, int id)
    {
        root.findViewById(id).performClick();
        Launcher.settle();
    }

    private static String text(MainActivity a, int id)
    {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void j01_startLoadsPhoneContactsOrEndsInPermissionDialog()
    {
        mController = Launcher.start(false);
        // An empty answer to request 100 leads to the permission error dialog, whose positive
        // button finishes the activity.
        mController.get().onRequestPermissionsResult(100, new String[0], new int[0]);
        Launcher.settle();
        assertTrue(Launcher.screen(mController.get()).contains(RuntimeEnvironment.getApplication().getString(R.string.dialog_permission_error_text)));
        press(DialogAction.POSITIVE);
        assertTrue(mController.get().isFinishing());
        // Destroyed here because start() below replaces mController.
        mController.pause().stop().destroy();

        start();
        // The five sample contacts are loaded and cached under "test".
        assertEquals(5, RXManager.get().getCachedData(false, "test").contacts.size());
        assertTrue(Launcher.screen(mController.get()).contains("Max Mustermann"));
    }

    @Test
    public void j02_homeShowsNetworkStatusAndAutoSyncedCount()
    {
        addUrlContact("Anna Web");
        String screen = Launcher.screen(start());
        // The one URL contact must show as a count of 1, and the plural form for zero contacts
        // must also appear.
        assertTrue(screen, screen.contains(MainApp.get().getString(R.string.contacts_with_count, 1)));
        assertTrue(screen, screen.contains(MainApp.get().getResources().getQuantityString(R.plurals.contacts, 0, 0)));
    }

    @Test
    public void j05_networkCardListEnablesAndDisablesTheNetwork()
    {
        MainActivity a = start();
        click(a.getWindow().getDecorView(), R.id.cardUrl);
        // The first card click shows a dialog that is confirmed before the list with
        // enable_network appears.
        press(DialogAction.POSITIVE);
        choose(a.getString(R.string.enable_network));
        assertTrue(BaseDef.isEnabled(BaseDef.TypeUrl));

        click(a.getWindow().getDecorView(), R.id.cardUrl);
        // The second click goes straight to the list, with no dialog to confirm first.
        choose(a.getString(R.string.disable_network));
        assertFalse(BaseDef.isEnabled(BaseDef.TypeUrl));
    }

    @Test
    public void j06_networkSettingsDialogStoresItsPrefs()
    {
        MainActivity a = start();
        click(a.getWindow().getDecorView(), R.id.cardFacebook);
        press(DialogAction.POSITIVE);
        choose(a.getString(R.string.setup_facebook));
        // The checkbox lives in the settings dialog's custom view, so that view is the root
        // searched.
        click(dialog().getCustomView(), R.id.ctvFacebookIgnoreApps);
        assertTrue(MainApp.getPrefs().ignoreAllFacebookApps());
    }

    @Test
    public void j07_contactsListsThePhoneContactsAndOpensOne()
    {
        MainActivity a = start();
        String screen = open("Contacts");
        assertTrue(screen, screen.contains("Anna Berger"));
        // The filter label reads shown of total.
        assertEquals("5 of 5", text(a, R.id.tvFilter));

        tapRow(a, 0);
        Intent intent = shadowOf(a).getNextStartedActivity();
        // Other activities can be started first, so the queue is drained until AutoSyncActivity;
        // if none appears intent is null and the next line throws.
        while (intent != null && !AutoSyncActivity.class.getName().equals(intent.getComponent().getClassName()))
            intent = shadowOf(a).getNextStartedActivity();
        // The first row is Anna Berger.
        assertEquals("Anna Berger", ((PhoneContact) intent.getParcelableExtra("contact")).getName());
    }

    @Test
    public void j08_networkContactsListsEachActiveNetworkAndOpensShare()
    {
        addUrlContact("Anna Web");
        MainActivity a = start();
        String screen = open("Network contacts");
        // The page lists the URL network and its contact Anna Web.
        assertTrue(screen, screen.contains("URL") && screen.contains("Anna Web"));

        tapRow(a, 0);
        Intent intent = shadowOf(a).getNextStartedActivity();
        // Drained like j07 until the ShareActivity intent appears.
        while (intent != null && !ShareActivity.class.getName().equals(intent.getComponent().getClassName()))
            intent = shadowOf(a).getNextStartedActivity();
        assertEquals("Anna Web", ((BaseNetworkContact) intent.getParcelableExtra("networkContact")).getName());
    }

    @Test
    public void j18_myProfilesListsTheOwnersIdentityAndSetsTheProfilePhoto() throws Exception
    {
        File data = File.createTempFile("contacts", ".txt");
        // One line per contact with fields split by '|': the first line starts with me, the second
        // with 1, and both share the same account.
        Files.write(data.toPath(), "me|Max Mustermann|com.google|max@example.com||\n1|Anna Berger|com.google|max@example.com||\n".getBytes());
        // Replaces the provider installed in setUp.
        mProvider = ContactsProviderStandIn.install(data.getPath());
        addUrlContact("Max Mustermann");
        MainActivity a = start();
        assertTrue(open("My profiles").contains("Max Mustermann"));
        // The profile has no photo before the choice.
        assertNull(mProvider.getPhoto(UserProfile.get().getRawId()));

        tapRow(a, 0);
        // Choosing set_contact_picture on the profile row writes a photo.
        choose(a.getString(R.string.set_contact_picture));
        assertNotNull(mProvider.getPhoto(UserProfile.get().getRawId()));
    }

    // an identity whose image can't be loaded: the profile photo stays and the load's error is reported
    @Test
    public void profilePhotoFromAnImageThatFailsToLoadReportsTheLoadError()
    {
        // No activity is started; the photo before the job is kept to compare afterwards.
        byte[] photo = mProvider.getPhoto(UserProfile.get().getRawId());
        new UpdateLocalContactImageJob(new AutoMePerson(BaseDef.TypeUrl, "Max", "file:///missing/max.png")).start(true);
        // The job's result event is cached under KEY once it finishes.
        Launcher.waitFor(() -> BaseJob.getCachedResult(UpdateLocalContactImageJob.KEY) != null);
        UpdateLocalContactImageJob.UpdateLocalContactImageEvent event = (UpdateLocalContactImageJob.UpdateLocalContactImageEvent) BaseJob.getCachedResult(UpdateLocalContactImageJob.KEY);
        // The error flag is set and the message names the missing file; the message is printed on
        // failure.
        assertTrue(event.errorMsg, event.error && event.errorMsg.contains("max.png"));
        // Arrays.equals also holds when both photos are null.
        assertTrue(Arrays.equals(photo, mProvider.getPhoto(UserProfile.get().getRawId())));
    }

    @Test
    public void j22j23_settingsStoreTheirPrefsAndRescheduleTheAlarm()
    {
        MainActivity a = start();
        open("General");
        AlarmManager alarms = (AlarmManager) a.getSystemService(Context.ALARM_SERVICE);
        click(a.getWindow().getDecorView(), R.id.cbPreconditionWifi);
        assertTrue(MainApp.getPrefs().syncOnWifiOnly());
        click(a.getWindow().getDecorView(), R.id.cbAutoSyncManually);
        assertTrue(MainApp.getPrefs().autoCheckManuallyOnly());
        // Manual-only leaves no alarm; turning it off again schedules one.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        click(a.getWindow().getDecorView(), R.id.cbAutoSyncManually);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        // The advanced settings open in a dialog whose custom view holds the checkbox.
        click(a.getWindow().getDecorView(), R.id.btAdvancedSettings);
        click(dialog().getCustomView(), R.id.cbDeprecatedNetworks);
        assertTrue(MainApp.getPrefs().showDeprecatedNetworks());
    }

    @Test
    public void j24_infosShowThePhonesState()
    {
        start();
        String screen = open("Infos");
        // The expected string follows RootTools.isRootAvailable in the test JVM, so the check
        // holds either way.
        assertTrue(screen, screen.contains(MainApp.get().getString(RootTools.isRootAvailable() ? R.string.info_has_root : R.string.info_has_no_root)));
    }

    @Test
    public void j25_introOpensOnTheFirstStartOnly()
    {
        MainActivity a = start();
        // On the first start, the first activity started is Intro.
        assertEquals(Intro.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Intro is built on its own and its done handler called directly, which turns off the
        // showIntro pref.
        Robolectric.buildActivity(Intro.class).setup().get().onDonePressed();
        assertFalse(MainApp.getPrefs().showIntro());
        mController.pause().stop().destroy();

        a = start();
        // The second start starts no activity.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void j26_helpAndOnlineTutorials()
    {
        MainActivity a = start();
        // A dialog is open after start; dismissing it means the dialog checked after opening Help
        // must be a newly shown one.
        dialog().dismiss();
        String screen = open("Help");
        // The Help page's text includes dialog content and its dialog is showing.
        assertTrue(screen, screen.contains("-- Dialog:") && dialog().isShowing());
        Launcher.openPage(a, "Online tutorials");
        Intent intent = shadowOf(a).getNextStartedActivity();
        // Drained until an ACTION_VIEW intent, which must carry a data URI.
        while (intent != null && !Intent.ACTION_VIEW.equals(intent.getAction()))
            intent = shadowOf(a).getNextStartedActivity();
        assertNotNull(intent.getData());
    }

    // the auto sync notification opens the contacts page once; a rotation keeps the page the user chose since
    @Test
    public void autoSyncNotificationOpensContactsOnlyOnce()
    {
        // With every permission granted, MainActivity is built directly so the autosync extra can
        // be passed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionsUtil.ALL_PERMS);
        mController = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("autosync", true)).setup();
        Launcher.settle();
        // The autosync extra opens the contacts page.
        assertTrue(mController.get().getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ContactsFragment);
        open("Infos");
        // The activity is recreated after choosing Infos; the extra is still in its intent, but
        // the contacts page must not be forced again.
        mController.recreate();
        Launcher.settle();
        assertFalse(mController.get().getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ContactsFragment);
    }

    @Test
    public void contactFiltersAndSearchNarrowTheList()
    {
        MainActivity a = start();
        open("Contacts");
        ((Spinner) a.findViewById(R.id.spFilterImage)).setSelection(1);
        Launcher.settle();
        // Image filter 1 leaves one of the five contacts.
        assertEquals("1 of 5", text(a, R.id.tvFilter));
        ((Spinner) a.findViewById(R.id.spFilterImage)).setSelection(2);
        ((Spinner) a.findViewById(R.id.spFilterSource)).setSelection(1);
        Launcher.settle();
        // Image filter 2 with source filter 1 leaves three.
        assertEquals("3 of 5", text(a, R.id.tvFilter));
        ((Spinner) a.findViewById(R.id.spFilterImage)).setSelection(0);
        ((Spinner) a.findViewById(R.id.spFilterSource)).setSelection(0);
        // Both filters are reset so only the search narrows the list.
        Launcher.settle();
        ((SearchView) ((android.support.v7.widget.Toolbar) a.findViewById(R.id.searchToolbar)).getMenu().getItem(0).getActionView()).setQuery("BERG", false);
        Launcher.settle();
        // "BERG" in capitals still leaves one contact, so the search ignores case.
        assertEquals("1 of 5", text(a, R.id.tvFilter));
    }

    @Test
    public void myProfilesWaitForAllNetworksToLoad()
    {
        addUrlContact("Anna Web");
        MainActivity a = start();
        // Removing the URL network's load result makes it count as not loaded.
        MainApp.clearCached(UpdateNetworkContactsJob.getKeyLoad(BaseDef.TypeUrl));
        open("My profiles");
        assertEquals(a.getString(R.string.wait_for_all_networks_to_load), ShadowToast.getTextOfLatestToast());
        // The page refuses to open while a network is unloaded.
        assertNull(a.getSupportFragmentManager().findFragmentByTag(MeFragment.class.getName()));

        // Loading the URL network again puts its result back, and the page then opens.
        new UpdateNetworkContactsJob(BaseDef.TypeUrl, UpdateNetworkContactsJob.Mode.Load).start(true);
        Launcher.settle();
        open("My profiles");
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof MeFragment);
    }
}

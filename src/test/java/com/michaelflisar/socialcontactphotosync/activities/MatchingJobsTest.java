/*
 * Runs the matching flows against the contacts and Folder network that MatchingTestBase prepares:
 * a contact's candidate list, batch setup, the notification after an UpdateService run, and the
 * share screen fed with an image or a network contact. Each test starts its screen through launch,
 * so the base class destroys it afterwards. Lists and photo writes finish asynchronously, so tests
 * wait with waitFor before asserting. Results are checked in the database, in the contacts
 * provider's stored photos and in started intents. The folder holds images named Ben Hofer and
 * Clara Weiss, the two contacts the batch test expects matched.
 */
package com.michaelflisar.socialcontactphotosync.activities;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.adapters.BatchSimilRecyclerAdapter;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.entities.PhoneContact;
import com.michaelflisar.socialcontactphotosync.fragments.ContactPictureFragment;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.interfaces.ISimilItem;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;
import com.michaelflisar.socialcontactphotosync.services.UpdateService;
import com.michaelflisar.socialcontactphotosync.utils.DataUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import host.Launcher;
import uk.co.ribot.easyadapter.EasyRecyclerAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static host.Launcher.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inherits the Robolectric runner and the per-test setup and teardown from MatchingTestBase.
 */
public class MatchingJobsTest extends MatchingTestBase
{
    // J12: a contact's candidates; the chosen one becomes its auto sync source; "set photo now" makes its image the contact photo
    @Test
    public void j12_candidateBecomesAutoSyncSourceAndSetsPhoto()
    {
        PhoneContact ben = contact("Ben Hofer");
        // The cast to Parcelable selects the putExtra overload that stores the contact as a
        // parcelable.
        AutoSyncActivity activity = launch(AutoSyncActivity.class, new Intent().putExtra("contact", (Parcelable) ben));
        RecyclerView candidates = (RecyclerView) activity.vRecyclerMatches;
        // Candidates load asynchronously; the wait ends once two are listed, the first being Ben's
        // own Folder entry.
        waitFor(() -> candidates.getAdapter().getItemCount() == 2);
        assertEquals("Ben Hofer", ((ISimilItem) ((EasyRecyclerAdapter) candidates.getAdapter()).getItem(0)).getNetworkContact().getName());

        clickRow(candidates, 0);
        // The contact read back from the activity's intent must now carry an auto link to Ben's
        // Folder entry.
        PhoneContact shown = activity.getIntent().getParcelableExtra("contact");
        assertEquals(networkContact(BaseDef.TypeFolder, "Ben Hofer").getIdForMatch(), shown.getDBPhoneContact().getAutoLink().getAutoLinkId());
        assertEquals(1, ((RecyclerView) activity.vRecyclerLinks).getAdapter().getItemCount());

        // No photo before; after the auto sync click the stored photo must be 40x30, the size of
        // Ben Hofer.png written in setup.
        assertNull(contacts.getPhoto(ben.getRawId()));
        activity.rlAutoSync.performClick();
        waitFor(() -> contacts.getPhoto(ben.getRawId()) != null);
        assertPhoto(contacts.getPhoto(ben.getRawId()), 40, 30);
    }

    // J20: the contact's picture opens full screen, back closes it
    @Test
    public void j20_contactPictureOpensFullScreen()
    {
        AutoSyncActivity activity = launch(AutoSyncActivity.class, new Intent().putExtra("contact", (Parcelable) contact("Anna Berger")));
        // The content view's first child is taken before the click so its visibility can be
        // compared while the picture opens and after it closes.
        View screen = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        activity.ivIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is looked up by its class name, the tag it is added under.
        ContactPictureFragment picture = (ContactPictureFragment) activity.getSupportFragmentManager().findFragmentByTag(ContactPictureFragment.class.getName());
        assertTrue(picture.isVisible());
        assertEquals("Anna Berger", picture.getActivityTitle().getSubTitle());
        // The screen beneath is hidden while the picture is shown, and back makes it visible
        // again.
        assertEquals(View.INVISIBLE, screen.getVisibility());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ContactPictureFragment.class.getName()));
        assertEquals(View.VISIBLE, screen.getVisibility());
    }

    // J13: batch setup proposes each contact's best match of the chosen network and selects the sure ones; Save stores them
    // as matches and auto sync links
    @Test
    public void j13_batchSetupStoresBestMatches()
    {
        BatchAutoSyncActivity activity = launch(BatchAutoSyncActivity.class, null);
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.rvData);
        BatchSimilRecyclerAdapter adapter = (BatchSimilRecyclerAdapter) rv.getAdapter();
        // One row per sample contact, five in all, once the batch data has loaded.
        waitFor(() -> adapter.getItemCount() == 5);
        // network filter: all, Folder
        ((Spinner) activity.findViewById(R.id.spFilterNetwork)).setSelection(1);
        // Idling applies the spinner's selection before the rows are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // In the first two rows the preselected candidate has the same name as the contact.
        for (int i = 0; i < 2; i++)
            assertEquals(adapter.getItem(i).getContact().getName(), adapter.getItem(i).getSelectedSimilItem().getNetworkContact().getName());
        activity.findViewById(R.id.btSave).performClick();

        // Save stored exactly two matches, the preselected ones.
        assertEquals(2, MainApp.getDS().getMatchDao().count());
        for (String name : new String[]{"Ben Hofer", "Clara Weiss"})
            assertEquals(networkContact(BaseDef.TypeFolder, name).getIdForMatch(), contact(name).getDBPhoneContact().getAutoLink().getAutoLinkId());
        // Saving also closes the screen.
        assertTrue(activity.isFinishing());
    }

    // J14: the result notification of an auto sync run in the free version opens the AdActivity, which shows the result and goes on
    @Test
    public void j14_freeVersionNotificationOpensAdActivity() throws Exception
    {
        // An auto sync link for Clara Weiss is set directly, so the service run has one linked
        // contact to update.
        DataUtil.setAutoSync(contact("Clara Weiss"), BaseDef.TypeFolder, networkContact(BaseDef.TypeFolder, "Clara Weiss").getIdForMatch());
        MainApp.get().startService(new Intent(MainApp.get(), UpdateService.class));
        // Runs the started UpdateService so it posts its result notification.
        Launcher.runServices();

        StatusBarNotification[] notifications = shadowOf((NotificationManager) MainApp.get().getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications();
        assertEquals(1, notifications.length);
        Notification notification = notifications[0].getNotification();
        // The notification's content PendingIntent keeps the intent it will start, which must
        // target AdActivity.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());

        AdActivity ad = launch(AdActivity.class, intent);
        assertEquals(intent.getStringExtra("title"), ((TextView) ad.findViewById(R.id.tvTitle)).getText().toString());
        // With one linked contact the title must contain 1.
        assertTrue(intent.getStringExtra("title").contains("1"));
        // Advancing the main looper clock by 10 s runs AdActivity's delayed step: it starts
        // MainActivity with autosync set and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next = shadowOf(ad).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("autosync", false));
        assertTrue(ad.isFinishing());
    }

    // J16: an image shared to the app (ACTION_SEND image/*) becomes the chosen contact's photo
    @Test
    public void j16_sharedImageBecomesContactPhoto() throws Exception
    {
        // The image is written into the folder after the network load, so it is not a Folder
        // network contact; 60x20 tells it apart from the setup images.
        ShareActivity activity = launch(ShareActivity.class, share(writeImage("shared.png", 60, 20)));
        PhoneContact eva = contact("Eva Lang");
        shareQuestion(activity, eva).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> contacts.getPhoto(eva.getRawId()) != null);
        assertPhoto(contacts.getPhoto(eva.getRawId()), 60, 20);
    }

    // J16: an image shared into the open share screen is still its image when the screen is recreated on a rotation
    // (Android recreates it with its last intent, the one that setIntent stored)
    @Test
    public void j16_imageSharedIntoOpenScreenSurvivesRotation() throws Exception
    {
        ActivityController<ShareActivity> shown = Robolectric.buildActivity(ShareActivity.class, share(writeImage("first.png", 60, 20))).setup();
        // The second share arrives as a new intent to the open screen, with a different size
        // (30x70) to tell the two apart.
        shown.newIntent(share(writeImage("second.png", 30, 70)));
        Bundle state = new Bundle();
        shown.saveInstanceState(state).pause().stop().destroy();
        // Rebuilt from the old activity's current intent and its saved state, as a rotation would.
        ActivityController<ShareActivity> rotated = Robolectric.buildActivity(ShareActivity.class, shown.get().getIntent()).setup(state);
        // Added to mActivities so teardown destroys it; the first controller was destroyed above.
        mActivities.add(rotated);
        PhoneContact eva = contact("Eva Lang");
        shareQuestion(rotated.get(), eva).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> contacts.getPhoto(eva.getRawId()) != null);
        // The photo is 30x70, the second image, so the recreated screen used the newer intent.
        assertPhoto(contacts.getPhoto(eva.getRawId()), 30, 70);
    }

    // J17: the share screen opened with a network contact makes it the chosen contact's auto sync source
    @Test
    public void j17_networkContactBecomesAutoSyncSource()
    {
        BaseNetworkContact folderBen = networkContact(BaseDef.TypeFolder, "Ben Hofer");
        // The cast selects the parcelable putExtra overload for the network contact.
        ShareActivity activity = launch(ShareActivity.class, new Intent().putExtra("networkContact", (Parcelable) folderBen));
        PhoneContact david = contact("David Klein");
        shareQuestion(activity, david).getActionButton(DialogAction.POSITIVE).performClick();
        // Lets the positive click's main-thread work run before the link is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // David's auto link now points at Ben's Folder entry.
        assertEquals(folderBen.getIdForMatch(), david.getDBPhoneContact().getAutoLink().getAutoLinkId());
        assertTrue(activity.isFinishing());
    }
}

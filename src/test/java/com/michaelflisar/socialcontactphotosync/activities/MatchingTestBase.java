/*
 * Prepares every subclass test. It clears the app and RXManager caches and installs a fresh
 * contacts provider. It writes two PNGs into a Folder network directory, points the prefs at it
 * and enables Folder. It then starts the phone contact load under the key "test" and the Folder
 * network load, and waits for both. Helpers give tests access to the results: contact and
 * networkContact find names in those cached loads, and launch starts screens and records their
 * controllers for teardown. row and clickRow lay a RecyclerView out so its rows exist before a
 * click.
 */
package com.michaelflisar.socialcontactphotosync.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.adapters.AdapterPhoneContact;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.fragments.dialogs.DialogShareQuestion;
import com.michaelflisar.socialcontactphotosync.data.RXManager;
import com.michaelflisar.socialcontactphotosync.entities.PhoneContact;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.jobs.UpdateNetworkContactsJob;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import host.ContactsProviderStandIn;
import rx.Observer;

import static org.junit.Assert.assertEquals;
import static host.Launcher.waitFor;
import static org.robolectric.Shadows.shadowOf;

// the sample contacts in the contacts stand-in and an offline Folder network whose images are named after some of them
@RunWith(RobolectricTestRunner.class)
public abstract class MatchingTestBase
{
    /**
     * The provider installed for this test, used to read the photos the app writes to contacts.
     */
    protected ContactsProviderStandIn contacts;
    protected File folder;
    /**
     * Controllers started through launch, destroyed after each test; tests that build a screen
     * themselves add it here too.
     */
    protected final List<ActivityController<?>> mActivities = new ArrayList<>();

    @Before
    public void setUpContactsAndFolderNetwork() throws Exception
    {
        MainApp.clearCache();
        RXManager.get().clearCached();
        contacts = ContactsProviderStandIn.install(null);

        // The directory lives under the app's files dir; mkdirs does nothing if it already exists.
        folder = new File(MainApp.get().getFilesDir(), "folder_network");
        folder.mkdirs();
        // The sizes differ (40x30 and 50x50) so assertPhoto can tell which image became a photo.
        writeImage("Ben Hofer.png", 40, 30);
        writeImage("Clara Weiss.png", 50, 50);
        MainApp.getPrefs().pathFolderMode(folder.getAbsolutePath());
        BaseDef.setEnabled(BaseDef.TypeFolder, true);

        // The observer ignores every callback; the call only starts the phone contact load that
        // RXManager caches under "test", which contact() reads.
        RXManager.get().getData(new Observer<RXManager.RXData>()
        {
            @Override public void onCompleted() {}
            @Override public void onError(Throwable e) {}
            @Override public void onNext(RXManager.RXData data) {}
        }, "test");
        loadNetwork(BaseDef.TypeFolder);
        // loadNetwork has already waited for the Folder load; this waits for the phone contact
        // cache.
        waitFor(() -> RXManager.get().cacheExists());
    }

    // started screens stay registered on the (process wide) bus until they are destroyed; pending main thread work
    // (e.g. ButterKnife re-enabling clicks) must run before the next test
    @After
    public void destroyActivities()
    {
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> activity : mActivities)
            activity.destroy();
    }

    protected <T extends Activity> T launch(Class<T> activityClass, Intent intent)
    {
        // setup() takes the activity through create, start and resume so it is ready for clicks.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        mActivities.add(controller);
        return controller.get();
    }

    protected File writeImage(String name, int width, int height) throws Exception
    {
        File file = new File(folder, name);
        // Only the size of the written image matters; assertPhoto decodes it back to compare width
        // and height.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    // the intent of an image shared to the app (ACTION_SEND image/*)
    protected static Intent share(File image)
    {
        return new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
    }

    protected void loadNetwork(final ContactType type)
    {
        new UpdateNetworkContactsJob(type, UpdateNetworkContactsJob.Mode.Login).start(true);
        // The job reports through a LoadEvent cached under its load key; only a Success status
        // ends the wait, so a missing event or another status keeps it waiting.
        waitFor(() -> {
            UpdateNetworkContactsJob.LoadEvent event = (UpdateNetworkContactsJob.LoadEvent) MainApp.getCached(UpdateNetworkContactsJob.getKeyLoad(type));
            return event != null && event.status == BaseDef.LoadStatus.Success;
        });
    }

    /**
     * Matches the exact name in the cached phone contact load and returns the first hit; an
     * unknown name fails the test with an AssertionError naming it.
     */
    protected static PhoneContact contact(String name)
    {
        for (PhoneContact c : RXManager.get().getCachedData(false, "test").contacts)
            if (name.equals(c.getName()))
                return c;
        throw new AssertionError(name);
    }

    protected static BaseNetworkContact networkContact(ContactType type, String name)
    {
        // If this network was never loaded the cached event is null and the loop throws a
        // NullPointerException.
        for (BaseNetworkContact c : ((UpdateNetworkContactsJob.LoadEvent) MainApp.getCached(UpdateNetworkContactsJob.getKeyLoad(type))).contacts)
            if (name.equals(c.getName()))
                return c;
        throw new AssertionError(name);
    }

    // the stored photo is the image of the given size
    protected static void assertPhoto(byte[] photo, int width, int height)
    {
        // Comparing one "WxH" string shows both sizes in a failure, e.g. expected 40x30 but was
        // 60x20.
        Bitmap bitmap = BitmapFactory.decodeByteArray(photo, 0, photo.length);
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }


    // clicks the contact in the share screen's list and returns its question dialog
    protected static MaterialDialog shareQuestion(ShareActivity activity, PhoneContact contact)
    {
        final RecyclerView rv = (RecyclerView) activity.findViewById(R.id.rvData);
        // Waits for all five contacts to be listed; indexOf relies on PhoneContact equality
        // between the cached contact and the adapter's item.
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
        clickRow(rv, ((AdapterPhoneContact) rv.getAdapter()).getItems().indexOf(contact));
        // The question dialog's fragment is found by its class name as tag.
        return (MaterialDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(DialogShareQuestion.class.getName())).getDialog();
    }

    protected static View row(RecyclerView rv, int position)
    {
        // A RecyclerView makes view holders only after measure and layout; a fixed 1000x2000 size
        // lets rows be bound, and findViewHolderForAdapterPosition returns null for a position
        // that was not laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static void clickRow(RecyclerView rv, int position)
    {
        row(rv, position).performClick();
        // Runs the click's main-thread work before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

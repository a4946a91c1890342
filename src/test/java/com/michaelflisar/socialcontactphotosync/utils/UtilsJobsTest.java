/*
 * Exercises the offline network loaders, the root file helpers, auto sync with the image history,
 * the sync alarm and the phone-info job under Robolectric. Most tests start a job with
 * start(true), then poll MainApp's cache with waitForCached until the job's event appears under
 * its key, and read the result from that event. setUp runs the app start routine, clears the
 * MainApp and RXManager caches and resets the history folder, so cached data from an earlier test
 * does not carry over. Every image is a small single-colour PNG from writeImage, so checking one
 * pixel shows which image ended up where.
 */
package com.michaelflisar.socialcontactphotosync.utils;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.michaelflisar.androknife2.classes.SimpleResult;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.AutoSyncData;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.classes.FolderData;
import com.michaelflisar.socialcontactphotosync.data.RXManager;
import com.michaelflisar.socialcontactphotosync.db.dao.ManualNetworkContact;
import com.michaelflisar.socialcontactphotosync.entities.PhoneContact;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.interfaces.IBitmapProvider;
import com.michaelflisar.socialcontactphotosync.jobs.AutoSyncJob;
import com.michaelflisar.socialcontactphotosync.jobs.CalcInfoJob;
import com.michaelflisar.socialcontactphotosync.jobs.UpdateNetworkContactsJob;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.UrlContact;
import com.michaelflisar.socialcontactphotosync.receivers.AlarmReceiver;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import host.ContactsProviderStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static host.Launcher.waitFor;
import static org.robolectric.Shadows.shadowOf;

// J03 for the networks that work offline, J14 auto sync, J15 its alarm, J19 image history, J24 phone infos
@RunWith(RobolectricTestRunner.class)
public class UtilsJobsTest
{
    /**
     * Gives each test its own scratch folder, which JUnit deletes after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp()
    {
        AppStartUtil.onAppStart(null);
        MainApp.clearCache();
        RXManager.get().clearCached();
        HistoryImageManager.resetHistoryFolder();
    }

    // ---------------
    // J03
    // ---------------

    @Test
    public void folderNetworkLoadsTheImagesOfItsFolder() throws Exception
    {
        // notes.txt also gets PNG bytes, yet the expected list leaves it out. So the folder
        // network picks files by their extension and drops the extension from the contact name.
        File folder = tmp.newFolder("contact_images");
        writeImage(new File(folder, "Anna Berger.jpg"), Color.RED);
        writeImage(new File(folder, "Ben Hofer.png"), Color.BLUE);
        writeImage(new File(folder, "notes.txt"), Color.BLACK);
        // The path is stored with a trailing slash, like every path preference set in these tests.
        MainApp.getPrefs().pathFolderMode(folder.getPath() + "/");

        assertEquals(Arrays.asList("Anna Berger", "Ben Hofer"), names(load(BaseDef.TypeFolder)));
    }

    @Test
    public void viberNetworkLoadsItsUserPhotos() throws Exception
    {
        // Writes straight into BaseDef.VIBER_PATH; writeImage creates any missing parent folders.
        writeImage(new File(BaseDef.VIBER_PATH, "David Klein.jpg"), Color.RED);
        writeImage(new File(BaseDef.VIBER_PATH, "Anna Berger.jpg"), Color.BLUE);

        // names() sorts the names, so the order in which the loader returns contacts does not
        // matter.
        assertEquals(Arrays.asList("Anna Berger", "David Klein"), names(load(BaseDef.TypeViber)));
    }

    @Test
    public void hikeNetworkLoadsItsProfileImagesNamedByNumber() throws Exception
    {
        writeImage(new File(BaseDef.HIKE_PATH, "+491701234567.jpg"), Color.RED);

        List<BaseNetworkContact> contacts = load(BaseDef.TypeHike);
        assertEquals(Collections.singletonList("+491701234567"), names(contacts));
        // For Hike, the file name without its extension serves both as the contact name and as the
        // number: "+491701234567.jpg" gives "+491701234567" for both.
        assertEquals("+491701234567", contacts.get(0).getNumber());
    }

    @Test
    public void urlNetworkLoadsTheManualUrlContacts() throws Exception
    {
        MainApp.getDS().insert(new ManualNetworkContact(null, BaseDef.TypeUrl.getId(), "https://example.com/anna.png", "Anna Berger", false, "https://example.com/anna.png"));
        // This row has the Facebook type id, so it must not appear in the URL network's result.
        // Only the Anna row is expected.
        MainApp.getDS().insert(new ManualNetworkContact(null, BaseDef.TypeFacebook.getId(), "4", "Mark", false, null));

        List<BaseNetworkContact> contacts = load(BaseDef.TypeUrl);
        assertEquals(Collections.singletonList("Anna Berger"), names(contacts));
        assertEquals("https://example.com/anna.png", ((UrlContact) contacts.get(0)).getImageUrl());
    }

    // whatsapp's pictures are read through the root shell (the RootTools stand-in runs it on this machine), so they
    // go where the app looks on a device; the test removes what it created
    @Test
    public void whatsAppNetworkLoadsItsProfilePicturesThroughRoot() throws Exception
    {
        // Walks up to the highest ancestor of the WhatsApp folder that does not exist yet. For
        // example, if only /a exists and the folder is /a/b/c, created ends as /a/b, which
        // delete() can remove with everything below it.
        File folder = new File(BaseDef.WHATSAPP_PATH);
        File created = folder;
        while (!created.getParentFile().exists())
            created = created.getParentFile();
        // Decides the cleanup: if the folder was already there, only the test image is removed;
        // otherwise every folder the test created is removed.
        boolean existed = folder.exists();
        try
        {
            writeImage(new File(folder, "491701234567.jpg"), Color.RED);

            List<BaseNetworkContact> contacts = load(BaseDef.TypeWhatsApp);
            assertEquals(Collections.singletonList("491701234567"), names(contacts));
            assertTrue(contacts.get(0).hasImage());
        }
        finally
        {
            if (existed)
                new File(folder, "491701234567.jpg").delete();
            else
                delete(created);
        }
    }

    // on a rooted phone without facebook's apps, the facebook network holds its manual contacts
    @Test
    public void facebookNetworkWithoutItsAppsLoadsTheManualContacts() throws Exception
    {
        // The manual contact is stored with the Facebook type id, the network being loaded here.
        MainApp.getDS().insert(new ManualNetworkContact(null, BaseDef.TypeFacebook.getId(), "4", "Mark", false, null));

        assertEquals(Collections.singletonList("Mark"), names(load(BaseDef.TypeFacebook)));
    }

    @Test
    public void rootFileExistsOnlyForAnExistingPath() throws Exception
    {
        File file = tmp.newFile("a.db");
        assertTrue(RootUtils.fileExists(file.getPath()));
        // The same path with an "x" appended was never created, so fileExists has to report false.
        assertFalse(RootUtils.fileExists(file.getPath() + "x"));
    }

    @Test
    public void rootCopyDatabaseFailsWhenTheTargetFolderIsMissing() throws Exception
    {
        File file = tmp.newFile("a.db");
        // Both source arguments are the same file. Copying into the existing temp root succeeds,
        // while copying into a "missing" subfolder that was never created fails.
        assertTrue(RootUtils.copyDatabase(file.getPath(), file.getPath(), tmp.getRoot() + "/b.db"));
        assertFalse(RootUtils.copyDatabase(file.getPath(), file.getPath(), tmp.getRoot() + "/missing/b.db"));
    }

    @Test
    public void rootCopyFileToInternalFailsWhenTheFileIsMissing() throws Exception
    {
        String folder = tmp.newFolder("wa").getPath();
        // The target folder exists, but 1.jpg was never written, so the copy reports false.
        assertFalse(RootUtils.copyFileToInternal(tmp.getRoot() + "/1.jpg", folder, folder + "/1.jpg", true));
    }

    // ---------------
    // J14, J19
    // ---------------

    @Test
    public void autoSyncSetsTheLinkedFolderImageAsContactPhotoAndKeepsItInTheHistory() throws Exception
    {
        // The installed provider is kept so the raw contact's photo can be read directly before
        // and after the sync.
        ContactsProviderStandIn provider = ContactsProviderStandIn.install(null);
        File folder = tmp.newFolder("contact_images");
        writeImage(new File(folder, "Ben.png"), Color.RED);
        File history = tmp.newFolder("history");
        MainApp.getPrefs().pathFolderMode(folder.getPath() + "/");
        MainApp.getPrefs().pathHistory(history.getPath() + "/");
        MainApp.getPrefs().imageHistoryMode(BaseDef.HistoryMode.EnabledNoLimit.ordinal());

        BaseNetworkContact ben = load(BaseDef.TypeFolder).get(0);
        PhoneContact contact = phoneContact("Ben Hofer");
        // With no photo before the sync, any photo found afterwards must have come from this run.
        assertNull(provider.getPhoto(contact.getRawId()));
        // The link uses the folder contact's getIdForMatch, the id the auto sync looks the image
        // up by.
        DataUtil.setAutoSync(contact, BaseDef.TypeFolder, ben.getIdForMatch());

        final AutoSyncData syncData = new AutoSyncData(Collections.singletonList(BaseDef.TypeFolder), false);
        // The job finishes asynchronously; completion is detected only through
        // syncData.isFinished().
        new AutoSyncJob(syncData, BaseDef.TypeFolder, new Date(), true).start(true);
        waitFor(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return syncData.isFinished();
            }
        });

        // Exactly one contact must have been updated: Ben, the only one linked.
        assertEquals(1, syncData.getUpdatedCount());
        assertNear(Color.RED, decode(provider.getPhoto(contact.getRawId())).getPixel(0, 0));
        // The history file name is the contact id, the history index 0 and the name with its space
        // replaced by an underscore. A contact id of 5 would give "5_0_Ben_Hofer.png". Here the
        // pixel must match exactly, unlike the contact photo check.
        assertEquals(Color.RED, BitmapFactory.decodeFile(new File(history, contact.getId() + "_0_Ben_Hofer.png").getPath()).getPixel(0, 0));
    }

    @Test
    public void historyKeepsTheNewestImagesNamedByContactIndexAndNameUpToTheLimit() throws Exception
    {
        ContactsProviderStandIn.install(null);
        File history = tmp.newFolder("history");
        MainApp.getPrefs().pathHistory(history.getPath() + "/");
        MainApp.getPrefs().imageHistoryMode(BaseDef.HistoryMode.EnabledWithLimit.ordinal());
        // The history keeps at most 2 images per contact in this mode.
        MainApp.getPrefs().imageHistoryCount(2);
        PhoneContact contact = phoneContact("Anna Berger");

        // as the jobs do, off the main thread (pictures are loaded synchronously)
        for (int color : new int[]{Color.RED, Color.GREEN, Color.BLUE})
            assertTrue(inBackground(contact, color));

        // Every history file of this contact starts with its id and an underscore.
        String prefix = contact.getId() + "_";
        List<String> files = new ArrayList<>(Arrays.asList(history.list()));
        Collections.sort(files);
        // Three images were written with a limit of 2, so only two files remain, plus ".nomedia".
        assertEquals(Arrays.asList(".nomedia", prefix + "0_Anna_Berger.png", prefix + "1_Anna_Berger.png"), files);
        // Index 0 holds the newest image (BLUE, written last) and index 1 the one before it
        // (GREEN). The first image, RED, was dropped.
        assertEquals(Color.BLUE, BitmapFactory.decodeFile(new File(history, prefix + "0_Anna_Berger.png").getPath()).getPixel(0, 0));
        assertEquals(Color.GREEN, BitmapFactory.decodeFile(new File(history, prefix + "1_Anna_Berger.png").getPath()).getPixel(0, 0));
    }

    // ---------------
    // J15
    // ---------------

    @Test
    public void alarmIsSetForTheNextRunAndBootSetsItAgain()
    {
        Context context = MainApp.get();
        // Together with the next three settings, this asks for a sync every 2 days at 04:30.
        MainApp.getPrefs().autoCheck(BaseDef.AutoSyncFrequency.Days.ordinal());
        MainApp.getPrefs().autoCheckFactor(2);
        MainApp.getPrefs().syncHour(4);
        MainApp.getPrefs().syncMin(30);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager shadow = shadowOf(alarmManager);

        long now = System.currentTimeMillis();
        AlarmUtil.updateUpdaterMode(context, true, false);
        ShadowAlarmManager.ScheduledAlarm alarm = shadow.peekNextScheduledAlarm();
        assertEquals(2 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(4, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, next.get(Calendar.MINUTE));
        // The first run falls within 24 hours after now. If the test runs at 10:00, for example,
        // the alarm is set for 04:30 the next day.
        assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + AlarmManager.INTERVAL_DAY);
        // The alarm's PendingIntent must be aimed at AlarmReceiver.
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Cancelling leaves no alarm, so the one found after the boot broadcast must have been set
        // by the boot handling.
        alarmManager.cancel(alarm.operation);
        assertNull(shadow.peekNextScheduledAlarm());
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the boot broadcast before the schedule is checked again.
        shadowOf(Looper.getMainLooper()).idle();
        // After boot, the alarm must be set for the same moment as before.
        assertEquals(alarm.getTriggerAtMs(), shadow.peekNextScheduledAlarm().getTriggerAtMs());
    }

    // ---------------
    // J24
    // ---------------

    @Test
    public void phoneInfoChecksReturnTheAppsAndTheHistorySize() throws Exception
    {
        File history = tmp.newFolder("history");
        writeImage(new File(history, "1_0_Anna.png"), Color.RED);
        // Two images in the history folder; CalcHistorySize must count both.
        writeImage(new File(history, "1_1_Anna.png"), Color.BLUE);
        MainApp.getPrefs().pathHistory(history.getPath() + "/");
        PackageInfo linkedIn = new PackageInfo();
        linkedIn.packageName = BaseDef.LINKEDIN_APP_PACKAGE_NAME;
        // Only the LinkedIn package is installed, so the Facebook check must come back false.
        shadowOf(MainApp.get().getPackageManager()).installPackage(linkedIn);

        assertEquals(Boolean.FALSE, calcInfo(CalcInfoJob.Mode.CheckFacebook));
        assertEquals(Boolean.TRUE, calcInfo(CalcInfoJob.Mode.CheckLinkedIn));
        assertEquals(2, ((FolderData) calcInfo(CalcInfoJob.Mode.CalcHistorySize)).getFiles());
    }

    // ---------------
    // helpers
    // ---------------

    private static List<BaseNetworkContact> load(ContactType type) throws Exception
    {
        // Enables the network type, starts a login load and waits for its event under
        // getKeyLoad(type). Any status other than Success fails the test, with the event's error
        // as the message.
        BaseDef.setEnabled(type, true);
        new UpdateNetworkContactsJob(type, UpdateNetworkContactsJob.Mode.Login).start(true);
        UpdateNetworkContactsJob.LoadEvent event = (UpdateNetworkContactsJob.LoadEvent) waitForCached(UpdateNetworkContactsJob.getKeyLoad(type));
        assertEquals(event.error, BaseDef.LoadStatus.Success, event.status);
        return event.contacts;
    }

    private static Object calcInfo(CalcInfoJob.Mode mode) throws Exception
    {
        new CalcInfoJob(mode).start(true);
        // The cache key is BASE_KEY, a "|" and the mode's ordinal. A mode with ordinal 2, for
        // example, is read from BASE_KEY + "|2".
        return ((CalcInfoJob.CalcInfoEvent) waitForCached(CalcInfoJob.BASE_KEY + "|" + mode.ordinal())).result;
    }

    // as AutoSyncJob gets them
    private static PhoneContact phoneContact(String name)
    {
        // Reads the same cached contact data that AutoSyncJob uses, under the key "test". An
        // unknown name fails the test.
        for (PhoneContact contact : RXManager.get().getCachedData(true, "test").contacts)
        {
            if (contact.getName().equals(name))
                return contact;
        }
        throw new AssertionError(name + " not found");
    }

    private static boolean inBackground(final PhoneContact contact, final int color) throws Exception
    {
        // A one-element array lets the anonymous Runnable hand back its result. join() makes the
        // thread's write visible before changed[0] is read.
        final boolean[] changed = new boolean[1];
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Returns whether the contact was changed. The arguments are passed as they stand,
                // with a provider that always yields an image of the given colour.
                changed[0] = ContactsUtil.updateContact("test", new SimpleResult(), contact, bitmapProvider(color), true, true, true, new Date(), false);
            }
        });
        thread.start();
        thread.join();
        return changed[0];
    }

    private static Object waitForCached(final String key) throws Exception
    {
        waitFor(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return MainApp.getCached(key) != null;
            }
        });
        return MainApp.getCached(key);
    }


    /**
     * The names are sorted so comparisons do not depend on the order in which a loader returns
     * contacts.
     */
    private static List<String> names(List<BaseNetworkContact> contacts)
    {
        List<String> names = new ArrayList<>();
        for (BaseNetworkContact contact : contacts)
            names.add(contact.getName());
        Collections.sort(names);
        return names;
    }

    private static Bitmap image(int color)
    {
        // An 8x8 ARGB bitmap filled with a single colour, so any pixel shows the colour.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static void writeImage(File file, int color) throws IOException
    {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // Always writes PNG at quality 100, whatever the file's extension, so the .jpg and .txt
        // files hold PNG data too.
        image(color).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private static Bitmap decode(byte[] data)
    {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    // the contact photo is stored as jpeg
    private static void assertNear(int expected, int actual)
    {
        // Compares the blue, green and red bytes (shifts 0, 8 and 16) and skips alpha. Each must
        // differ by less than 8. For example, expected 0xFFFF0000 and actual 0xFFFD0102 pass,
        // because red differs by only 2.
        for (int shift = 0; shift < 24; shift += 8)
            assertTrue(Integer.toHexString(actual), Math.abs(((expected >> shift) & 0xff) - ((actual >> shift) & 0xff)) < 8);
    }

    private static IBitmapProvider bitmapProvider(final int color)
    {
        // Always reports an image and builds a new bitmap of the colour on each call.
        return new IBitmapProvider()
        {
            @Override
            public boolean hasImage()
            {
                return true;
            }

            @Override
            public Bitmap getBitmap(SimpleResult result)
            {
                return image(color);
            }
        };
    }

    private static void delete(File file)
    {
        // Deletes depth-first. listFiles gives null for a plain file, which is then deleted
        // directly.
        File[] files = file.listFiles();
        if (files != null)
            for (File f : files)
                delete(f);
        file.delete();
    }
}

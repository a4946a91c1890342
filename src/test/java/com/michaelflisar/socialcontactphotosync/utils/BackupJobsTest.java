/*
 * Checks under Robolectric that an export followed by an import brings deleted rows back. The test
 * fills a match, an auto-sync link, a manual network contact and a me-person, then exports them to
 * a zip on external storage. It deletes the rows and the cache files, then imports and reads the
 * rows again. Events posted on the BusProvider bus are collected in mEvents by the two subscriber
 * methods, which setUp registers and tearDown unregisters. The import runs in two steps: step 0
 * comes from ImportService, and step 1 follows finishImport.
 */
package com.michaelflisar.socialcontactphotosync.utils;

import android.app.Service;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;

import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.backupmanager.services.ExportService;
import com.michaelflisar.backupmanager.services.ImportService;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.data.RXManager;
import com.michaelflisar.socialcontactphotosync.db.dao.DBPhoneContact;
import com.michaelflisar.socialcontactphotosync.db.dao.DaoSession;
import com.michaelflisar.socialcontactphotosync.db.dao.ManualNetworkContact;
import com.michaelflisar.socialcontactphotosync.db.dao.Match;
import com.michaelflisar.socialcontactphotosync.db.dao.MePerson;
import com.michaelflisar.socialcontactphotosync.entities.PhoneContact;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import host.ContactsProviderStandIn;
import host.Launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static host.Launcher.waitFor;
import static org.robolectric.Shadows.shadowOf;

// J21: the export zips the app's data, the import restores the rows from that zip
@RunWith(RobolectricTestRunner.class)
public class BackupJobsTest
{
    /**
     * Receives every export or import event posted while this instance is registered, in arrival
     * order. waitForEvent returns only the first one, so callers clear the list before the step
     * whose event they want.
     */
    private final List<Object> mEvents = new ArrayList<>();

    @Before
    public void setUp()
    {
        // Both caches are cleared so that contact(...) builds its phone contacts afresh, after
        // ContactsProviderStandIn.install(null) has run.
        MainApp.clearCache();
        RXManager.get().clearCached();
        ContactsProviderStandIn.install(null);
        BusProvider.getInstance().register(this);
    }

    @After
    public void tearDown()
    {
        // Without this call, Otto would keep delivering events to this test instance after the
        // test ends.
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onExportEvent(ExportService.ExportEvent event)
    {
        mEvents.add(event);
    }

    @Subscribe
    public void onImportEvent(ImportService.ImportEvent event)
    {
        mEvents.add(event);
    }

    @Test
    public void exportThenImportRestoresTheRows() throws Exception
    {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Environment.getExternalStorageDirectory().mkdirs();
        DaoSession ds = MainApp.getDS();
        PhoneContact ben = contact("Ben Hofer");
        // Links Ben's phone-contact id to the folder network entry named "Ben Hofer.png". The same
        // three values are checked again after the import.
        ds.getMatchDao().insert(new Match(null, ben.getDBPhoneContact().getId(), BaseDef.TypeFolder.getId(), "Ben Hofer.png", false));
        DataUtil.setAutoSync(ben, BaseDef.TypeFolder, "Ben Hofer.png");
        ds.insert(new ManualNetworkContact(null, BaseDef.TypeFacebook.getId(), "4711", "Zoe Roth", false, null));
        ds.insert(new MePerson(null, BaseDef.TypeFacebook.getId(), "me1", "Max", null));

        // exportData only asks for ExportService to be started. The export itself runs inside
        // runService, which returns the ExportEvent the service posts.
        assertTrue(BackupUtil.exportData(activity));
        ExportService.ExportEvent exported = runService(ExportService.class, ExportService.ExportEvent.class);
        assertFalse(exported.errorMsg, exported.error);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "social_contact_photo_sync.zip").length() > 0);

        // lose the data: the rows and the exported cache files
        DataUtil.removeAutoSync(ben);
        ds.getMatchDao().deleteAll();
        ds.getManualNetworkContactDao().deleteAll();
        ds.getMePersonDao().deleteAll();
        // Each delete must return true, so these six cache files must exist after the export.
        // Removing them means the import has to bring them back.
        for (String name : new String[]{"contacts", "db_contacts", "matches", "auto_links", "manual_network_contacts", "me_person"})
            assertTrue(new File(MainApp.get().getCacheDir(), name).delete());

        assertTrue(BackupUtil.importData(activity));
        // Reading the zip posts an event with step 0. The rows are only written back after
        // finishImport, which leads to a step-1 event.
        ImportService.ImportEvent read = runService(ImportService.class, ImportService.ImportEvent.class);
        assertEquals(0, read.step);
        assertFalse(read.errorMsg, read.error);
        // as MainActivity does with each import step
        mEvents.clear();
        // mEvents was cleared just before, so the event awaited next is the one that finishImport
        // triggers, not the step-0 event already seen.
        BackupUtil.finishImport(activity, read);
        ImportService.ImportEvent restored = waitForEvent(ImportService.ImportEvent.class);
        assertEquals(1, restored.step);
        assertFalse(restored.errorMsg, restored.error);

        // Clearing the DaoSession drops the entities it still holds. The loads below therefore
        // read the restored rows from the database.
        ds.clear();
        long benId = ben.getDBPhoneContact().getId();
        List<Match> matches = ds.getMatchDao().loadAll();
        assertEquals(1, matches.size());
        assertEquals("Ben Hofer.png", matches.get(0).getMatchId());
        assertEquals(benId, (long) matches.get(0).getFkPhoneId());
        DBPhoneContact benRow = ds.getDBPhoneContactDao().load(benId);
        assertEquals("Ben Hofer.png", benRow.getAutoLink().getAutoLinkId());
        assertEquals("4711", ds.getManualNetworkContactDao().loadAll().get(0).getNetworkId());
        assertEquals("me1", ds.getMePersonDao().loadAll().get(0).getNetworkId());
    }

    /**
     * Returns the first cached phone contact whose name matches exactly. An unknown name fails the
     * test, with the name as the message.
     */
    private static PhoneContact contact(String name)
    {
        for (PhoneContact c : RXManager.get().getCachedData(true, "test").contacts)
            if (name.equals(c.getName()))
                return c;
        throw new AssertionError(name);
    }

    // runs the service the app started, as Android would, and returns the event it posts
    private <T> T runService(Class<? extends Service> service, Class<T> eventClass) throws Exception
    {
        // peekNextStartedService looks at the start request without removing it. This confirms
        // which service the app asked for before Launcher.runServices actually runs it.
        assertEquals(service.getName(), shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getComponent().getClassName());
        mEvents.clear();
        Launcher.runServices();
        return waitForEvent(eventClass);
    }

    private <T> T waitForEvent(final Class<T> eventClass)
    {
        // Polls until any event has arrived and returns the first one. If that event has another
        // type, the cast throws ClassCastException.
        waitFor(() -> !mEvents.isEmpty());
        return eventClass.cast(mEvents.get(0));
    }

}

/*
 * Robolectric tests of phone contact loading, contact sorting and similarity matching. setUp
 * installs the default contacts provider and empties RXManager's cache, so each test starts from a
 * fresh load. The load helper subscribes an Observer to RXManager.getData, polls while idling the
 * main looper until the load completes or fails, and then returns RXManager's cached result.
 * cacheLoaded puts network contacts into MainApp's cache under the key of a successful network
 * load, which is what SimilUtils searches when it computes similarities.
 */
package com.michaelflisar.socialcontactphotosync.data;

import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.BestSimilData;
import com.michaelflisar.socialcontactphotosync.comparators.ContactComparator;
import com.michaelflisar.socialcontactphotosync.db.dao.Simil;
import com.michaelflisar.socialcontactphotosync.entities.PhoneContact;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.jobs.UpdateNetworkContactsJob;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.FolderContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.HikeContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.TwitterContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.UrlContact;
import com.michaelflisar.socialcontactphotosync.utils.SimilUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import host.ContactsProviderStandIn;
import host.Launcher;
import rx.Observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppClassesTest
{
    @Before
    public void setUp()
    {
        // Without this reset, a provider installed by an earlier test or a load it cached would
        // leak into the next test.
        ContactsProviderStandIn.install(null);
        RXManager.get().clearCached();
    }

    // J01's data path: the phone contacts of the contacts provider, loaded once in the background, handed to the observers on the main thread
    @Test
    public void phoneContactsAreLoadedOnceAndFilteredAccountsDropOut() throws Exception
    {
        List<String> events = new ArrayList<>();
        RXManager.RXData data = load(events);
        // Exactly one onNext followed by onCompleted, both delivered on the main looper.
        assertEquals(Arrays.asList("next on main", "completed on main"), events);
        assertEquals(Arrays.asList("Anna Berger", "Ben Hofer", "Clara Weiss", "David Klein", "Eva Lang"), names(data.contacts));
        String google = MainApp.get().getString(R.string.google) + " (max.mustermann@gmail.com)";
        String viber = MainApp.get().getString(R.string.viber);
        assertEquals(Arrays.asList(google, MainApp.get().getString(R.string.whatsapp)), data.contacts.get(0).getAccountTypes());
        assertTrue(data.contacts.get(0).hasImage());
        assertEquals(2, data.contacts.get(2).getNumbers().size());
        // The account labels are collected over all loaded contacts, five distinct ones here.
        assertEquals(5, data.getAllAccountTypes().size());
        assertTrue(data.getAllAccountTypes().contains(viber));
        // Each loaded contact gets its own database row.
        assertEquals(5, MainApp.getDS().getDBPhoneContactDao().count());

        // a second caller gets the cached load
        assertSame(data, load(new ArrayList<String>()));

        // filtering the Viber account drops the contact that only Viber has, after a reload
        MainApp.getPrefs().filteredAccounts(new HashSet<>(Collections.singletonList(viber)));
        // Without clearing, the cached unfiltered load would be returned and the filter would have
        // no effect.
        RXManager.get().clearCached();
        data = load(new ArrayList<String>());
        assertEquals(Arrays.asList("Anna Berger", "Ben Hofer", "Clara Weiss", "Eva Lang"), names(data.contacts));
        // A filtered account still counts among all account types but drops out of the active
        // ones, and its only contact loses its row, so four rows remain.
        assertTrue(data.getAllAccountTypes().contains(viber));
        assertEquals(4, data.getActiveAccountTypes().size());
        assertTrue(!data.getActiveAccountTypes().contains(viber));
        assertEquals(4, MainApp.getDS().getDBPhoneContactDao().count());
    }

    @Test
    public void contactComparatorSortsByIdAndByNameIgnoringCase()
    {
        // The first constructor argument is the id compared by Type.ID: 9 sorts before 10, so ben
        // comes first even though his second argument is larger.
        PhoneContact anna = new PhoneContact(10, 1, "a", false);
        anna.setName("anna");
        PhoneContact ben = new PhoneContact(9, 2, "b", false);
        ben.setName("Ben");
        List<PhoneContact> list = new ArrayList<>(Arrays.asList(anna, ben));
        Collections.sort(list, new ContactComparator(ContactComparator.Type.ID));
        assertEquals(Arrays.asList(ben, anna), list);
        // Ignoring case, "anna" sorts before "Ben"; a case-sensitive order would put "Ben" first,
        // because uppercase letters sort before lowercase ones.
        Collections.sort(list, new ContactComparator(ContactComparator.Type.Name));
        assertEquals(Arrays.asList(anna, ben), list);
    }

    // the best match of a phone contact among the loaded contacts of the enabled networks, overall and per network
    @Test
    public void bestSimilIsChosenOverallAndPerNetwork()
    {
        PhoneContact anna = new PhoneContact(1, 1, "a", false);
        anna.setName("Anna Berger");
        anna.addNumber("Mobile", "+49 170 1234567");
        // enabledStates is a bit mask with one bit per network constant. Twitter's bit is left
        // unset here.
        int enabled = 0;
        for (int type : new int[]{BaseDef.Folder, BaseDef.Url, BaseDef.Hike})
            enabled |= 1 << type;
        MainApp.getPrefs().enabledStates(enabled);
        // The second Hike number matches Anna's "+49 170 1234567" once the spaces are removed,
        // giving the overall best with a similarity of 1.0.
        cacheLoaded(new HikeContact("+491709999999"), new HikeContact("+491701234567"));
        cacheLoaded(new FolderContact("Ben Hofer", "Ben Hofer.jpg", "/f/1"), new FolderContact("Anna Berg", "Anna Berg.jpg", "/f/2"));
        cacheLoaded(new UrlContact("u1", "A. Berger", "http://images/a.jpg", null));
        // a disabled network is not searched, even with an equal name
        cacheLoaded(new TwitterContact("t1", "Anna Berger", null, null));

        // Five simils get stored: two Hike, two Folder and one URL. The disabled Twitter contact
        // adds none.
        BestSimilData best = SimilUtils.calcDBSimils(anna, false);

        Simil overall = (Simil) best.getBest();
        assertEquals("+491701234567", overall.getNetworkContactId());
        assertEquals(1.0f, overall.getSimil(), 0.0f);
        // "Anna Berg" is nearer to "Anna Berger" than "Ben Hofer" is, and a folder contact's id is
        // its file name.
        assertEquals("Anna Berg.jpg", ((Simil) best.getBest(BaseDef.TypeFolder)).getNetworkContactId());
        assertEquals("u1", ((Simil) best.getBest(BaseDef.TypeUrl)).getNetworkContactId());
        // A network that was never searched has no best entry.
        assertNull(best.getBest(BaseDef.TypeTwitter));
        assertEquals(5, MainApp.getDS().getSimilDao().count());
    }

    // equal similarities are ordered by name; one whose network contact is gone (its network disabled) comes last
    @Test
    public void similsOfEqualSimilarityWithoutNetworkContactSortLast()
    {
        MainApp.getPrefs().enabledStates(1 << BaseDef.Folder);
        cacheLoaded(new FolderContact("Ben Hofer", "Ben Hofer.jpg", "/f/1"), new FolderContact("Anna Berg", "Anna Berg.jpg", "/f/2"));
        // All three simils have similarity 0.5. "gone" points at Twitter, whose network is not
        // enabled, so no loaded network contact exists for it.
        Simil gone = new Simil(null, 1, "t1", BaseDef.Twitter, 0.5f);
        Simil ben = new Simil(null, 1, "Ben Hofer.jpg", BaseDef.Folder, 0.5f);
        Simil anna = new Simil(null, 1, "Anna Berg.jpg", BaseDef.Folder, 0.5f);
        List<Simil> simils = new ArrayList<>(Arrays.asList(gone, ben, anna));
        Collections.sort(simils, (a, b) -> a.compareTo(b));
        // On equal similarity the names decide, "Anna Berg" before "Ben Hofer", and the simil
        // without a network contact goes last.
        assertEquals(Arrays.asList(anna, ben, gone), simils);
    }

    // a load that fails (contacts access refused) is not kept: the next call loads again
    @Test
    public void aFailedLoadIsNotCachedAndTheNextCallLoadsAgain() throws Exception
    {
        // Replaces the provider for the contacts authority with one whose every query throws
        // SecurityException.
        Robolectric.setupContentProvider(RefusingContactsProvider.class, ContactsContract.AUTHORITY);
        List<String> events = new ArrayList<>();
        RXManager.get().getData(new Observer<RXManager.RXData>()
        {
            @Override public void onCompleted() {}
            @Override public void onError(Throwable e) { events.add("error"); }
            @Override public void onNext(RXManager.RXData data) {}
        }, "test");
        Launcher.waitFor(() -> !events.isEmpty());
        assertEquals(Arrays.asList("error"), events);

        // With the normal provider back, a load returning all five contacts shows that the failed
        // load was not kept in the cache.
        ContactsProviderStandIn.install(null);
        assertEquals(5, load(new ArrayList<String>()).contacts.size());
    }

    public static class RefusingContactsProvider extends ContactsProviderStandIn
    {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
        {
            throw new SecurityException("Permission Denial: reading contacts");
        }
    }

    private static void cacheLoaded(BaseNetworkContact... contacts)
    {
        // The load event is keyed and typed by the first contact's network, so all contacts passed
        // in one call must belong to one network, and at least one must be given.
        MainApp.cache(UpdateNetworkContactsJob.getKeyLoad(contacts[0].getType()),
                new UpdateNetworkContactsJob.LoadEvent(contacts[0].getType(), BaseDef.LoadStatus.Success, null, new ArrayList<>(Arrays.asList(contacts))));
    }

    private static RXManager.RXData load(final List<String> events) throws InterruptedException
    {
        RXManager.get().getData(new Observer<RXManager.RXData>()
        {
            @Override
            public void onCompleted()
            {
                // Records whether the callback arrived on the main looper, the thread the test
                // expects.
                events.add("completed" + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : ""));
            }

            @Override
            public void onError(Throwable e)
            {
                events.add("error " + e);
            }

            @Override
            public void onNext(RXManager.RXData data)
            {
                events.add("next" + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : ""));
            }
        }, "test");
        // Polls at most 500 times, about 10 seconds, idling the main looper each round so the
        // posted callbacks can run. Either a completed or an error entry ends the wait.
        for (int i = 0; i < 500 && !String.valueOf(events).matches(".*(completed|error).*"); i++)
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(String.valueOf(events), events.contains("completed on main"));
        // Returns the cached object itself, which lets the caller compare identities.
        return RXManager.get().getCachedData(false, "test");
    }

    private static List<String> names(List<PhoneContact> contacts)
    {
        List<String> names = new ArrayList<>();
        for (PhoneContact contact : contacts)
            names.add(contact.getName());
        return names;
    }
}

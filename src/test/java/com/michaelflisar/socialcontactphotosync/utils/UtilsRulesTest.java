/*
 * Robolectric tests for app utilities: match ids leading back to their network and cached contact,
 * update alarms built from the sync preferences, phone number normalisation without a country
 * prefix, and the Cookie header sent while redirects are followed. The tests change app-wide state
 * held by MainApp (its cache and preferences), and the alarm test relies on the order in which it
 * changes the preferences, since each step keeps the values set before it.
 */
package com.michaelflisar.socialcontactphotosync.utils;

import android.app.AlarmManager;
import android.content.Context;
import android.webkit.CookieManager;

import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.db.dao.AutoLink;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.jobs.UpdateNetworkContactsJob;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.FacebookContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.FolderContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.GooglePlusContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.HikeContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.InstagramContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.LinkedInContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.TwitterContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.UrlContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.VKontakteContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.ViberContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.WhatsAppContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.XingContact;
import com.michaelflisar.socialcontactphotosync.networks.utils.MatchUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest
{
    // the id stored in Match/AutoLink gives back its network, and the cached network contact, for every network
    @Test
    public void matchIdGivesBackTypeAndContactForEveryNetwork()
    {
        // Empties the cache so that the lookup before each load event finds nothing, even if an
        // earlier test cached a load.
        MainApp.clearCache();
        // The same raw id is used for every network, so the type asserted below can only come from
        // what getIdForMatch builds around it.
        String id = "a|1";
        // There is one contact per network, twelve in all; FolderContact takes the name before the
        // id.
        List<BaseNetworkContact> contacts = Arrays.asList(new WhatsAppContact(id, "n"), new ViberContact(id), new GooglePlusContact(id, "n", null),
                new TwitterContact(id, "n", null, null), new InstagramContact(id, "n", null), new FacebookContact(id, "n", null, null, null),
                new FolderContact("n", id, "/x"), new VKontakteContact(id, "n", null, null), new LinkedInContact(id, "n", null, null),
                new UrlContact(id, "n", null, null), new HikeContact(id), new XingContact(id, "n", null, null));
        List<ContactType> types = new ArrayList<>();
        for (BaseNetworkContact contact : contacts)
        {
            ContactType type = contact.getType();
            types.add(type);
            // This id is the one stored in an AutoLink below.
            String matchId = contact.getIdForMatch();
            assertSame(type, MatchUtil.getContactType(matchId));

            // The link holds only the type's id and the match id, with a null first argument.
            AutoLink link = new AutoLink(null, type.getId(), matchId);
            // Before a load event is cached for this type, the link resolves to null.
            assertNull(MatchUtil.getNetworkContact(link));
            // Caches a successful load under the key the job uses for this type, with a
            // non-matching ViberContact "other" first, so the lookup must search the list rather
            // than take its first entry.
            MainApp.cache(UpdateNetworkContactsJob.getKeyLoad(type), new UpdateNetworkContactsJob.LoadEvent(type, BaseDef.LoadStatus.Success, null,
                    new ArrayList<>(Arrays.asList(new ViberContact("other"), contact))));
            // assertSame checks that the lookup returns the cached instance itself.
            assertSame(contact, MatchUtil.getNetworkContact(link));
        }
        // containsAll fails if any type in CONTACT_TYPES has no contact here, but extra types
        // would not make it fail.
        assertTrue(types.containsAll(BaseDef.CONTACT_TYPES));
    }

    // days and days-and-time are covered by the alarm job test
    @Test
    public void alarmRunsOnTheChosenWeekdayOrAfterTheHoursOrMinutesAndNeverWhenManual()
    {
        Context context = MainApp.get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

        // These preferences ask for a weekly run with factor 1 on syncDay 2 at 07:05, and the
        // assertions below expect syncDay 2 to land on Calendar.WEDNESDAY.
        MainApp.getPrefs().autoCheck(BaseDef.AutoSyncFrequency.Weeks.ordinal());
        MainApp.getPrefs().autoCheckFactor(1);
        MainApp.getPrefs().syncDay(2);
        MainApp.getPrefs().syncHour(7);
        MainApp.getPrefs().syncMin(5);
        // Read before scheduling, so the trigger must fall strictly after this moment.
        long now = System.currentTimeMillis();
        AlarmUtil.updateUpdaterMode(context, true, true);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(Calendar.WEDNESDAY, next.get(Calendar.DAY_OF_WEEK));
        assertEquals(7, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, next.get(Calendar.MINUTE));
        // The first run is the next matching weekday and time, at most one week (7 × INTERVAL_DAY)
        // ahead.
        assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + 7 * AlarmManager.INTERVAL_DAY);
        // Factor 1 × one week gives a repeat interval of 7 × INTERVAL_DAY.
        assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // Hours with factor 3 gives a first trigger 3 h after the call and a repeat of 3 ×
        // INTERVAL_HOUR. The day, hour and minute set above stay stored but are not asserted here.
        MainApp.getPrefs().autoCheck(BaseDef.AutoSyncFrequency.Hours.ordinal());
        MainApp.getPrefs().autoCheckFactor(3);
        assertStartsAfter(context, alarms, 3 * AlarmManager.INTERVAL_HOUR);

        MainApp.getPrefs().autoCheck(BaseDef.AutoSyncFrequency.Minutes.ordinal());
        MainApp.getPrefs().autoCheckFactor(15);
        // 15 minutes is 15 × 60000 = 900000 ms.
        assertStartsAfter(context, alarms, 15 * 60000L);

        // With manual-only set, updating the mode must leave no alarm, so the minutes alarm
        // scheduled before has to be removed.
        MainApp.getPrefs().autoCheckManuallyOnly(true);
        AlarmUtil.updateUpdaterMode(context, true, true);
        assertNull(alarms.peekNextScheduledAlarm());
    }

    // without the country's prefix a number is only cut down; one without digits stays empty
    @Test
    public void numberWithoutDigitsNormalizesToEmptyWithoutCountryPrefix()
    {
        MainApp.getPrefs().normMode(0);
        // The normalisation below depends on no country prefix being found; this assertion checks
        // that precondition.
        assertNull(MainApp.getCountryPhonePrefix());
        assertEquals("", PhoneNumberTools.normalizeNumber("-", null, true));
    }

    // the request that follows the redirects carries the web view's cookies as they are
    @Test
    public void redirectRequestSendsTheWebViewsCookiesWhole() throws Exception
    {
        final List<String> sent = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is read back below to build the url.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Records the Cookie header of each request, or null if a request carries none.
            sent.add(exchange.getRequestHeaders().getFirst("Cookie"));
            // 204 with length -1 sends no body and no Location, so there is no redirect and the
            // last url is the one requested.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The two cookies are set by separate calls and are expected back in one header, joined by
        // "; " in the order they were set, with the "==" of the value unchanged.
        CookieManager.getInstance().setCookie(url, "sid=YQ==");
        CookieManager.getInstance().setCookie(url, "lang=de");
        try
        {
            assertEquals(url, InternetUtil.getLastRedirectUrl(url, null));
        }
        finally
        {
            // Stopped in finally so the port is released even when the assertion fails.
            server.stop(0);
        }
        // Exactly one request reached the server.
        assertEquals(Arrays.asList("sid=YQ==; lang=de"), sent);
    }

    private static void assertStartsAfter(Context context, ShadowAlarmManager alarms, long interval)
    {
        // before and after bracket the call, so the trigger is checked against a window instead of
        // an exact time.
        long before = System.currentTimeMillis();
        AlarmUtil.updateUpdaterMode(context, true, false);
        long after = System.currentTimeMillis();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Only one alarm is scheduled, so rescheduling replaces the earlier alarm instead of
        // adding another.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertTrue(alarm.getTriggerAtMs() >= before + interval && alarm.getTriggerAtMs() <= after + interval);
        assertEquals(interval, alarm.getIntervalMs());
    }
}

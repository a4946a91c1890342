/*
 * End-to-end Robolectric tests of the online networks: getting OAuth tokens through GetTokenJob,
 * loading friends through UpdateNetworkContactsJob, and the Facebook paths of the add dialog, the
 * CSV import and the friends-page parsing. A server started once per class in startServers answers
 * the networks' requests, and the JSON file read into sData lists the friends and tokens each test
 * expects. Jobs report either through the Otto bus, where onTokenEvent collects the token events,
 * or through MainApp's cache, which holds load and import events. The helpers poll those with
 * waitFor, which advances the main looper between tries. setUp clears the cache and the saved
 * tokens, so each test starts logged out.
 */
package com.michaelflisar.socialcontactphotosync.networks;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.androknife2.classes.SimpleResult;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.activities.LoginActivity;
import com.michaelflisar.socialcontactphotosync.activities.ParseHomepageActivity;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.fragments.dialogs.DialogEditOrAddContact;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.jobs.GetTokenJob;
import com.michaelflisar.socialcontactphotosync.jobs.ImportDataJob;
import com.michaelflisar.socialcontactphotosync.jobs.UpdateNetworkContactsJob;
import com.michaelflisar.socialcontactphotosync.networks.authentification.BaseOAuthManager;
import com.michaelflisar.socialcontactphotosync.networks.authentification.OAuthGooglePlusManager;
import com.michaelflisar.socialcontactphotosync.networks.authentification.OAuthHelper;
import com.michaelflisar.socialcontactphotosync.networks.authentification.OAuthTwitterManager;
import com.michaelflisar.socialcontactphotosync.networks.authentification.OAuthVKontakteManager;
import com.michaelflisar.socialcontactphotosync.networks.authentification.OAuthXingManager;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;
import com.michaelflisar.socialcontactphotosync.networks.utils.LoginUtil;
import com.michaelflisar.socialcontactphotosync.networks.utils.ManualNetworkManager;
import com.michaelflisar.socialcontactphotosync.utils.NetworkUtils;
import com.squareup.otto.Subscribe;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.scribe.model.Token;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import host.NetworkServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// J03-J05 for the networks that log in online, J09-J11 for Facebook, all against host.NetworkServerStandIn (whose
// data file stubs/host/networks.json gives the expected friends); then the OAuth rules they rest on
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineNetworksJobsTest
{
    /**
     * Holds the parsed data file for all tests, keyed by network name, with "friends" and
     * "account" entries below each name.
     */
    private static JSONObject sData;
    /**
     * JUnit makes a new instance for each test, so this list only ever holds the current test's
     * events.
     */
    private final List<GetTokenJob.TokenEvent> mTokenEvents = new ArrayList<>();

    @BeforeClass
    public static void startServers() throws Exception
    {
        NetworkServerStandIn.start();
        // The path comes from the "networks" system property and otherwise falls back to a path
        // relative to the working directory.
        sData = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("networks", "stubs/host/networks.json"))), "UTF-8"));
    }

    @AfterClass
    public static void stopServers()
    {
        NetworkServerStandIn.stop();
    }

    @Before
    public void setUp()
    {
        MainApp.clearCache();
        // Sends Google+ through the OAuth2 path, so it shares the token flow that the other
        // managers use in these tests.
        MainApp.getPrefs().useOAUTH2ForGooglePlus(true);
        for (ContactType type : new ContactType[]{BaseDef.TypeTwitter, BaseDef.TypeVKontakte, BaseDef.TypeXing, BaseDef.TypeGooglePlus})
            LoginUtil.clearTokens(type);
        // Registration lets onTokenEvent receive TokenEvents; tearDown unregisters so an old test
        // instance cannot keep collecting events.
        BusProvider.getInstance().register(this);
    }

    @After
    public void tearDown()
    {
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onTokenEvent(GetTokenJob.TokenEvent event)
    {
        mTokenEvents.add(event);
    }

    // ---------------
    // J03 - J05
    // ---------------

    @Test
    public void withASavedTokenEachNetworkLoadsAllPagesOfItsFriends() throws Exception
    {
        for (BaseOAuthManager manager : new BaseOAuthManager[]{OAuthTwitterManager.get(), OAuthVKontakteManager.get(), OAuthXingManager.get(), OAuthGooglePlusManager.get()})
        {
            // callback turns the auth URL into the redirect a finished login would produce; an
            // event without error means the token was saved.
            assertFalse(getToken(manager, NetworkServerStandIn.callback(manager.getAuthUrl())).error);
            // Enabling the network is what starts the load that the next line waits for.
            NetworkUtils.enableNetwork(manager.getType());
            UpdateNetworkContactsJob.LoadEvent event = load(manager.getType(), BaseDef.LoadStatus.Success);
            assertEquals(friends(manager.getType()), names(event.contacts));

            BaseNetworkContact contact = event.contacts.get(0);
            // The picture is fetched on a separate thread with a 30-second limit. Its first pixel
            // must be the colour the server uses for that contact id.
            Bitmap picture = Executors.newSingleThreadExecutor().submit(() -> contact.getBitmap(new SimpleResult())).get(30, TimeUnit.SECONDS);
            assertEquals(NetworkServerStandIn.pictureColor(contact.getId()), picture.getPixel(0, 0));
        }
    }

    @Test
    public void withoutTokensLoginActivityLogsInAndTheNetworksLoad() throws Exception
    {
        ContactType[] types = {BaseDef.TypeGooglePlus, BaseDef.TypeTwitter};
        for (ContactType type : types)
            NetworkUtils.enableNetwork(type);
        // Without tokens each load ends in Error and LoginActivity gets started.
        for (ContactType type : types)
            load(type, BaseDef.LoadStatus.Error);

        // Finishing the logins for the started intent saves tokens, after which both loads
        // succeed.
        NetworkServerStandIn.completeLogins(startedLoginActivity());
        for (ContactType type : types)
            assertEquals(friends(type), names(load(type, BaseDef.LoadStatus.Success).contacts));
    }

    @Test
    public void retryLoadsOnceTheNetworkIsBackAndReloadAsksForANewLogin() throws Exception
    {
        ContactType type = BaseDef.TypeXing;
        getToken(OAuthXingManager.get(), NetworkServerStandIn.callback(OAuthXingManager.get().getAuthUrl()));
        // With the server stopped the load must fail. The finally block restarts the server even
        // if the assert fails, so later tests still have it.
        NetworkServerStandIn.stop();
        try
        {
            NetworkUtils.enableNetwork(type);
            load(type, BaseDef.LoadStatus.Error);
        }
        finally
        {
            NetworkServerStandIn.start();
        }
        // Login mode loads again with the token that is still saved, so the friends arrive now
        // that the server is back.
        new UpdateNetworkContactsJob(type, UpdateNetworkContactsJob.Mode.Login).start(true); // Home's "retry"
        assertEquals(friends(type), names(load(type, BaseDef.LoadStatus.Success).contacts));

        // After disabling and enabling again, the load fails and LoginActivity is started, so this
        // reload no longer uses the saved token.
        NetworkUtils.disableNetwork(type); // Home's "reload"
        NetworkUtils.enableNetwork(type);
        load(type, BaseDef.LoadStatus.Error);
        NetworkServerStandIn.completeLogins(startedLoginActivity());
        assertEquals(friends(type), names(load(type, BaseDef.LoadStatus.Success).contacts));
    }

    // ---------------
    // J09 - J11
    // ---------------

    @Test
    public void addingAFacebookContactFindsItsIdAndPicture() throws Exception
    {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DialogEditOrAddContact fragment = DialogEditOrAddContact.create(BaseDef.TypeFacebook);
        fragment.show(activity);
        // Lets the main looper show the dialog before its views are looked up.
        idle();
        final MaterialDialog dialog = (MaterialDialog) fragment.getDialog();
        ((EditText) dialog.findViewById(R.id.etInput)).setText("https://www.facebook.com/clara.weiss");
        // The neutral button starts the lookup of the pasted profile link.
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();

        final ImageView image = (ImageView) dialog.findViewById(R.id.ivImage);
        // Waits until the looked-up picture is in the image view, judged by its first pixel,
        // before checking the id and name found with it.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0) == NetworkServerStandIn.pictureColor("100005003"));
        assertEquals("100005003", ((TextView) dialog.findViewById(R.id.tvID)).getText().toString());
        assertEquals("Clara Weiss", ((EditText) dialog.findViewById(R.id.etName)).getText().toString());

        // The positive button saves the contact as a manual Facebook contact.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(ManualNetworkManager.exists(BaseDef.TypeFacebook, "100005003"));
    }

    @Test
    public void csvImportFindsTheIdsOfFacebookLinks() throws Exception
    {
        // Four lines: a profile link, a plain id, a link unknown to the server and a line without
        // a separator. Only the first two end up as stored ids.
        String csv = "Anna Berger;https://www.facebook.com/anna.berger\nBen;100005002\nNobody;https://www.facebook.com/no.one\nno link";
        new ImportDataJob(BaseDef.TypeFacebook, R.id.menu_import_csv, csv, false).start(true);

        assertEquals(MainApp.get().getString(R.string.import_csv_finished_with_result, 2, 0, 2), importResult().message);
        assertTrue(ManualNetworkManager.exists(BaseDef.TypeFacebook, "100005001"));
        assertTrue(ManualNetworkManager.exists(BaseDef.TypeFacebook, "100005002"));
    }

    @Test
    public void theFriendsPageOfFacebookIsParsedIntoManualContacts() throws Exception
    {
        ParseHomepageActivity activity = Robolectric.buildActivity(ParseHomepageActivity.class).setup().get();
        WebView view = (WebView) activity.findViewById(R.id.webview);
        // browse loads the friends page into the view and returns the HTML it served.
        String html = NetworkServerStandIn.browse(view);
        activity.findViewById(R.id.btOk).performClick();
        // Robolectric's WebView runs no script: answer it as Chrome does, the innerHTML of <html> as a JSON string
        String innerHtml = html.substring(html.indexOf("<head>"), html.lastIndexOf("</html>"));
        // innerHTML leaves out the html tag itself, hence the cut from the head tag to just before
        // the closing tag. Quotes are escaped, and angle brackets become escapes, so the value can
        // stand as one JSON string.
        shadowOf(view).getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + innerHtml.replace("\"", "\\\"").replace("<", "\\u003C").replace(">", "\\u003E") + "\"");

        importResult();
        JSONArray friends = sData.getJSONObject("Facebook").getJSONArray("friends");
        // Equal counts, plus each expected id being present, rule out both missing and extra
        // contacts.
        assertEquals(friends.length(), ManualNetworkManager.getAll(BaseDef.TypeFacebook).size());
        for (int i = 0; i < friends.length(); i++)
            assertTrue(ManualNetworkManager.exists(BaseDef.TypeFacebook, friends.getJSONObject(i).getString("id")));
    }

    // ---------------
    // rules
    // ---------------

    @Test
    public void oauth1CallbackMustBelongToTheRequestTokenAndOAuth2CodeMayComeInTheFragment() throws Exception
    {
        BaseOAuthManager twitter = OAuthTwitterManager.get();
        String callback = NetworkServerStandIn.callback(twitter.getAuthUrl());
        // This fetches a new request token, so the callback made above belongs to a token that is
        // no longer current and must be refused.
        twitter.getAuthUrl(); // a new login: the callback above belongs to the old request token
        assertTrue(getToken(twitter, callback).error);
        assertTrue(getToken(twitter, "oauth://Twitter?denied=x").error);
        // Each getToken empties the list first, so after the wait only the second call's event may
        // be there; a late extra event would make the count two.
        Thread.sleep(300);
        idle();
        assertEquals(1, mTokenEvents.size());
        assertNull(twitter.getSavedToken());

        BaseOAuthManager vk = OAuthVKontakteManager.get();
        // Swapping '?' for '#' moves the code from the query string into the fragment, which must
        // still log in.
        assertFalse(getToken(vk, NetworkServerStandIn.callback(vk.getAuthUrl()).replace('?', '#')).error);
        assertEquals(sData.getJSONObject("VKontakte").getJSONObject("account").getString("token"), vk.getSavedToken().getToken());
    }

    // an OAuth2 code in the fragment ends where the next parameter starts
    @Test
    public void oauth2CodeInTheFragmentEndsAtTheNextParameter() throws Exception
    {
        BaseOAuthManager vk = OAuthVKontakteManager.get();
        // The saved token matches only if the code read from the fragment stops at "&" and does
        // not swallow "state=login".
        assertFalse(getToken(vk, NetworkServerStandIn.callback(vk.getAuthUrl()).replace('?', '#') + "&state=login").error);
        assertEquals(sData.getJSONObject("VKontakte").getJSONObject("account").getString("token"), vk.getSavedToken().getToken());
    }

    @Test
    public void aRefusedTokenEndsInTheLoginErrorThatOpensLoginActivity() throws Exception
    {
        BaseOAuthManager vk = OAuthVKontakteManager.get();
        // Saves a token the server refuses, so the load below fails with the server's message.
        OAuthHelper.saveAccessTokenOAuth2(vk.getAccessTokenKey(), vk.getAccessSerializedKey(), null, new Token("expired", "", "{\"access_token\":\"expired\",\"user_id\":7000}"));
        NetworkUtils.enableNetwork(BaseDef.TypeVKontakte);
        assertTrue(load(BaseDef.TypeVKontakte, BaseDef.LoadStatus.Error).error.contains("invalid access_token"));
        // The VKontakte refusal must start LoginActivity; the call also takes that intent off the
        // queue before the Twitter check.
        startedLoginActivity();

        // Twitter logs in without asking the network: its refusal is a load error
        NetworkUtils.disableNetwork(BaseDef.TypeVKontakte);
        BaseOAuthManager twitter = OAuthTwitterManager.get();
        OAuthHelper.saveAccessTokenOAuth1(twitter.getAccessTokenKey(), twitter.getAccessTokenSecretKey(), new Token("3000-expired", "secret"));
        NetworkUtils.enableNetwork(BaseDef.TypeTwitter);
        assertTrue(load(BaseDef.TypeTwitter, BaseDef.LoadStatus.Error).error.contains("Invalid or expired token"));
        // The Twitter refusal must not start any activity, which is why the queue was emptied
        // above.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // ---------------
    // helpers
    // ---------------

    private GetTokenJob.TokenEvent getToken(BaseOAuthManager manager, String callback) throws Exception
    {
        // Clearing first makes the first collected event belong to this call.
        mTokenEvents.clear();
        new GetTokenJob(manager, callback).start(true);
        waitFor(() -> !mTokenEvents.isEmpty());
        return mTokenEvents.get(0);
    }

    private static UpdateNetworkContactsJob.LoadEvent load(ContactType type, BaseDef.LoadStatus status) throws Exception
    {
        final String key = UpdateNetworkContactsJob.getKeyLoad(type);
        // Waits for the wanted status, because an event of another status, such as an earlier
        // Error, may already sit under the same key.
        waitFor(() -> MainApp.getCached(key) != null && ((UpdateNetworkContactsJob.LoadEvent) MainApp.getCached(key)).status == status);
        return (UpdateNetworkContactsJob.LoadEvent) MainApp.getCached(key);
    }

    private static ImportDataJob.ImportDataEvent importResult() throws Exception
    {
        // Both import tests read their result under the CSV menu id.
        final String key = ImportDataJob.BASE_KEY + "|" + R.id.menu_import_csv;
        waitFor(() -> MainApp.getCached(key) != null);
        return (ImportDataJob.ImportDataEvent) MainApp.getCached(key);
    }

    private static Intent startedLoginActivity() throws Exception
    {
        // peek leaves the intent queued, and get then takes it off, so the next call sees the next
        // started activity.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static List<String> friends(ContactType type) throws Exception
    {
        List<String> names = new ArrayList<>();
        // type.getName() must match the network keys used in the data file.
        JSONArray friends = sData.getJSONObject(type.getName()).getJSONArray("friends");
        for (int i = 0; i < friends.length(); i++)
            names.add(friends.getJSONObject(i).getString("name"));
        return names;
    }

    private static List<String> names(List<BaseNetworkContact> contacts)
    {
        List<String> names = new ArrayList<>();
        for (BaseNetworkContact contact : contacts)
            names.add(contact.getName());
        return names;
    }

    // runs the main looper and lets the clock go on (Picasso's dispatcher batches its results after a delay)
    private static void idle()
    {
        // Runs the main looper and moves its clock forward 20 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception
    {
        // Tries at most 750 times, sleeping 20 ms and idling each time, then checks once more so a
        // timeout fails with "timed out".
        for (int i = 0; i < 750 && !condition.call(); i++)
        {
            Thread.sleep(20);
            idle();
        }
        assertTrue("timed out", condition.call());
    }
}

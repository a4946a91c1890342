/*
 * Steps the user through logging in to each social network that is not yet logged in, one network
 * at a time, in list order. mPosition indexes mContactTypes, and checkLogin either starts login()
 * for that entry or, once the index reaches the list size, posts AllLoginsFinishedEvent and closes
 * the activity. Most networks log in through a WebView that loads the manager's auth URL. When the
 * callback URL is intercepted, a GetTokenJob runs, and its TokenEvent comes back through the event
 * queue to onLoginFinished, which moves on to the next entry. Depending on a preference, Google+
 * can instead use GooglePlusManager's in-activity login, which reports through its own event and
 * needs onActivityResult forwarded.
 */
package com.michaelflisar.socialcontactphotosync.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.michaelflisar.androknife2.EventQueue;
import com.michaelflisar.androknife2.baseClasses.BaseActivity;
import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.jobs.GetTokenJob;
import com.michaelflisar.socialcontactphotosync.jobs.UpdateNetworkContactsJob;
import com.michaelflisar.socialcontactphotosync.networks.authentification.BaseOAuthManager;
import com.michaelflisar.socialcontactphotosync.networks.authentification.GooglePlusManager;
import com.michaelflisar.socialcontactphotosync.networks.authentification.OAuthGooglePlusManager;
import com.michaelflisar.socialcontactphotosync.networks.authentification.OAuthInstagramManager;
import com.michaelflisar.socialcontactphotosync.networks.authentification.OAuthTwitterManager;
import com.michaelflisar.socialcontactphotosync.networks.authentification.OAuthVKontakteManager;
import com.michaelflisar.socialcontactphotosync.networks.authentification.OAuthXingManager;
import com.michaelflisar.socialcontactphotosync.networks.utils.LoginUtil;
import com.michaelflisar.socialcontactphotosync.utils.WebViewCacheUtil;
import com.michaelflisar.swissarmy.logging.L;
import com.squareup.otto.Subscribe;

import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener
{
    @InjectView(R.id.webview)
    WebView webview;
    @InjectView(R.id.tvInfoAdActivity)
    TextView tvInfo;

    /**
     * Index of the contact type whose login is in progress. A value equal to mContactTypes.size()
     * marks that no login is left.
     */
    private int mPosition = 0;
    private List<ContactType> mContactTypes = null;

    @Override
    protected int getContentViewResId()
    {
        return R.layout.activity_login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without OAuth2 for Google+, GooglePlusManager is given this activity so its in-activity
        // login and result forwarding have one to use. onDestroy clears it again.
        if (!MainApp.getPrefs().useOAUTH2ForGooglePlus())
            GooglePlusManager.get().setActivity(this);

        // Both bus events are funnelled into onEventDeliveration, which maps each one to
        // onLoginFinished. Google+ events carry no type, so BaseDef.TypeGooglePlus is passed for
        // them.
        setEventQueue(new EventQueue() {
            @Override
            public void onEventDeliveration(Object event) {
                if (event instanceof GetTokenJob.TokenEvent) {
                    GetTokenJob.TokenEvent evt = (GetTokenJob.TokenEvent) event;
                    onLoginFinished(evt.type, evt.error);
                } else if (event instanceof GooglePlusManager.GooglePlusLoginInActivityEvent) {
                    GooglePlusManager.GooglePlusLoginInActivityEvent evt = (GooglePlusManager.GooglePlusLoginInActivityEvent)event;
                    onLoginFinished(BaseDef.TypeGooglePlus, evt.error);
                }
            }

            // ----------------------------------
            // Events...
            // ----------------------------------

            @Subscribe
            public void onTokenEvent(GetTokenJob.TokenEvent event)
            {
                handleEvent(event);
            }

            @Subscribe
            public void onGooglePlusLoginInActivityEvent(GooglePlusManager.GooglePlusLoginInActivityEvent event)
            {
                handleEvent(event);
            }

        });

        // The WebView starts hidden and with caching off, so each login page is fetched fresh.
        // showLoginWindow makes it visible only while a login page is needed.
        WebViewCacheUtil.resetCacheFiles();
        webview.setVisibility(View.GONE);
        webview.clearCache(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);



        // The list is fetched again on every create, so after a restore it may differ from the
        // list that was saved against.
        mContactTypes = LoginUtil.getNotLoggedInContactTypes();

        if (savedInstanceState != null)
        {
            // The saved id is looked up in the new list. If no entry has that id, or no id was
            // saved (Bundle.getInt then returns 0), mPosition stays at the list size and
            // checkLogin ends the sequence at once.
            int id = savedInstanceState.getInt("contactTypeId");
            mPosition = mContactTypes.size();
            for (int i = 0; i < mContactTypes.size(); i++)
            {
                ContactType type = mContactTypes.get(i);
                if (type.getId() == id)
                {
                    mPosition = i;
                    break;
                }
            }
        }

        L.d(this, "mContactTypes: " + mContactTypes.size() + " | " + mPosition);

        // Passing false retries the current position rather than advancing. With an empty list,
        // mPosition is 0 and the size is 0, so onAllLoginsFinished runs immediately.
        checkLogin(false);
    }

    @Override
    public void onDestroy()
    {
        WebViewCacheUtil.resetCacheFiles();
        if (!MainApp.getPrefs().useOAUTH2ForGooglePlus())
            GooglePlusManager.get().setActivity(null);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The id is stored only while a login is still pending. Otherwise the key is left out, and
        // a restore then ends the sequence.
        if (mPosition < mContactTypes.size())
            outState.putInt("contactTypeId", mContactTypes.get(mPosition).getId());
    }

    @Override
    public void onBackPressed()
    {
        // back button is disabled
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!MainApp.getPrefs().useOAUTH2ForGooglePlus())
            GooglePlusManager.get().onActivityResult(requestCode, resultCode, data);
    }

    private void updateInfo()
    {
        // The current network is shown by its resource name, and each later entry is joined with
        // ", " using String.valueOf. Example: for entries [A, B, C] at position 0, the text shows
        // the login at A and then "B, C" as waiting.
        String info = MainApp.get().getString(R.string.loggingInAt, MainApp.get().getString(BaseDef.getContactData(mContactTypes.get(mPosition)).getResName()));
        int i = mPosition + 1;
        if (i < mContactTypes.size())
        {
            String waiting = "";
            for (; i < mContactTypes.size(); i++)
            {
                waiting += String.valueOf(mContactTypes.get(i));
                if (i != mContactTypes.size() - 1)
                    waiting += ", ";
            }
            info += "\n\n" + MainApp.get().getString(R.string.waitingForLoggingInAt, waiting);
        }
        tvInfo.setText(info);
    }

    private void checkLogin(boolean next)
    {
        // The bound check keeps mPosition at most equal to the list size, so an extra advance
        // still ends in onAllLoginsFinished instead of indexing past the end.
        if (next && mPosition < mContactTypes.size())
            mPosition++;
        if (mPosition < mContactTypes.size())
            login();
        else
        {
            onAllLoginsFinished();
        }
    }

    private void login()
    {
        updateInfo();

        // Each network id picks its own login path. An id with no case throws, which stops the
        // sequence.
        switch (mContactTypes.get(mPosition).getId())
        {
            case BaseDef.Twitter:
                showLoginWindow(OAuthTwitterManager.get());
                break;
            case BaseDef.GooglePlus:
                // The preference decides between the native GooglePlusManager flow and the OAuth2
                // WebView flow. Both paths end in onLoginFinished through the event queue.
                if (!MainApp.getPrefs().useOAUTH2ForGooglePlus())
                    GooglePlusManager.get().loginInActivity();
                else
                    showLoginWindow(OAuthGooglePlusManager.get());
                break;
            case BaseDef.Instagram:
                showLoginWindow(OAuthInstagramManager.get());
                break;
            case BaseDef.Xing:
                showLoginWindow(OAuthXingManager.get());
                break;
            case BaseDef.VKontakte:
                showLoginWindow(OAuthVKontakteManager.get());
                break;
            default:
                throw new RuntimeException("Login für " + mContactTypes.get(mPosition) + " nicht implementiert!");
        }
    }

    private void showLoginWindow(final BaseOAuthManager manager) {
        webview.setVisibility(View.VISIBLE);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                L.d(LoginActivity.class, "Url: " + url);
                // A URL starting with "oauth" or with the manager's redirect URL is treated as the
                // login callback. The page is hidden, the URL is handed to GetTokenJob, and
                // returning true stops the WebView from loading it. Any other URL loads normally.
                if (url.startsWith("oauth") || (manager.getRedirectUrl() != null && url.startsWith(manager.getRedirectUrl()))) {
                    if (webview != null)
                        webview.setVisibility(View.GONE);
                    new GetTokenJob(manager, url).start(true); // get token from webservice
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.clearCache(true);
                L.d(LoginActivity.class, "onPageFinished: " + url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, null);
                L.d(LoginActivity.class, "onPageStarted: " + url);
            }
        });
        L.d(LoginActivity.class, "AuthUrl: " + manager.getAuthUrl());
        // A manager without an auth URL is skipped by advancing straight to the next entry, so the
        // sequence never waits on an empty page.
        if (manager.getAuthUrl() == null) // no auth url available, skip to the next login
            checkLogin(true);
        else
            webview.loadUrl(manager.getAuthUrl());
    }

    public void onLoginFinished(ContactType type, boolean hasError)
    {
        // The contact update starts only after a successful login, but the sequence advances
        // whether or not an error occurred.
        if (!hasError)
            new UpdateNetworkContactsJob(type, UpdateNetworkContactsJob.Mode.Login).start(true);
        checkLogin(true);
    }

    public void onAllLoginsFinished()
    {
        // The event is posted before finish() so that listeners learn the whole sequence has
        // ended.
        BusProvider.getInstance().post(new AllLoginsFinishedEvent());
        finish();
    }

    public class AllLoginsFinishedEvent
    {

    }

    @OnClick(R.id.btCancel)
    @Override
    public void onClick(View v)
    {
        // Cancel closes the activity without posting AllLoginsFinishedEvent. Because the back
        // button is disabled, this is the only way to leave before all logins are done.
        finish();
    }
}

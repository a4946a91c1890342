/*
 * Lets the user browse Facebook in a web view and import friends from whatever page is showing.
 * onCreate configures the web view, loads the Facebook home page and installs an event queue. The
 * OK button reads the page's HTML through JavaScript and starts an ImportDataJob behind a progress
 * dialog. Bus events then update that dialog, replace it with a result dialog, and finish the
 * activity when that dialog's event arrives. A debug-only button instead saves the HTML to a cache
 * file and sends it through a feedback intent.
 */
package com.michaelflisar.socialcontactphotosync.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.michaelflisar.androknife2.EventQueue;
import com.michaelflisar.androknife2.baseClasses.BaseActivity;
import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.androknife2.utils.FeedbackUtils;
import com.michaelflisar.androknife2.utils.FileUtil;
import com.michaelflisar.dialogs.fragments.DialogInfo;
import com.michaelflisar.dialogs.fragments.DialogProgress;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.CachedFileProvider;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.jobs.ImportDataJob;
import com.michaelflisar.socialcontactphotosync.networks.authentification.GooglePlusManager;
import com.michaelflisar.socialcontactphotosync.utils.WebViewCacheUtil;
import com.michaelflisar.swissarmy.logging.L;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.IOException;

public class ParseHomepageActivity extends BaseActivity implements View.OnClickListener
{
    // ------------------------------
    // Views
    // ------------------------------

    @InjectView(R.id.webview)
    WebView webview;
    @InjectView(R.id.btSendContent)
    Button btSendContent;

    /**
     * When true, web caches are cleared on create, after every finished page load, and on destroy.
     */
    private static boolean LOGOUT = true;

    @Override
    protected int getContentViewResId()
    {
        return R.layout.activity_parse_homepage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onEventDeliveration handles the three event types that the subscriber methods below pass
        // to handleEvent.
        setEventQueue(new EventQueue() {
            @Override
            public void onEventDeliveration(Object event) {
                if (event instanceof ImportDataJob.ImportDataEvent)
                {
                    ImportDataJob.ImportDataEvent evt = (ImportDataJob.ImportDataEvent)event;
                    // Only Facebook imports are handled. The progress dialog is closed and a
                    // result dialog is shown under the parsing title id, which the branch below
                    // watches for.
                    if (evt.type == BaseDef.TypeFacebook)
                    {
                        BusProvider.getInstance().post(new DialogProgress.CloseProgressDialog());
                        DialogInfo.create(R.string.import_facebook_parsing_page_title, null, evt.title, evt.message, R.string.ok, null, null, false, null).show(ParseHomepageActivity.this);
                    }
                }
                else if (event instanceof DialogInfo.DialogInfoEvent)
                {
                    DialogInfo.DialogInfoEvent evt = (DialogInfo.DialogInfoEvent)event;
                    // Only the result dialog uses this id. The help dialog is created with id -1,
                    // so dismissing help leaves the activity open.
                    if (evt.id == R.string.import_facebook_parsing_page_title)
                        finish();
                }
                else if (event instanceof ImportDataJob.ImportDataUpdateEvent)
                {
                    ImportDataJob.ImportDataUpdateEvent evt = (ImportDataJob.ImportDataUpdateEvent)event;
                    // The index is shifted by one for display. For example, index 0 with count 5
                    // passes 1 and 5 to the progress text.
                    BusProvider.getInstance().post(new DialogProgress.UpdateProgressDialogEvent(ParseHomepageActivity.this, getString(R.string.import_facebook_parsing_page_text, evt.index + 1, evt.count)));
                }
            }

            // ----------------------------------
            // Events...
            // ----------------------------------

            @Subscribe
            public void onImportDataEvent(ImportDataJob.ImportDataEvent event)
            {
                handleEvent(event);
            }

            @Subscribe
            public void onDialogInfoEvent(DialogInfo.DialogInfoEvent event)
            {
                handleEvent(event);
            }

            @Subscribe
            public void onImportDataUpdateEvent(ImportDataJob.ImportDataUpdateEvent event)
            {
                handleEvent(event);
            }
        });

        // Clearing before the first load means the page opens without cached content from an
        // earlier visit.
        if (LOGOUT)
        {
            WebViewCacheUtil.resetCacheFiles();
            webview.clearCache(true);
        }
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Pages are always fetched from the network instead of the web view cache.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDisplayZoomControls(true);
        // Identifies the web view as a desktop Firefox browser instead of the default agent.
        webview.getSettings().setUserAgentString("Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0");

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                L.d(ParseHomepageActivity.class, "shouldOverrideUrlLoading: " + url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Clearing again after each finished page keeps nothing cached between pages while
                // LOGOUT is set.
                if (LOGOUT)
                    view.clearCache(true);
                L.d(ParseHomepageActivity.class, "onPageFinished: " + url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                L.d(ParseHomepageActivity.class, "onPageStarted: " + url);
            }
        });

        webview.loadUrl("https://www.facebook.com");

        // Help appears only on first creation; a recreated activity gets a non-null bundle and
        // skips it.
        if (savedInstanceState == null)
            showHelp();
        // The send-content button shows only when the debug-functions preference is on; otherwise
        // it is GONE and takes no space.
        btSendContent.setVisibility(MainApp.getPrefs().showDebugFunctions() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy()
    {
        // The cache reset runs before super.onDestroy.
        if (LOGOUT)
            WebViewCacheUtil.resetCacheFiles();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    /**
     * Back does nothing, so the user leaves through Cancel or through the result dialog after an
     * import.
     */
    @Override
    public void onBackPressed()
    {
        // back button is disabled
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach GooglePlusManager only when the OAuth2 setting is off; otherwise they are
        // not passed on here.
        if (!MainApp.getPrefs().useOAUTH2ForGooglePlus())
            GooglePlusManager.get().onActivityResult(requestCode, resultCode, data);
    }

    // --------------------------
    // Callbacks
    // --------------------------

    @OnClick({ R.id.btCancel, R.id.btOk, R.id.btHelp, R.id.btSendContent })
    @Override
    public void onClick(View v)
    {
        // Each id matches a button wired in the view injector; other ids fall through with no
        // action.
        switch (v.getId())
        {
            case R.id.btCancel:
                finish();
                break;
            case R.id.btOk:
                tryParsePage();
                break;
            case R.id.btHelp:
                showHelp();
                break;
            case R.id.btSendContent:
                sendPage();
                break;
        }
    }

    // --------------------------
    // Send page...
    // --------------------------

    @TargetApi(19)
    private void sendPage()
    {
        // Returns the markup inside the first html element. evaluateJavascript hands it back
        // JSON-encoded, so the string arrives quoted and escaped.
        String jsUnescapeHtml = "(function() { return document.getElementsByTagName('html')[0].innerHTML; })();";

        // evaluateJavascript needs API 19, hence the TargetApi annotation. Its callback runs on
        // the UI thread once the script has finished.
        webview.evaluateJavascript(jsUnescapeHtml, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                // create a new feedback intent
                Intent intent = FeedbackUtils.createFeedbackIntent(ParseHomepageActivity.this, "", false, null, true);

                // save string as file in cache
                File file = null;
                try
                {
                    // The name is fixed and any old file is deleted first, so each send replaces
                    // the previous content.
                    file = new File(getCacheDir(), "facebook_content.txt");
                    if (file.exists())
                        file.delete();
                    file.createNewFile();
                    String content = s;
                    boolean res = FileUtil.saveStringAsFile(file, content, null);
                    // A false result is turned into an IOException so it shares the toast path
                    // with real I/O errors.
                    if (!res)
                        throw new IOException("Error calling saveStringAsFile");
                }  catch (IOException e) {
                    Toast.makeText(ParseHomepageActivity.this, "Could not create file in cache!", Toast.LENGTH_LONG).show();
                }

                // The file is attached through CachedFileProvider's authority, and the feedback
                // chooser is opened with the send_feedback title.
                if (file != null)
                {
                    L.d(ParseHomepageActivity.this, "Filename: " + file.getName());

                    // add file to intent
                    FeedbackUtils.addCacheFileToFeedbackIntent(CachedFileProvider.AUTHORITY, intent, file);
                    // show intent
                    FeedbackUtils.startFeedbackIntent(ParseHomepageActivity.this, intent, getString(R.string.send_feedback));
                }
            }
        });
    }

    // --------------------------
    // Parsing...
    // --------------------------

    @TargetApi(19)
    private void tryParsePage()
    {
        String jsUnescapeHtml = "(function() { return document.getElementsByTagName('html')[0].innerHTML; })();";

        // Same script as sendPage. Its result goes straight to parseFriends on the UI thread.
        webview.evaluateJavascript(jsUnescapeHtml, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                parseFriends(s);
            }
        });
    }

    private void showHelp()
    {
        // The id -1 keeps this dialog's event from matching the result-dialog check in the event
        // queue.
        DialogInfo.create(-1, null, R.string.dialog_import_facebook_homepage_title, R.string.dialog_import_facebook_homepage_text, R.string.ok, null, null, true, null).show(this);
    }

    private void parseFriends(final String html)
    {
        // The progress dialog starts with the preparing text. The event queue later updates it per
        // item and closes it when the Facebook ImportDataEvent arrives.
        DialogProgress progress = DialogProgress.create(R.string.import_facebook_parsing_page_title, R.string.import_facebook_parsing_page_text_preparing);
        progress.show(this);

        // The JSON-encoded HTML from evaluateJavascript is passed to the job as it is, together
        // with TypeFacebook so the queue's type check accepts its result.
        ImportDataJob job = new ImportDataJob(BaseDef.TypeFacebook, R.id.menu_import_csv, html, true);
        job.start(true);
    }
}

/*
 * Handles the redirect URL that ends an OAuth login and turns it into a stored access token. A URL
 * marked as denied is reported at once as an error, with the URL as the message. OAuth1 reads the
 * token and verifier from the query and requests a request token. OAuth2 reads a code from the
 * query, or failing that from the fragment. OAuthHelper then builds the access token and saves it
 * under the manager's keys, and a TokenEvent for the manager's type goes on the bus.
 */
package com.michaelflisar.socialcontactphotosync.jobs;

import android.net.Uri;

import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.androknife2.jobs.BaseJob;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.networks.authentification.BaseOAuthManager;
import com.michaelflisar.socialcontactphotosync.networks.authentification.OAuthHelper;
import com.michaelflisar.swissarmy.logging.L;
import com.path.android.jobqueue.Params;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.scribe.model.Token;

public class GetTokenJob extends BaseJob
{
    public final static int PRIORITY = 1;
    public final static String KEY = GetTokenJob.class.getName();

    private BaseOAuthManager mManager;
    private String mUrl;

    public GetTokenJob(BaseOAuthManager manager, String url)
    {
        super(new Params(PRIORITY), KEY);

        mManager = manager;
        mUrl = url;
    }

    @Override
    protected void onInternalRun()
    {
        final Uri uri = Uri.parse(mUrl);
        L.d(GetTokenJob.class, "Redirect: " + mUrl);

        // Posts straight to the bus rather than through postResult, and returns before any token
        // is parsed or saved.
        if (mUrl.contains("denied=") || mUrl.contains("error_reason"))
        {
            BusProvider.getInstance().post(new TokenEvent(mManager.getType(), mUrl));
            return;
        }

        String oauth_token = null;
        String oauth_verifier = null;
        String code = null;

        L.d(GetTokenJob.this, "BaseOAuthManager: mProvider=" + mManager.getType() + " | IsOAuth2=" + mManager.isOAuth2());

        if (!mManager.isOAuth2())
        {
            oauth_token = uri.getQueryParameter("oauth_token");
            oauth_verifier = uri.getQueryParameter("oauth_verifier");

            // The request token is fetched before parseUri, which receives this URL's token and
            // verifier.
            mManager.getRequestToken();
        }
        else
        {
            code = uri.getQueryParameter("code");

            if (code == null && uri.toString().contains("#"))
            {
                // the code may be part of the URL fragment instead of the query; it ends at the next parameter
                String query = uri.toString();
                // Group 2 is the value up to the next '&', so "...#code=abc&state=x" gives "abc".
                Pattern p = Pattern.compile("(code=)([^&]*)");
                Matcher m = p.matcher(query);
                if (m.find())
                    code = m.group(2);
            }
        }

        Token accessToken = OAuthHelper.parseUri(mManager, uri, oauth_token, oauth_verifier, code);

        if (!mManager.isOAuth2())
            OAuthHelper.saveAccessTokenOAuth1(mManager.getAccessTokenKey(), mManager.getAccessTokenSecretKey(), accessToken);
        else
            OAuthHelper.saveAccessTokenOAuth2(mManager.getAccessTokenKey(), mManager.getAccessSerializedKey(), code, accessToken);

        // OAuth2 always counts as success. OAuth1 succeeds only when the host matches the type's
        // name or the redirect URL's host. When the condition fails the flow must be OAuth1, so
        // the else branch always posts an error with no message.
        if (uri.getHost().equals(mManager.getType().toString()) || (!mManager.isOAuth2() && mManager.getRedirectUrl() != null && uri.getHost().equals(Uri.parse(mManager.getRedirectUrl()).getHost())) || mManager.isOAuth2())
            BusProvider.getInstance().post(new TokenEvent(mManager.getType()));
        else if (!mManager.isOAuth2())
            BusProvider.getInstance().post(new TokenEvent(mManager.getType(), null));
    }

    @Override
    protected void onExceptionThrown(Throwable t)
    {
        super.onExceptionThrown(t);
        // Unlike the normal path, a thrown exception is reported through postResult, as an error
        // event with a null message.
        postResult(new TokenEvent(mManager.getType(), null));
    }

    public static class TokenEvent
    {
        public ContactType type;
        public boolean error;
        public String errorMsg;

        public TokenEvent(ContactType type)
        {
            this.type = type;
            this.error = false;
            this.errorMsg = null;
        }

        /**
         * The message can be null, as in the exception and host-mismatch paths; only the error
         * flag reliably marks a failure.
         */
        public TokenEvent(ContactType type, String errorMsg)
        {
            this.type = type;
            this.error = true;
            this.errorMsg = errorMsg;
        }
    }
}

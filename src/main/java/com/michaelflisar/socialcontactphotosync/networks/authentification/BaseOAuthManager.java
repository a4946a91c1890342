/*
 * Runs an OAuth login and a paged friend download for one network through the Scribe library, for
 * either an OAuth1 or an OAuth2 api. The api class decides the mode: OAuth1 signs each request and
 * stores token and secret, while OAuth2 exchanges a callback code and stores the raw token
 * response. The service and the OAuth1 request token are each built once and cached on the
 * instance, and getAuthUrl drops the request token so each login starts fresh. Subclasses supply
 * the verify url, the first contacts url and a page reader, and syncDownloadContacts follows pages
 * until the reader returns null.
 */
package com.michaelflisar.socialcontactphotosync.networks.authentification;

import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;
import com.michaelflisar.socialcontactphotosync.networks.results.LoginResult;
import com.michaelflisar.socialcontactphotosync.networks.results.NetworkContactsDownloadResult;
import com.michaelflisar.socialcontactphotosync.preferences.OnlinePrefManager;
import com.michaelflisar.swissarmy.logging.L;

import org.json.JSONObject;
import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.Api;
import org.scribe.builder.api.DefaultApi20;
import org.scribe.extractors.JsonTokenExtractor;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.oauth.OAuthService;

import java.util.ArrayList;

public abstract class BaseOAuthManager
{
    /**
     * Built on the first getService call and reused after that. mRequestToken keeps the OAuth1
     * request token between getAuthUrl and the token exchange.
     */
    private OAuthService mService = null;
    private Token mRequestToken = null;

    private final ContactType mType;
    private final Class<? extends Api> mApi;
    private final String mApiKey;
    private final String mApiSecret;
    /**
     * A null scope means no scope is passed to the service builder.
     */
    private final String mScope;

    protected BaseOAuthManager(ContactType type, Class<? extends Api> api, String apiKey, String apiSecret, String scope)
    {
        mType = type;
        mApi = api;
        mApiKey = apiKey;
        mApiSecret = apiSecret;
        mScope = scope;
    }

    // url of a request that only succeeds with a valid access token
    protected abstract String getVerifyUrl(Token accessToken);
    // reads one page of friends into contacts and returns the url of the next page or null
    protected abstract String readContacts(JSONObject page, Token accessToken, ArrayList<BaseNetworkContact> contacts) throws Exception;
    /**
     * Url of the first page of friends; syncDownloadContacts starts its paging loop here.
     */
    protected abstract String getContactsUrl(Token accessToken);

    public ContactType getType()
    {
        return mType;
    }

    /**
     * True when the api class extends DefaultApi20. This decides whether requests are signed,
     * which prefs keys hold the token, and how the auth url is built.
     */
    public boolean isOAuth2()
    {
        return DefaultApi20.class.isAssignableFrom(mApi);
    }

    protected OAuthService getService()
    {
        if (mService == null)
        {
            // The callback is getRedirectUrl, the same value getAccessToken later sends as
            // redirect_uri in the code exchange.
            ServiceBuilder builder = new ServiceBuilder().provider(mApi).apiKey(mApiKey).apiSecret(mApiSecret).callback(getRedirectUrl());
            if (mScope != null)
                builder.scope(mScope);
            mService = builder.build();
        }
        return mService;
    }

    public String getAccessTokenKey()
    {
        // Prefs key of the OAuth1 token string; LoginUtil.clearTokens writes "" here to log out.
        return getType().getName() + "_access_token";
    }

    public String getAccessTokenSecretKey()
    {
        return getType().getName() + "_access_token_secret";
    }

    public String getAccessSerializedKey()
    {
        // Prefs key where OAuth2 keeps the raw token response, which getSavedToken parses back
        // with JsonTokenExtractor.
        return getType().getName() + "_access_serialized";
    }

    public String getRedirectUrl()
    {
        return "oauth://" + getType();
    }

    public Token getRequestToken()
    {
        // The first call fetches a request token over the network, and later calls reuse it until
        // getAuthUrl clears it.
        if (mRequestToken == null)
            mRequestToken = getService().getRequestToken();
        return mRequestToken;
    }

    public String getAuthUrl()
    {
        try
        {
            // OAuth2 authorization needs no request token, so null is passed.
            if (isOAuth2())
                return getService().getAuthorizationUrl(null);
            // Clearing first makes getRequestToken fetch a new token for this authorization
            // instead of reusing a previous one.
            mRequestToken = null;
            return getService().getAuthorizationUrl(getRequestToken());
        }
        catch (Exception e)
        {
            // Any failure is logged and turned into null, so callers must handle a null url.
            L.e(this, e);
            return null;
        }
    }

    // OAuth2: exchanges the code of the callback for an access token (parameters as the api's verb wants them)
    Token getAccessToken(String code)
    {
        // newApi creates a fresh api instance by reflection. The cast only holds for OAuth2 apis,
        // so calling this on an OAuth1 manager throws ClassCastException.
        DefaultApi20 api = (DefaultApi20) newApi();
        OAuthRequest request = new OAuthRequest(api.getAccessTokenVerb(), api.getAccessTokenEndpoint());
        String[][] params = {{"client_id", mApiKey}, {"client_secret", mApiSecret}, {"code", code}, {"redirect_uri", getRedirectUrl()}, {"grant_type", "authorization_code"}};
        for (String[] p : params)
        {
            // Each parameter goes into the query string for a GET endpoint and into the form body
            // for any other verb.
            if (api.getAccessTokenVerb() == Verb.GET)
                request.addQuerystringParameter(p[0], p[1]);
            else
                request.addBodyParameter(p[0], p[1]);
        }
        Response response = request.send();
        // A non-2xx reply throws with its code and body, so a returned token is never null from a
        // failed request.
        if (!response.isSuccessful())
            throw new RuntimeException("HTTP " + response.getCode() + ": " + response.getBody());
        return new JsonTokenExtractor().extract(response.getBody());
    }

    private Api newApi()
    {
        try
        {
            return mApi.newInstance();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    public Token getSavedToken()
    {
        if (isOAuth2())
        {
            String raw = OnlinePrefManager.get().getSharedPref(getAccessSerializedKey());
            // An empty stored value, which is what clearTokens writes, counts as no saved token.
            return raw.length() == 0 ? null : new JsonTokenExtractor().extract(raw);
        }
        String token = OnlinePrefManager.get().getSharedPref(getAccessTokenKey());
        String secret = OnlinePrefManager.get().getSharedPref(getAccessTokenSecretKey());
        // OAuth1 needs both parts, so an empty token or an empty secret gives null.
        return token.length() == 0 || secret.length() == 0 ? null : new Token(token, secret);
    }

    protected Response send(String url, Token accessToken)
    {
        OAuthRequest request = new OAuthRequest(Verb.GET, url);
        // Only OAuth1 requests are signed; an OAuth2 request goes out exactly as the subclass
        // built its url from the token.
        if (!isOAuth2())
            getService().signRequest(accessToken, request);
        return request.send();
    }

    // verify: asks the network whether the saved token is still valid
    public LoginResult syncLogin(boolean verify)
    {
        Token token = getSavedToken();
        // Without a saved token the call fails at once and makes no network request.
        if (token == null)
            return new LoginResult("Not logged in at " + getType());
        // With verify false the saved token is accepted without asking the network.
        if (verify)
        {
            try
            {
                Response response = send(getVerifyUrl(token), token);
                // The login is refused on a non-2xx reply or on a JSON body with an "error" key. A
                // body that is not JSON throws here and is reported by the catch below.
                if (!response.isSuccessful() || new JSONObject(response.getBody()).has("error"))
                    return new LoginResult("Login at " + getType() + " refused: " + response.getBody());
            }
            catch (Exception e)
            {
                L.e(this, e);
                return new LoginResult(e.getMessage());
            }
        }
        return new LoginResult(token);
    }

    public NetworkContactsDownloadResult syncDownloadContacts(Token accessToken)
    {
        ArrayList<BaseNetworkContact> contacts = new ArrayList<>();
        try
        {
            // Paging loop: readContacts appends one page and returns the next url. For example,
            // two pages make two requests, and the null from the second page ends the loop.
            String url = getContactsUrl(accessToken);
            while (url != null)
            {
                Response response = send(url, accessToken);
                // A failing page discards every contact gathered so far and returns only the
                // error.
                if (!response.isSuccessful())
                    return new NetworkContactsDownloadResult("HTTP " + response.getCode() + ": " + response.getBody());
                JSONObject page = new JSONObject(response.getBody());
                if (page.has("error"))
                    return new NetworkContactsDownloadResult(page.get("error").toString());
                url = readContacts(page, accessToken, contacts);
            }
        }
        catch (Exception e)
        {
            L.e(this, e);
            return new NetworkContactsDownloadResult(e.getMessage());
        }
        return new NetworkContactsDownloadResult(contacts);
    }
}

/*
 * Handles Google+ login and contact download over OAuth2 through BaseOAuthManager, using Google's
 * endpoints. The base class gets the network type, the API class, the app keys and the plus.login
 * scope. The overrides supply the URL that checks a token and the first contacts URL, and they
 * parse each response page into contacts plus the next page's URL.
 */
package com.michaelflisar.socialcontactphotosync.networks.authentification;

import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.GooglePlusContact;

import org.json.JSONArray;
import org.json.JSONObject;
import org.scribe.builder.api.DefaultApi20;
import org.scribe.model.OAuthConfig;
import org.scribe.model.Verb;
import org.scribe.utils.OAuthEncoder;
import org.scribe.model.Token;

import java.util.ArrayList;

public class OAuthGooglePlusManager extends BaseOAuthManager
{
    // the app's keys registered at Google
    private static final String API_KEY = "scps-google-key";
    private static final String API_SECRET = "scps-google-secret";

    /**
     * Returns one shared instance, created the first time get() touches Holder.
     */
    public static OAuthGooglePlusManager get()
    {
        return Holder.INSTANCE;
    }

    private OAuthGooglePlusManager()
    {
        super(BaseDef.TypeGooglePlus, GoogleApi20.class, API_KEY, API_SECRET, "https://www.googleapis.com/auth/plus.login");
    }

    private static final String PEOPLE = "https://www.googleapis.com/plus/v1/people/me/people/visible?access_token=";

    /**
     * Scribe API for Google's authorization-code flow: the login page returns a code, which is
     * traded for a token by a POST to the token endpoint.
     */
    public static class GoogleApi20 extends DefaultApi20
    {
        @Override
        public String getAccessTokenEndpoint()
        {
            return "https://accounts.google.com/o/oauth2/token";
        }

        @Override
        public Verb getAccessTokenVerb()
        {
            return Verb.POST;
        }

        @Override
        public String getAuthorizationUrl(OAuthConfig config)
        {
            // The callback and scope are URL-encoded; the key is appended as it is.
            return "https://accounts.google.com/o/oauth2/auth?client_id=" + config.getApiKey() + "&redirect_uri=" + OAuthEncoder.encode(config.getCallback()) + "&response_type=code&scope=" + OAuthEncoder.encode(config.getScope());
        }
    }

    @Override
    protected String getVerifyUrl(Token accessToken)
    {
        return "https://www.googleapis.com/plus/v1/people/me?access_token=" + accessToken.getToken();
    }

    @Override
    protected String getContactsUrl(Token accessToken)
    {
        // The first page carries no pageToken; later page URLs come from readContacts.
        return PEOPLE + accessToken.getToken();
    }

    @Override
    protected String readContacts(JSONObject page, Token accessToken, ArrayList<BaseNetworkContact> contacts) throws Exception
    {
        // A page without items adds no contacts rather than failing, and a person without an image
        // gets a null URL; a missing id or displayName throws.
        JSONArray people = page.optJSONArray("items");
        for (int i = 0; people != null && i < people.length(); i++)
        {
            JSONObject person = people.getJSONObject(i);
            JSONObject image = person.optJSONObject("image");
            contacts.add(new GooglePlusContact(person.getString("id"), person.getString("displayName"), image == null ? null : image.getString("url")));
        }
        // A missing nextPageToken ends paging with null. Otherwise "&pageToken=" plus the token is
        // appended to the people URL, so token abc gives
        // "...visible?access_token=<token>&pageToken=abc".
        String next = page.optString("nextPageToken", null);
        return next == null ? null : PEOPLE + accessToken.getToken() + "&pageToken=" + next;
    }

    private static class Holder {
        static final OAuthGooglePlusManager INSTANCE = new OAuthGooglePlusManager();
    }
}

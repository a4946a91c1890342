/*
 * Handles Instagram login and follow-list download over OAuth2 through BaseOAuthManager, asking
 * for the basic and follower_list scopes. The overrides give the token-check URL and the first
 * follows URL. They also turn each page into contacts plus the next page's URL, which the response
 * supplies whole.
 */
package com.michaelflisar.socialcontactphotosync.networks.authentification;

import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.InstagramContact;

import org.json.JSONArray;
import org.json.JSONObject;
import org.scribe.builder.api.DefaultApi20;
import org.scribe.model.OAuthConfig;
import org.scribe.model.Verb;
import org.scribe.utils.OAuthEncoder;
import org.scribe.model.Token;

import java.util.ArrayList;

public class OAuthInstagramManager extends BaseOAuthManager
{
    // the app's keys registered at Instagram
    private static final String API_KEY = "scps-instagram-key";
    private static final String API_SECRET = "scps-instagram-secret";

    public static OAuthInstagramManager get()
    {
        return Holder.INSTANCE;
    }

    private OAuthInstagramManager()
    {
        super(BaseDef.TypeInstagram, InstagramApi.class, API_KEY, API_SECRET, "basic follower_list");
    }

    /**
     * Scribe API for the authorization-code flow: the login page returns a code, which is traded
     * for a token by a POST.
     */
    public static class InstagramApi extends DefaultApi20
    {
        @Override
        public String getAccessTokenEndpoint()
        {
            return "https://api.instagram.com/oauth/access_token";
        }

        @Override
        public Verb getAccessTokenVerb()
        {
            return Verb.POST;
        }

        @Override
        public String getAuthorizationUrl(OAuthConfig config)
        {
            // Callback and scope are URL-encoded, including the space in the scope.
            return "https://api.instagram.com/oauth/authorize/?client_id=" + config.getApiKey() + "&redirect_uri=" + OAuthEncoder.encode(config.getCallback()) + "&response_type=code&scope=" + OAuthEncoder.encode(config.getScope());
        }
    }

    @Override
    protected String getVerifyUrl(Token accessToken)
    {
        return "https://api.instagram.com/v1/users/self?access_token=" + accessToken.getToken();
    }

    @Override
    protected String getContactsUrl(Token accessToken)
    {
        return "https://api.instagram.com/v1/users/self/follows?access_token=" + accessToken.getToken();
    }

    @Override
    protected String readContacts(JSONObject page, Token accessToken, ArrayList<BaseNetworkContact> contacts) throws Exception
    {
        // A page without data throws, and the exception is passed on to the caller.
        JSONArray users = page.getJSONArray("data");
        for (int i = 0; i < users.length(); i++)
        {
            JSONObject user = users.getJSONObject(i);
            // An empty or missing full_name falls back to the username, so full_name "" with
            // username "jdoe" gives "jdoe".
            String name = user.optString("full_name", "");
            contacts.add(new InstagramContact(user.getString("id"), name.length() > 0 ? name : user.getString("username"), user.getString("profile_picture")));
        }
        // Paging ends with null when pagination or its next_url is missing; otherwise next_url is
        // returned unchanged as the next page to read.
        JSONObject pagination = page.optJSONObject("pagination");
        return pagination == null ? null : pagination.optString("next_url", null);
    }

    private static class Holder {
        static final OAuthInstagramManager INSTANCE = new OAuthInstagramManager();
    }
}

/*
 * Handles Twitter login and friend-list download through BaseOAuthManager, using scribe's OAuth1
 * TwitterApi and no scope. Pages are walked by cursor: the first request starts at -1, and each
 * page names the cursor of the next.
 */
package com.michaelflisar.socialcontactphotosync.networks.authentification;

import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.TwitterContact;

import org.json.JSONArray;
import org.json.JSONObject;
import org.scribe.builder.api.TwitterApi;
import org.scribe.model.Token;

import java.util.ArrayList;

public class OAuthTwitterManager extends BaseOAuthManager
{
    // the app's keys registered at Twitter
    private static final String API_KEY = "scps-twitter-key";
    private static final String API_SECRET = "scps-twitter-secret";

    public static OAuthTwitterManager get()
    {
        return Holder.INSTANCE;
    }

    private OAuthTwitterManager()
    {
        super(BaseDef.TypeTwitter, TwitterApi.class, API_KEY, API_SECRET, null);
    }

    private static final String API = "https://api.twitter.com/1.1/";

    @Override
    protected String getVerifyUrl(Token accessToken)
    {
        return API + "account/verify_credentials.json";
    }

    @Override
    protected String getContactsUrl(Token accessToken)
    {
        // Asks for up to 200 friends per page, without their latest status.
        return API + "friends/list.json?count=200&skip_status=true&cursor=-1";
    }

    @Override
    protected String readContacts(JSONObject page, Token accessToken, ArrayList<BaseNetworkContact> contacts) throws Exception
    {
        JSONArray users = page.getJSONArray("users");
        for (int i = 0; i < users.length(); i++)
        {
            JSONObject user = users.getJSONObject(i);
            String small = user.getString("profile_image_url_https");
            // The big image URL is the small one with "_normal" removed, so ".../photo_normal.jpg"
            // becomes ".../photo.jpg".
            contacts.add(new TwitterContact(user.getString("id_str"), user.getString("name"), small, small.replace("_normal", "")));
        }
        // A missing next_cursor_str, or the value "0", means the last page has been read, so null
        // is returned.
        String next = page.optString("next_cursor_str", "0");
        return next.equals("0") ? null : API + "friends/list.json?count=200&skip_status=true&cursor=" + next;
    }

    private static class Holder {
        static final OAuthTwitterManager INSTANCE = new OAuthTwitterManager();
    }
}

/*
 * Handles VKontakte login and friend-list download through BaseOAuthManager, asking for the
 * friends scope. Each API call sends VERSION as the v parameter. The friend list is fetched in one
 * request for the user id found in the raw token reply, so readContacts never asks for a further
 * page.
 */
package com.michaelflisar.socialcontactphotosync.networks.authentification;

import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.VKontakteContact;

import org.json.JSONArray;
import org.json.JSONObject;
import org.scribe.builder.api.VkontakteApi;
import org.scribe.model.Token;

import java.util.ArrayList;

public class OAuthVKontakteManager extends BaseOAuthManager
{
    // the app's keys registered at VKontakte
    private static final String API_KEY = "scps-vk-key";
    private static final String API_SECRET = "scps-vk-secret";

    public static OAuthVKontakteManager get()
    {
        return Holder.INSTANCE;
    }

    private OAuthVKontakteManager()
    {
        super(BaseDef.TypeVKontakte, VKApi.class, API_KEY, API_SECRET, "friends");
    }

    private static final String API = "https://api.vk.com/method/";
    private static final String VERSION = "5.131";

    /**
     * Scribe's VK API, with only the token endpoint overridden.
     */
    public static class VKApi extends VkontakteApi
    {
        @Override
        public String getAccessTokenEndpoint()
        {
            return "https://oauth.vk.com/access_token";
        }
    }

    @Override
    protected String getVerifyUrl(Token accessToken)
    {
        return API + "users.get?v=" + VERSION + "&access_token=" + accessToken.getToken();
    }

    @Override
    protected String getContactsUrl(Token accessToken)
    {
        try
        {
            // The user id is read from the raw JSON of the token reply, so a token whose raw
            // response lacks user_id cannot list friends.
            String userId = new JSONObject(accessToken.getRawResponse()).getString("user_id");
            // Asks for three photo sizes in the same call: photo_100, photo_200 and
            // photo_max_orig.
            return API + "friends.get?v=" + VERSION + "&fields=photo_100,photo_200,photo_max_orig&user_id=" + userId + "&access_token=" + accessToken.getToken();
        }
        catch (Exception e)
        {
            // This override declares no checked exception, so any parse failure is rethrown
            // wrapped in a RuntimeException.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected String readContacts(JSONObject page, Token accessToken, ArrayList<BaseNetworkContact> contacts) throws Exception
    {
        JSONArray users = page.getJSONObject("response").getJSONArray("items");
        for (int i = 0; i < users.length(); i++)
        {
            JSONObject user = users.getJSONObject(i);
            // The display name is the first and last names joined by a space.
            String name = user.getString("first_name") + " " + user.getString("last_name");
            // A missing photo field gives a null URL instead of an error.
            VKontakteContact contact = new VKontakteContact(user.getString("id"), name, user.optString("photo_100", null), user.optString("photo_200", null));
            // the network settings' "search for the best big image": the largest one VKontakte has
            if (MainApp.getPrefs().searchForBestVKBigUrl())
                contact.setImageUrlBig(user.optString("photo_max_orig", null));
            contacts.add(contact);
        }
        // Null ends the download after this single page.
        return null;
    }

    private static class Holder {
        static final OAuthVKontakteManager INSTANCE = new OAuthVKontakteManager();
    }
}

/*
 * Handles Xing login and contact download through BaseOAuthManager, using scribe's OAuth1 XingApi
 * and no scope. Contacts are read in pages of up to 100, and each request asks for id, display
 * name and photo URLs starting at an offset.
 */
package com.michaelflisar.socialcontactphotosync.networks.authentification;

import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.XingContact;

import org.json.JSONArray;
import org.json.JSONObject;
import org.scribe.builder.api.XingApi;
import org.scribe.model.Token;

import java.util.ArrayList;

public class OAuthXingManager extends BaseOAuthManager
{
    // the app's keys registered at Xing
    private static final String API_KEY = "scps-xing-key";
    private static final String API_SECRET = "scps-xing-secret";

    public static OAuthXingManager get()
    {
        return Holder.INSTANCE;
    }

    private OAuthXingManager()
    {
        super(BaseDef.TypeXing, XingApi.class, API_KEY, API_SECRET, null);
    }

    private static final String CONTACTS = "https://api.xing.com/v1/users/me/contacts?limit=100&user_fields=id,display_name,photo_urls&offset=";

    @Override
    protected String getVerifyUrl(Token accessToken)
    {
        return "https://api.xing.com/v1/users/me/id_card";
    }

    @Override
    protected String getContactsUrl(Token accessToken)
    {
        // The first page starts at offset 0.
        return CONTACTS + 0;
    }

    @Override
    protected String readContacts(JSONObject page, Token accessToken, ArrayList<BaseNetworkContact> contacts) throws Exception
    {
        JSONObject data = page.getJSONObject("contacts");
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++)
        {
            JSONObject user = users.getJSONObject(i);
            // A contact without photo_urls throws; within it, thumb and large are optional and
            // become null when missing.
            JSONObject photos = user.getJSONObject("photo_urls");
            contacts.add(new XingContact(user.getString("id"), user.getString("display_name"), photos.optString("thumb", null), photos.optString("large", null)));
        }
        // The number of contacts collected so far is the next offset, and paging stops on an empty
        // page or once that number reaches total. With total 250 and an empty list at the start,
        // the next offsets are 100 and then 200; the third page of 50 makes 250 and returns null.
        return users.length() == 0 || contacts.size() >= data.getInt("total") ? null : CONTACTS + contacts.size();
    }

    private static class Holder {
        static final OAuthXingManager INSTANCE = new OAuthXingManager();
    }
}

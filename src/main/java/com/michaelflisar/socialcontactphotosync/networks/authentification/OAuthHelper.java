/*
 * Finishes an OAuth login from the login page's callback and stores the tokens it yields in the
 * online preferences, with one path for OAuth1 managers and one for OAuth2.
 */
package com.michaelflisar.socialcontactphotosync.networks.authentification;

import android.net.Uri;

import com.michaelflisar.socialcontactphotosync.preferences.OnlinePrefManager;

import org.scribe.model.Token;
import org.scribe.model.Verifier;

public class OAuthHelper
{
    // turns the callback of the login page into the access token
    public static Token parseUri(BaseOAuthManager manager, Uri uri, String oauthToken, String oauthVerifier, String code)
    {
        if (!manager.isOAuth2())
        {
            // The callback must carry a verifier and the same token as the request token the
            // manager holds from the start of the login; otherwise it is rejected, with the whole
            // callback in the message.
            if (oauthToken == null || oauthVerifier == null || !oauthToken.equals(manager.getRequestToken().getToken()))
                throw new RuntimeException("Invalid callback: " + uri);
            return manager.getService().getAccessToken(manager.getRequestToken(), new Verifier(oauthVerifier));
        }
        // OAuth2 needs only the authorization code, which the manager trades for the token.
        if (code == null)
            throw new RuntimeException("Invalid callback: " + uri);
        return manager.getAccessToken(code);
    }

    public static void saveAccessTokenOAuth1(String keyToken, String keySecret, Token accessToken)
    {
        OnlinePrefManager.get().setSharedPref(keyToken, accessToken.getToken());
        OnlinePrefManager.get().setSharedPref(keySecret, accessToken.getSecret());
    }

    public static void saveAccessTokenOAuth2(String keyToken, String keySerialized, String code, Token accessToken)
    {
        OnlinePrefManager.get().setSharedPref(keyToken, accessToken.getToken());
        // The raw token reply is kept too, because it holds fields besides the token, such as the
        // user_id that OAuthVKontakteManager reads.
        OnlinePrefManager.get().setSharedPref(keySerialized, accessToken.getRawResponse());
    }
}

package com.michaelflisar.socialcontactphotosync.utils;

import android.webkit.CookieManager;

import com.michaelflisar.socialcontactphotosync.classes.MyRedirectHandler;
import com.michaelflisar.socialcontactphotosync.networks.authentification.BaseOAuthManager;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Resolves where a URL finally redirects to, sending the WebView's cookies along with each
 * request.
 */
public class InternetUtil {

    public static String getLastRedirectUrl(String url, BaseOAuthManager oAuthManager){
        return getLastUrl(url, oAuthManager);
    }

    /**
     * Returns the last redirect target, the url itself if there was no redirect, or null on any
     * failure.
     */
    private static String getLastUrl(String url, BaseOAuthManager oAuthManager){

        //Create our own HttpContext to share cookies between the Web Client
        //and our client. This is really easy to do.
        HttpContext httpContext = new BasicHttpContext();

        //Create a new HttpParams, it is needed for creating the HttpClient
        BasicHttpParams httpParams = new BasicHttpParams();

        //Lets set that we want to redirect. Yes, we do.
        HttpClientParams.setRedirecting(httpParams, true);

        //Create our httpclient.
        final DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);

        final String baseDomain = getDomainName(url);
        //Copy cookies from the manager and add them to the HttpClient CookieStore
        //We need to copy them all so they are all set inside our Client. Otherwise
        //the other cookies will disappear once we make our redirect.
        final CookieManager cookieManager = CookieManager.getInstance();
        String allCookies = cookieManager.getCookie(url);
        // Passing null makes getCookieStore() create a new store.
        final BasicCookieStore newCookieStore = getCookieStore(null, allCookies, baseDomain);

        //Make our own Redirect Handler
        MyRedirectHandler redirectHandler = new MyRedirectHandler(){
            @Override
            protected void onNewURI(URI newUri) {
                //This code should probably use the baseDomain and save any other
                //cookies that may be created as this is created on completely
                //new URI's.
                String allCookies = cookieManager.getCookie(newUri.toString());
                String newUriDomain = getDomainName(newUri.toString());

                // Cookies known for each redirect target are added to the same store, tagged with
                // that target's domain, before the next request.
                BasicCookieStore updatedCookieStore = getCookieStore(newCookieStore, allCookies, newUriDomain);
                httpClient.setCookieStore(updatedCookieStore);
            }
        };

        //Set the cookie store for the http client
        httpClient.setCookieStore(newCookieStore);

        //Set the redirect handler for the http client
        httpClient.setRedirectHandler(redirectHandler);

        //Set the cookie store for the HttpContext
        httpContext.setAttribute(ClientContext.COOKIE_STORE, newCookieStore);

        //Create your request
        HttpGet httpRequest = new HttpGet(url);
        String lastUrl = url;
        try {

            //Perform the request, this will follow redirects.
            httpClient.execute(httpRequest,
                    httpContext);


            //Dig out latest url from all the stored urls in the redirect handler.
            if (redirectHandler.redirectUris.size() > 0) {
                // The last recorded redirect is the final location.
                URI lastUri = redirectHandler.redirectUris.get(redirectHandler.redirectUris.size() - 1);
                lastUrl = lastUri.toString();
            }

        } catch (Exception e) {
            //Abort our request.
            httpRequest.abort();
            lastUrl = null;
        }
        // Runs on both the success and the failure path.
        httpClient.getConnectionManager().shutdown();

        //Get the last URL we went.
        return lastUrl;
    }

    public static String getDomainName(String url) {
        URI uri = null;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        String domain = uri == null ? null : uri.getHost();
        return domain != null && domain.startsWith("www.") ? domain.substring(4) : domain;
    }

    private static BasicCookieStore getCookieStore(BasicCookieStore existingCookieStore, String allCookies, String baseDomain) {
        // no cookies are stored for this url
        String[] cookies = allCookies != null ? allCookies.split(";") : new String[0];
        BasicCookieStore newCookieStore = existingCookieStore != null ? existingCookieStore : new BasicCookieStore();

        //Read each cookie and create the cookies inside our cookie store
        //instead of the httpclient. We'll babysit the cookies.
        for (int i = 0; i < cookies.length; i++) {
            // Limit 2 keeps "=" inside the value: "t=a=b" gives name "t" and value "a=b". A part
            // without "=" gets a null value.
            String[] cookieSplit = cookies[i].split("=", 2);
            BasicClientCookie c = null;
            if(cookieSplit.length == 2)
                c = new BasicClientCookie(cookieSplit[0].trim(), cookieSplit[1]);
            else
                c = new BasicClientCookie(cookieSplit[0].trim(), null);
            c.setDomain(baseDomain);
            newCookieStore.addCookie(c);
        }

        return newCookieStore;
    }
}

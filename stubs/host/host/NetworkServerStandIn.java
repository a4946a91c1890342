// Stands in for the servers of the social networks the app calls: Twitter and Xing (OAuth1), VKontakte, Google+ and
// Instagram (OAuth2), Facebook's graph pictures and friends page, and findmyfbid.com. One HTTPS server on
// 127.0.0.1:443 (TLS by Conscrypt with the key store the build makes, see pom.xml) answers each network's OAuth steps,
// its friends API (in that API's format and paging) and its pictures, all computed from one data file:
// stubs/host/networks.json, or -Dnetworks=<file>. The hosts file stubs/host/hosts points the host names here.
// It also plays the device's browser, which Robolectric's WebView doesn't: browse(), callback(), completeLogins().
package host;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.activities.LoginActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.conscrypt.Conscrypt;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static org.robolectric.Shadows.shadowOf;

/**
 * Serves the social networks' HTTPS endpoints from one JSON data file and drives the app's login
 * WebView through them. start() loads the data and builds a TLS context from the key store named
 * by the trust-store system properties. Every request goes to answer(), which maps the Host header
 * to a network through NETWORKS and then hands it to the picture, request-token, authorize,
 * access-token or API handler; an exception in a handler becomes a 500 reply. Request tokens and
 * codes wait in sGrants from authorize until the token exchange removes them, so each can be
 * redeemed only once. start() must run before browse(), callback() or completeLogins(), because
 * open() requests the pages over HTTPS and expects this server to answer them.
 */
public final class NetworkServerStandIn
{
    // network -> its host names; the last one serves the pictures (all are in stubs/host/hosts and the key store's SAN)
    private static final String[][] HOSTS = {{"Twitter", "api.twitter.com", "pbs.twimg.com"},
            {"Xing", "api.xing.com", "x1.xingassets.com"}, {"VKontakte", "oauth.vk.com", "api.vk.com", "pp.userapi.com"},
            {"GooglePlus", "accounts.google.com", "www.googleapis.com", "lh3.googleusercontent.com"},
            {"Instagram", "api.instagram.com", "scontent.cdninstagram.com"},
            {"Facebook", "www.facebook.com", "findmyfbid.com", "graph.facebook.com"}};
    private static final Map<String, String> NETWORKS = new HashMap<>();
    private static final Map<String, String> PICTURES = new HashMap<>();

    static
    {
        for (String[] hosts : HOSTS)
        {
            for (int i = 1; i < hosts.length; i++)
                NETWORKS.put(hosts[i], hosts[0]);
            PICTURES.put(hosts[0], hosts[hosts.length - 1]);
        }
    }

    private static HttpsServer sServer;
    private static JSONObject sData;
    // request tokens (OAuth1: network, token secret, callback, verifier) and codes (OAuth2: network, redirect uri)
    private static final Map<String, String[]> sGrants = new ConcurrentHashMap<>();

    public static synchronized void start() throws Exception
    {
        if (sServer != null)
            return;
        sData = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("networks", "stubs/host/networks.json"))), "UTF-8"));
        char[] pw = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore")))
        {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pw);
        // Conscrypt, not SunJSSE: Robolectric makes Conscrypt the first provider, which breaks SunJSSE's handshake
        SSLContext ctx = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        ctx.init(kmf.getKeyManagers(), null, null);
        sServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        sServer.setHttpsConfigurator(new HttpsConfigurator(ctx));
        sServer.createContext("/", ex -> {
            try
            {
                answer(ex);
            }
            catch (Exception e)
            {
                send(ex, 500, e.toString());
            }
            ex.close();
        });
        sServer.start();
    }

    public static synchronized void stop()
    {
        if (sServer != null)
            sServer.stop(0);
        sServer = null;
    }

    // the colour of the picture of the account or friend with this id
    public static int pictureColor(String id)
    {
        return 0xFF000000 | (id.hashCode() * 0x9E3779B1 >>> 8);
    }

    // ---------------
    // the browser
    // ---------------

    // opens the page a WebView was last told to load, follows its redirects and hands one to another scheme (the
    // app's callback oauth://...) to the WebView's client; returns the HTML of the page reached, or null
    public static String browse(WebView view) throws IOException
    {
        String[] page = open(shadowOf(view).getLastLoadedUrl());
        if (page[1] == null)
            shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, page[0]);
        return page[1];
    }

    // the callback the login page at this url redirects the browser to
    public static String callback(String authUrl) throws IOException
    {
        return open(authUrl)[0];
    }

    // the user's part of the LoginActivity the app started with this intent: opens it and logs in at each network's
    // page until it finishes
    public static void completeLogins(Intent intent) throws Exception
    {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        WebView view = (WebView) activity.findViewById(R.id.webview);
        String done = null;
        for (int i = 0; i < 600 && !activity.isFinishing(); i++)
        {
            String url = shadowOf(view).getLastLoadedUrl();
            if (url != null && !url.equals(done))
            {
                done = url;
                browse(view);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    // {last url, its page or null if it redirects to a non-web address}
    private static String[] open(String url) throws IOException
    {
        while (url.startsWith("https:"))
        {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setInstanceFollowRedirects(false);
            if (c.getResponseCode() / 100 != 3)
                return new String[]{url, new String(read(c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()), "UTF-8")};
            url = c.getHeaderField("Location");
        }
        return new String[]{url, null};
    }

    // ---------------
    // the servers
    // ---------------

    private static void answer(HttpExchange ex) throws Exception
    {
        String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = ex.getRequestURI().getPath();
        String network = NETWORKS.get(host);
        JSONObject net = sData.getJSONObject(network);
        Map<String, String> params = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        parse(new String(read(ex.getRequestBody()), "UTF-8"), params);
        String url = "https://" + host + path;
        if (host.equals("findmyfbid.com"))
        {
            // the numeric id of a facebook.com/<user name> address
            JSONObject person = person(net, "user", String.valueOf(params.get("url")).replaceFirst("^(https?://)?(www\\.)?facebook\\.com/", "").replaceFirst("[/?].*", ""));
            send(ex, 200, "<html><body>" + (person == null ? "<p>Failed to find the numeric ID.</p>" : "<p>Your Facebook personal numeric ID is</p><code>" + person.getString("id") + "</code>") + "</body></html>");
        }
        else if (host.equals("www.facebook.com"))
            friendsPage(ex, net);
        else if (host.equals(PICTURES.get(network)))
            picture(ex, net, path, params);
        else if (path.endsWith("/request_token"))
        {
            Map<String, String> oauth = header(ex);
            if (!signed(ex, url, params, oauth, net, ""))
            {
                send(ex, 401, "Invalid signature");
                return;
            }
            String token = random();
            String secret = random();
            sGrants.put(token, new String[]{network, secret, oauth.get("oauth_callback"), null});
            send(ex, 200, "oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
        }
        else if (path.matches(".*/(authorize|auth)/?"))
            authorize(ex, params, network, net);
        else if (path.matches(".*/(access_token|token)"))
            accessToken(ex, url, params, network, net);
        else
            api(ex, url, path, params, network, net);
    }

    // the login page: the account is logged in and allows the app, so it redirects to the app's callback at once
    private static void authorize(HttpExchange ex, Map<String, String> p, String network, JSONObject net) throws Exception
    {
        String code = random();
        String location;
        if (p.containsKey("oauth_token"))
        {
            String[] grant = sGrants.get(p.get("oauth_token"));
            if (grant == null || !grant[0].equals(network))
            {
                send(ex, 401, "<html><body>Invalid request token</body></html>");
                return;
            }
            grant[3] = code;
            location = grant[2] + "?oauth_token=" + p.get("oauth_token") + "&oauth_verifier=" + code;
        }
        else
        {
            // The scope is not read, and any redirect_uri is accepted. Real OAuth2 providers check
            // the redirect_uri against the one registered for the app.
            if (!net.getString("key").equals(p.get("client_id")) || p.get("redirect_uri") == null)
            {
                send(ex, 400, "<html><body>Invalid client</body></html>");
                return;
            }
            sGrants.put(code, new String[]{network, p.get("redirect_uri")});
            location = p.get("redirect_uri") + "?code=" + code;
        }
        ex.getResponseHeaders().set("Location", location);
        send(ex, 302, "");
    }

    private static void accessToken(HttpExchange ex, String url, Map<String, String> p, String network, JSONObject net) throws Exception
    {
        JSONObject account = net.getJSONObject("account");
        if (account.has("secret"))
        {
            Map<String, String> oauth = header(ex);
            String[] grant = sGrants.remove(String.valueOf(oauth.get("oauth_token")));
            if (grant == null || !grant[0].equals(network) || !String.valueOf(oauth.get("oauth_verifier")).equals(grant[3]) || !signed(ex, url, p, oauth, net, grant[1]))
                send(ex, 401, "Invalid request token or verifier");
            else
                send(ex, 200, "oauth_token=" + account.getString("token") + "&oauth_token_secret=" + account.getString("secret") + "&user_id=" + account.getString("id"));
            return;
        }
        // grant_type is never checked. RFC 6749 requires grant_type=authorization_code for this
        // exchange.
        String[] grant = sGrants.remove(String.valueOf(p.get("code")));
        if (grant == null || !grant[0].equals(network) || !grant[1].equals(p.get("redirect_uri")) || !net.getString("key").equals(p.get("client_id")) || !net.getString("secret").equals(p.get("client_secret")))
        {
            send(ex, 400, "{\"error\":\"invalid_grant\"}");
            return;
        }
        JSONObject token = new JSONObject().put("access_token", account.getString("token")).put("expires_in", 3600);
        if (network.equals("VKontakte"))
            token.put("user_id", Long.parseLong(account.getString("id")));
        else if (network.equals("Instagram"))
            token.put("user", user(network, account));
        send(ex, 200, token.toString());
    }

    private static void api(HttpExchange ex, String url, String path, Map<String, String> p, String network, JSONObject net) throws Exception
    {
        JSONObject account = net.getJSONObject("account");
        boolean valid;
        // An OAuth2 token is only read from the access_token query or form parameter. Google's
        // APIs also take it in an Authorization: Bearer header, which this server would refuse.
        if (account.has("secret"))
        {
            Map<String, String> oauth = header(ex);
            valid = account.getString("token").equals(oauth.get("oauth_token")) && signed(ex, url, p, oauth, net, account.getString("secret"));
        }
        else
            valid = account.getString("token").equals(p.get("access_token"));
        if (!valid)
        {
            refuse(ex, network);
            return;
        }
        JSONObject me = user(network, account);
        int n = net.getJSONArray("friends").length();
        int[] next = new int[1];
        JSONObject o;
        switch (path)
        {
            case "/1.1/account/verify_credentials.json":
            case "/plus/v1/people/me":
                o = me;
                break;
            case "/v1/users/me/id_card":
                o = new JSONObject().put("id_card", me);
                break;
            case "/method/users.get":
                o = new JSONObject().put("response", new JSONArray().put(me));
                break;
            case "/v1/users/self":
                o = new JSONObject().put("data", me).put("meta", new JSONObject().put("code", 200));
                break;
            case "/1.1/friends/list.json":
                // Cursors here are plain offsets into the friends array, and the first page's -1
                // maps to offset 0. Twitter's real cursors are opaque numbers.
                o = new JSONObject().put("users", page(network, net, Math.max(0, num(p, "cursor", -1)), num(p, "count", 20), next));
                o.put("next_cursor", next[0]).put("next_cursor_str", "" + next[0]).put("previous_cursor", 0).put("previous_cursor_str", "0");
                break;
            case "/v1/users/me/contacts":
                o = new JSONObject().put("contacts", new JSONObject().put("total", n).put("users", page(network, net, num(p, "offset", 0), num(p, "limit", 10), next)));
                break;
            case "/method/friends.get":
                o = new JSONObject().put("response", new JSONObject().put("count", n).put("items", page(network, net, num(p, "offset", 0), num(p, "count", 5000), next)));
                break;
            case "/plus/v1/people/me/people/visible":
                o = new JSONObject().put("kind", "plus#peopleFeed").put("totalItems", n).put("items", page(network, net, num(p, "pageToken", 0), num(p, "maxResults", 100), next));
                if (next[0] > 0)
                    o.put("nextPageToken", "" + next[0]);
                break;
            case "/v1/users/self/follows":
                o = new JSONObject().put("data", page(network, net, num(p, "cursor", 0), num(p, "count", 50), next)).put("meta", new JSONObject().put("code", 200));
                o.put("pagination", next[0] == 0 ? new JSONObject() : new JSONObject().put("next_cursor", "" + next[0]).put("next_url", url + "?access_token=" + p.get("access_token") + "&cursor=" + next[0]));
                break;
            default:
                send(ex, 404, "{\"error\":\"unknown method " + path + "\"}");
                return;
        }
        send(ex, 200, o.toString());
    }

    // how each network's API refuses an access token it did not grant (or that expired)
    private static void refuse(HttpExchange ex, String network) throws IOException
    {
        switch (network)
        {
            case "Twitter":
                send(ex, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
                break;
            case "Xing":
                send(ex, 401, "{\"error_name\":\"INVALID_OAUTH_TOKEN\",\"message\":\"Invalid OAuth token\"}");
                break;
            case "VKontakte":
                send(ex, 200, "{\"error\":{\"error_code\":5,\"error_msg\":\"User authorization failed: invalid access_token.\"}}");
                break;
            case "GooglePlus":
                send(ex, 401, "{\"error\":{\"code\":401,\"message\":\"Invalid Credentials\"}}");
                break;
            default:
                send(ex, 400, "{\"meta\":{\"code\":400,\"error_type\":\"OAuthAccessTokenException\",\"error_message\":\"The access_token provided is invalid.\"}}");
        }
    }

    // the friends from offset on (at most count and the server's page size) in the network's format; next[0] is the
    // offset of the next page, 0 after the last
    private static JSONArray page(String network, JSONObject net, int offset, int count, int[] next) throws JSONException
    {
        JSONArray friends = net.getJSONArray("friends");
        JSONArray page = new JSONArray();
        int end = Math.min(friends.length(), offset + Math.min(count, net.getInt("pageSize")));
        for (int i = offset; i < end; i++)
            page.put(user(network, friends.getJSONObject(i)));
        next[0] = end < friends.length() ? end : 0;
        return page;
    }

    // an account or friend as the network's API gives it
    private static JSONObject user(String network, JSONObject person) throws JSONException
    {
        String id = person.getString("id");
        String name = person.getString("name");
        String picture = "https://" + PICTURES.get(network) + "/" + id + "/";
        switch (network)
        {
            case "Twitter":
                return new JSONObject().put("id", Long.parseLong(id)).put("id_str", id).put("name", name).put("screen_name", person.optString("user")).put("profile_image_url_https", picture + "photo_normal.png");
            case "Xing":
                return new JSONObject().put("id", id).put("display_name", name).put("photo_urls", new JSONObject().put("thumb", picture + "thumb.png").put("large", picture + "large.png"));
            case "VKontakte":
                return new JSONObject().put("id", Long.parseLong(id)).put("first_name", name.substring(0, name.indexOf(' '))).put("last_name", name.substring(name.indexOf(' ') + 1))
                        .put("photo_100", picture + "photo_100.png").put("photo_200", picture + "photo_200.png").put("photo_max_orig", picture + "photo_max_orig.png");
            case "GooglePlus":
                return new JSONObject().put("kind", "plus#person").put("id", id).put("displayName", name).put("image", new JSONObject().put("url", picture + "photo.png?sz=50"));
            default:
                return new JSONObject().put("id", id).put("username", person.optString("user")).put("full_name", name).put("profile_picture", picture + "profile.png");
        }
    }

    // the picture at .../<id>/<name> (width x width, default 96)
    private static void picture(HttpExchange ex, JSONObject net, String path, Map<String, String> p) throws Exception
    {
        // Any file name under a known id gives the same solid square, with its size taken only
        // from width. The real picture hosts serve the stored photo, sized by the file name.
        String[] segments = path.split("/");
        String id = segments.length > 2 ? segments[segments.length - 2] : "";
        if (person(net, "id", id) == null)
        {
            send(ex, 404, "{\"error\":\"no picture " + path + "\"}");
            return;
        }
        int size = num(p, "width", 96);
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < size * size; i++)
            image.setRGB(i % size, i / size, pictureColor(id));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        send(ex, 200, out.toByteArray());
    }

    // the friends tab of the logged-in account on www.facebook.com, in the markup of its friend list
    private static void friendsPage(HttpExchange ex, JSONObject net) throws Exception
    {
        // Any path is answered, and no login cookie is checked. facebook.com shows a friends tab
        // only to a logged-in session.
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><title>Facebook</title></head><body><ul>");
        JSONArray friends = net.getJSONArray("friends");
        for (int i = 0; i < friends.length(); i++)
        {
            JSONObject friend = friends.getJSONObject(i);
            sb.append("<li><div class=\"uiProfileBlockContent\"><div class=\"fsl fwb fcb\"><a href=\"https://www.facebook.com/").append(friend.getString("user"))
                    .append("?fref=pb&amp;hc_location=friends_tab\">").append(friend.getString("name")).append("</a></div></div></li>");
        }
        send(ex, 200, sb.append("</ul></body></html>").toString());
    }

    private static JSONObject person(JSONObject net, String key, String value) throws JSONException
    {
        if (net.getJSONObject("account").optString(key).equals(value))
            return net.getJSONObject("account");
        JSONArray friends = net.getJSONArray("friends");
        for (int i = 0; i < friends.length(); i++)
        {
            if (friends.getJSONObject(i).optString(key).equals(value))
                return friends.getJSONObject(i);
        }
        return null;
    }

    // ---------------
    // OAuth1 and HTTP
    // ---------------

    private static Map<String, String> header(HttpExchange ex) throws IOException
    {
        Map<String, String> oauth = new HashMap<>();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(auth == null ? "" : auth);
        while (m.find())
            oauth.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
        return oauth;
    }

    // checks the HMAC-SHA1 signature over method, url and all parameters, keyed with the app's and the token's secret
    private static boolean signed(HttpExchange ex, String url, Map<String, String> params, Map<String, String> oauth, JSONObject net, String tokenSecret) throws Exception
    {
        if (!net.getString("key").equals(oauth.get("oauth_consumer_key")))
            return false;
        TreeMap<String, String> all = new TreeMap<>();
        for (Map.Entry<String, String> e : params.entrySet())
            all.put(encode(e.getKey()), encode(e.getValue()));
        for (Map.Entry<String, String> e : oauth.entrySet())
        {
            if (!e.getKey().equals("oauth_signature") && !e.getKey().equals("realm"))
                all.put(encode(e.getKey()), encode(e.getValue()));
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : all.entrySet())
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append("=").append(e.getValue());
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec((encode(net.getString("secret")) + "&" + encode(tokenSecret)).getBytes("UTF-8"), "HmacSHA1"));
        String base = ex.getRequestMethod() + "&" + encode(url) + "&" + encode(sb.toString());
        return Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes("UTF-8"))).equals(oauth.get("oauth_signature"));
    }

    private static String encode(String s) throws IOException
    {
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    private static void parse(String query, Map<String, String> params) throws IOException
    {
        for (String pair : query == null || query.isEmpty() ? new String[0] : query.split("&"))
        {
            int i = pair.indexOf('=');
            params.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static int num(Map<String, String> params, String key, int def)
    {
        return params.containsKey(key) ? Integer.parseInt(params.get(key)) : def;
    }

    private static String random()
    {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static byte[] read(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; in != null && (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException
    {
        if (!ex.getResponseHeaders().containsKey("Location"))
            ex.getResponseHeaders().set("Content-Type", body.startsWith("{") ? "application/json" : body.startsWith("<") ? "text/html" : "text/plain");
        send(ex, code, body.getBytes("UTF-8"));
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException
    {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}

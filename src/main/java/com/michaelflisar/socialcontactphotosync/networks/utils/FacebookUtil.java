/*
 * Builds the Facebook contact list and turns user input into Facebook ids and photo URLs.
 * getAllNetworkContacts starts from the manually stored Facebook contacts. When root is granted
 * and the Facebook or Messenger app is installed, it also reads that app's contacts database,
 * either from a copy or as CSV. handleFacebookResult stores each database id not yet known as a
 * new manual contact, and that contact then joins the list. parseFacebookData accepts a numeric
 * id, a profile path or a username, resolves a missing id over HTTP in getIdFromUrl, and builds a
 * square photo URL through getPhotoUrl.
 */
package com.michaelflisar.socialcontactphotosync.networks.utils;

import android.database.sqlite.SQLiteException;
import android.util.Pair;

import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.comparators.IContactComparator;
import com.michaelflisar.socialcontactphotosync.db.dao.ManualNetworkContact;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.jobs.GetFacebookDataJob;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;
import com.michaelflisar.socialcontactphotosync.networks.results.NetworkContactsDownloadResult;
import com.michaelflisar.socialcontactphotosync.utils.RootUtils;
import com.michaelflisar.swissarmy.logging.L;
import com.stericson.RootShell.exceptions.RootDeniedException;
import com.stericson.RootShell.execution.Command;
import com.stericson.RootShell.execution.Shell;
import com.stericson.RootTools.RootTools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class FacebookUtil {

    // ------------------
    // static functions
    // ------------------

    public static NetworkContactsDownloadResult getAllNetworkContacts() {
        ArrayList<BaseNetworkContact> contacts = new ArrayList<>();
        List<ManualNetworkContact> manualFBContacts = null;
        String error = null;
        // failure starts true and is cleared only by the no-root path, the no-app path and each
        // successful read. So any exception or unreadable database gives an error result, even
        // though the manual contacts were already collected.
        boolean failure = true;

        try {
            // -------------------------------------------------------------------
            // MANUELLE Facebook Kontakte zur internen Liste hinzufügen
            // -------------------------------------------------------------------
            manualFBContacts = ManualNetworkManager.getAll(BaseDef.TypeFacebook);
            // Manual contacts are added first; they are also the reference list that
            // handleFacebookResult checks database ids against.
            for (int i = 0; i < manualFBContacts.size(); i++) {
                contacts.add(manualFBContacts.get(i).createFacebookContact());
            }

            // -------------------------------------------------------------------
            // ECHTE Facebook Kontakte zur internen Liste hinzufügen
            // -------------------------------------------------------------------
            if (!MainApp.getPrefs().ignoreAllFacebookApps() && RootTools.isAccessGiven()) {
                boolean appFound = RootUtils.isAppInstalled(BaseDef.FACEBOOK_APP_PACKAGE_NAME);
                boolean appMessengerFound = RootUtils.isAppInstalled(BaseDef.FACEBOOK_MESSENGER_PACKAGE_NAME);

                if (appFound || appMessengerFound) {
                    String src1 = "/data/data/" + MainApp.get().getPackageName() + "/databases/data.db";
                    String dst = "/data/data/" + MainApp.get().getPackageName() + "/databases/contacts_db2";
                    boolean preferFacebookApp = MainApp.getPrefs().preferFacebookApp();
                    // Messenger's database is used when Messenger is installed and the Facebook
                    // app is not preferred. For example, with both apps installed and
                    // preferFacebookApp false, the Messenger path is chosen. With only Messenger
                    // installed but the preference true, the Facebook app path is chosen even
                    // though that app is not installed.
                    String src2 = "/data/data/" + (appMessengerFound && !preferFacebookApp ? BaseDef.FACEBOOK_MESSENGER_PACKAGE_NAME : BaseDef.FACEBOOK_APP_PACKAGE_NAME) + "/databases/contacts_db2";

                    RootUtils.runSU();
                    RootUtils.checkFirstRootBug();

                    List<RootNetworkUtil.Data> dbData = null;

                    // The stored preference is an index into RootMethod.values(), so it must lie
                    // within the enum's range. An index outside it throws, and the general catch
                    // below turns that into an error result.
                    BaseDef.RootMethod rootMethod = BaseDef.RootMethod.values()[MainApp.getPrefs().facebookRootMethod()];
                    L.d(FacebookUtil.class, "rootMethod=" + rootMethod);
                    // Copy method: the database is copied into this app's own databases folder and
                    // read there with SQLite. Success is judged only by whether the copy at dst
                    // exists afterwards.
                    if (rootMethod == BaseDef.RootMethod.MethodCopyDB) {
                        RootUtils.copyDatabase(src1, src2, dst);

                        if (error == null) {
                            File f = new File(dst);
                            if (f.exists()) {
                                L.d(FacebookUtil.class, "Datenbank kopiert!");
                                dbData = RootNetworkUtil.readFromDatabase(dst, "contacts", 2, 5, null);
                                // New ids are persisted and appended after the manual contacts, so
                                // the list ends up holding known manual entries plus freshly
                                // discovered ones.
                                List<ManualNetworkContact> newManualContacts = handleFacebookResult(contacts, manualFBContacts, dbData, rootMethod);
                                for (int i = 0; i < newManualContacts.size(); i++)
                                    contacts.add(newManualContacts.get(i).createFacebookContact());
                                L.d(FacebookUtil.class, "Facebook Matches erfolgreich geladen!");
                                failure = false;
                            } else {
                                L.d(FacebookUtil.class, "Datenbank NICHT kopiert!");
                                error = "Facebook App did not create contacts database!";
                            }
                        }
                    } else {
                        // Other methods read the other app's database in place, so its path must
                        // exist. The rows come back as text lines that parseCSV turns into id and
                        // name records, using the same root method.
                        File f = new File(src2);
                        if (f.exists()) {
                            L.d(FacebookUtil.class, "Datenbank exisitert!");
                            List<String> data = RootNetworkUtil.readCSVData(null, src2, "contacts", rootMethod);

                            // A null result means the read failed, not that the table is empty; an
                            // empty list still succeeds and simply adds no new contacts.
                            if (data == null) {
                                L.d(FacebookUtil.class, "Daten konnten nicht gelesen werden!!");
                                error = "Could not read facebooks database!";
                                failure = true;
                            } else {
                                dbData = RootNetworkUtil.parseCSV(data, rootMethod, 2, 5, null);
                                List<ManualNetworkContact> newManualContacts = handleFacebookResult(contacts, manualFBContacts, dbData, rootMethod);
                                for (int i = 0; i < newManualContacts.size(); i++)
                                    contacts.add(newManualContacts.get(i).createFacebookContact());
                                L.d(FacebookUtil.class, "Facebook Matches erfolgreich geladen!");
                                failure = false;
                                error = null;
                            }
                        } else {
                            L.d(FacebookUtil.class, "Datenbank NICHT kopiert!");
                            error = "Facebook App did not create contacts database!";
                        }
                    }

                } else {
                    failure = false;
                }
            } else {
                L.d(FacebookUtil.class, "Kein root!");
                failure = false;
            }
        } catch (IOException e) {
            L.e(FacebookUtil.class, e);
            error = e.getMessage();
        } catch (SQLiteException e) {
            L.e(FacebookUtil.class, e);
            error = e.getMessage();
        } catch (RootDeniedException e) {
            L.e(FacebookUtil.class, e);
            error = e.getMessage();
        } catch (TimeoutException e) {
            L.e(FacebookUtil.class, e);
            error = e.getMessage();
        } catch (Exception e) {
            L.e(FacebookUtil.class, e);
            error = e.getMessage();
        }

        // The list is sorted by name even on failure, but it is only handed out when failure is
        // false.
        Collections.sort(contacts, new IContactComparator(IContactComparator.Type.Name));

        return failure ? new NetworkContactsDownloadResult(error) : new NetworkContactsDownloadResult(contacts);
    }

    // ------------------
    // private functions
    // ------------------

    /**
     * @param facebookContacts
     * @param dbData
     * @param rootMethod
     * @return list of new facebook contacts
     */
    private static List<ManualNetworkContact> handleFacebookResult(ArrayList<BaseNetworkContact> facebookContacts, List<ManualNetworkContact> manualFacebookContacts, List<RootNetworkUtil.Data> dbData, BaseDef.RootMethod rootMethod) {

        // Only manual contact ids are compared against the database; facebookContacts is used just
        // for the count in the log line.
        List<String> facebookContactsIds = new ArrayList<>();
        for (int i = 0; i < manualFacebookContacts.size(); i++)
            facebookContactsIds.add(manualFacebookContacts.get(i).getNetworkId());
        // Sorting is required for the binarySearch below; on an unsorted list its result is
        // undefined, and existing ids could be inserted again.
        Collections.sort(facebookContactsIds);

        List<ManualNetworkContact> newContactsList = new ArrayList<>();

        for (int i = 0; i < dbData.size(); i++) {

            String facebookId = dbData.get(i).id;
            String displayName = dbData.get(i).displayName;

            // A negative index means the id is not stored yet. For example, manual ids "10" and
            // "30" with database id "20" give -2, so "20" is inserted.
            int index = Collections.binarySearch(facebookContactsIds, facebookId);
            if (index < 0) {
                // Each new contact is written to the data store right away, so the next call finds
                // it among the manual contacts and does not insert it again.
                ManualNetworkContact m = new ManualNetworkContact(null, BaseDef.TypeFacebook.getId(), facebookId, displayName, true, null);
                MainApp.getDS().insert(m);
                newContactsList.add(m);
            }
        }

        L.d(FacebookUtil.class, "Existing (method=" + rootMethod + "): contacts=" + facebookContacts.size() + " | dbData=" + dbData.size() + " | newFBContacts=" + newContactsList.size());

        return newContactsList;
    }

    public static String getPhotoUrl(String id, boolean square) {
        // square: small list image, otherwise: large image limited by the download size preference
        String url;
        if (square) {
            int LIST_IMAGE_SIZE = 96;
            url = "https://graph.facebook.com/" + id + "/picture?type=square&width=" + LIST_IMAGE_SIZE + "&height=" + LIST_IMAGE_SIZE;
        } else {
            // The large image uses the download size preference for both width and height; for
            // example, a preference of 500 requests width=500 and height=500.
            int previewImageSize = MainApp.getPrefs().limitImageDownloadSize();

            url = "https://graph.facebook.com/" + id + "/picture?type=large&width=" + previewImageSize + "&height=" + previewImageSize;
        }
        return url;
    }

    // ------------------------------
    // Methods for getting PID
    // ------------------------------

    private static final boolean getFacebookProcessId(final List<String> PID) throws RootDeniedException, IOException, InterruptedException, TimeoutException {
        boolean result = true;

        // The caller's PID list is cleared and then filled from the output callback, so it should
        // only be read after the polling loop below has ended.
        Shell shell = RootTools.getShell(true);
        Command command = null;

        PID.clear();

        // The root shell runs su and ps, then echoes EXIT, whose output line marks the end of the
        // listing for commandOutput.
        command = shell.add(new Command(0, new String[]{
                "su\n",
                "ps\n",
                "echo EXIT"
        }) {
            @Override
            public void commandOutput(int id, String line) {
                if (line.contains(BaseDef.FACEBOOK_APP_PACKAGE_NAME)) {
                    L.d(FacebookUtil.class, "FACEBOOK FOUND: " + line);
                    // Runs of whitespace are collapsed so that split yields the ps columns, with
                    // the process id as the second field. For example, "u0_a12   1234  567" gives
                    // 1234.
                    line = line.replaceAll("\\s+", " ");
                    String[] elements = line.split(" ");
                    PID.add(elements[1]);
                    L.d(FacebookUtil.class, "FACEBOOK FOUND: PID=" + PID.get(PID.size() - 1));
                }
                // Seeing EXIT marks the command finished, which lets the wait loop below end.
                if (line.equals("EXIT"))
                    commandFinished();
            }

            @Override
            public void commandTerminated(int id, String reason) {
                L.d(FacebookUtil.class, "FACEBOOK FOUND: TERMINATED (" + reason + ")");
            }

            @Override
            public void commandCompleted(int id, int exitCode) {
                L.d(FacebookUtil.class, "FACEBOOK FOUND: COMPLETED (" + exitCode + ")");
            }
        });


        int code = command.getExitCode();

        // Polls every 50 ms until the callback has marked the command finished.
        while (!command.isFinished()) {
            Thread.sleep(50);
        }

        shell.close();

        // Returns true only when the stored exit code is -1 and the command has finished.
        result = code == -1 && command.isFinished();

        L.d(FacebookUtil.class, "getFacebookProcessId: " + result);

        return result;
    }

    // -----------------------------------
    // Stuff for getting Facebook Photos
    // -----------------------------------

    public static GetFacebookDataJob.FacebookDataEvent parseFacebookData(String data) {
        // Trimming first lets pasted input with surrounding spaces pass the digit check and the
        // prefix checks.
        data = data.trim();

        String url = "";
        boolean hasDomain = data.startsWith("https://www.facebook.com/") || data.startsWith("www.facebook.com/");
        String name = "";
        String id = null;

        // Input made only of digits is taken as the id, with the name left empty. For example,
        // 12345 gives id 12345 and needs no lookup.
        if (data.matches("\\d+")) {
            // ein id wurde eingegeben
            url = "https://www.facebook.com/" + data;
            id = data;
        } else {
            if (hasDomain) {
                // wir haben eine url:
                url = data;
                // Scheme and domain are stripped to get the path. A profile.php?id=42 path yields
                // id 42, which also serves as the name. A john.doe path yields no id and the name
                // John Doe.
                String path = data.replace("https://", "").replace("www.facebook.com/", "");
                if (path.startsWith("profile.php?id=")) {
                    id = path.replace("profile.php?id=", "");
                    name = id;
                } else {
                    name = beautifyName(path);
                }
            } else {
                // ein username wurde eingegeben
                url = "https://www.facebook.com/" + data;
                name = beautifyName(data);
            }
        }

        L.d(FacebookUtil.class, "mData: " + data + " | url: " + url);

        GetFacebookDataJob.FacebookDataEvent result = null;

        // With an id already known, no network call is made; otherwise the full URL goes to
        // getIdFromUrl.
        if (id != null) {
            String photoUrl = getPhotoUrl(id, true);
            result = new GetFacebookDataJob.FacebookDataEvent(id, name, photoUrl);
        } else {
            Pair<String, String> idResult = getIdFromUrl(url);
            // A non-null first element is an exception message from the lookup, passed to the
            // two-argument event. If neither element is set, as when the page holds no numeric
            // code element, the generic error string is used instead.
            if (idResult.first != null) {
                result = new GetFacebookDataJob.FacebookDataEvent(idResult.first, null);
            } else if (idResult.second != null) {
                id = idResult.second;
                String photoUrl = getPhotoUrl(id, true);
                result = new GetFacebookDataJob.FacebookDataEvent(id, name, photoUrl);
            } else {
                result = new GetFacebookDataJob.FacebookDataEvent(MainApp.get().getString(R.string.error_retrieving_facebook_id), null);
            }
        }
        return result;
    }

    /**
     * Dots become spaces, then each whitespace-separated word gets an upper-case first letter,
     * e.g. john.doe gives John Doe. Empty pieces from repeated spaces keep their separators, so "a
     * b" gives "A  B".
     */
    private static String beautifyName(String name) {
        name = name.replace(".", " ");

        StringBuilder builder = new StringBuilder(name.length());
        String[] split = name.split("\\s");
        for (int i = 0, length = split.length; i < length; i++) {
            if (i > 0) {
                builder.append(" ");
            }
            if (split[i].length() > 0) {
                builder.append(Character.toUpperCase(split[i].charAt(0)))
                        .append(split[i].substring(1));
            }
        }
        name = builder.toString();
        return name;
    }

    /**
     * Returns a pair of error message and id. The first element is set when the request throws,
     * the second when a match is found, and both stay null when the page holds no match.
     */
    private static Pair<String, String> getIdFromUrl(String fb_url) {
        Pair<String, String> result = new Pair<String, String>(null, null);

        try {
            // Create a new HttpClient and Post Header
            HttpClient httpclient = new DefaultHttpClient();
            // Posts the URL as the single form field "url" to an external lookup service, which
            // answers with an HTML page.
            HttpPost httppost = new HttpPost("https://findmyfbid.com/");

            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair("url", fb_url));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);
            // The whole body is read into a string before the connection manager is shut down, so
            // nothing is read from a closed connection.
            String html = EntityUtils.toString(response.getEntity());
            httpclient.getConnectionManager().shutdown();

            // The first run of digits inside a code element is taken as the id; any later matches
            // are ignored.
            Pattern pattern = Pattern.compile("<code>(\\d+)</code>");
            Matcher matcher = pattern.matcher(html);
            String fbId = null;
            if (matcher.find()) {
                fbId = matcher.group(1);
            }
            // The pair is built even when fbId is null, and parseFacebookData then treats that as
            // a failed lookup.
            result = new Pair<String, String>(null, fbId); // success
        } catch (ClientProtocolException e) {
            L.e(FacebookUtil.class, e);
            result = new Pair<>(e.getMessage(), null);
        } catch (IOException e) {
            L.e(FacebookUtil.class, e);
            result = new Pair<>(e.getMessage(), null);
        }

        return result;
    }
}

/*
 * Collects LinkedIn contacts by merging those already stored for the LinkedIn type with rows of
 * the connections table in the LinkedIn app's database, read through root access.
 * getAllNetworkContacts loads the stored contacts, checks root and the app, and reads the table
 * either from a copied file or as CSV text, as a preference selects. It passes the rows to
 * handleLinkedInResult, which saves unseen ids and refreshes known ones. The merged list is sorted
 * by name and wrapped in a download result.
 */
package com.michaelflisar.socialcontactphotosync.networks.utils;

import android.database.sqlite.SQLiteException;

import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.comparators.IContactComparator;
import com.michaelflisar.socialcontactphotosync.comparators.ManualNetworkContactComparator;
import com.michaelflisar.socialcontactphotosync.db.dao.ManualNetworkContact;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;
import com.michaelflisar.socialcontactphotosync.networks.contacts.LinkedInContact;
import com.michaelflisar.socialcontactphotosync.networks.results.NetworkContactsDownloadResult;
import com.michaelflisar.socialcontactphotosync.utils.RootUtils;
import com.michaelflisar.swissarmy.logging.L;
import com.stericson.RootShell.exceptions.RootDeniedException;
import com.stericson.RootTools.RootTools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class LinkedInUtil {

    // ------------------
    // static functions
    // ------------------

    public static NetworkContactsDownloadResult getAllNetworkContacts() {

        ArrayList<BaseNetworkContact> contacts = new ArrayList<>();
        List<ManualNetworkContact> manualLinkedInContacts = null;
        String error = null;
        // Starts true, so any path that does not reach one of the two successful reads returns an
        // error result and drops the stored contacts gathered so far, including when there is no
        // root or the app is missing.
        boolean failure = true;

        try {
            // ----------------------------------
            // existing manual contacts
            // ----------------------------------

            manualLinkedInContacts = ManualNetworkManager.getAll(BaseDef.TypeLinkedIn);
            for (int i = 0; i < manualLinkedInContacts.size(); i++) {
                contacts.add(manualLinkedInContacts.get(i).createLinkedInContact());
            }
            // Must come before handleLinkedInResult, which indexes this list with positions found
            // in its own sorted id list; the contacts created above are already in the result
            // list, so their order there does not change.
            Collections.sort(manualLinkedInContacts, new ManualNetworkContactComparator(ManualNetworkContactComparator.Type.NetworkID));

            // ----------------------------------
            // existing automatic contacts
            // ----------------------------------
            if (RootTools.isAccessGiven()) {
                if (RootUtils.isAppInstalled(BaseDef.LINKEDIN_APP_PACKAGE_NAME)) {
                    String source = "/data/data/" + MainApp.get().getPackageName() + "/databases/data.db";
                    String dest = "/data/data/" + MainApp.get().getPackageName() + "/databases/linkedin.db";
                    // This path is in the LinkedIn app's data directory; the copy branch reads a
                    // copy at dest in this app's directory, while the other branch reads this file
                    // in place.
                    String dbPath = "/data/data/" + BaseDef.LINKEDIN_APP_PACKAGE_NAME + "/databases/linkedin.db";

                    RootUtils.runSU();
                    RootUtils.checkFirstRootBug();

                    List<RootNetworkUtil.Data> dbData = null;
                    // The preference holds an ordinal of RootMethod; a value outside the enum's
                    // range throws here and ends up as an error result through the last catch.
                    BaseDef.RootMethod rootMethod = BaseDef.RootMethod.values()[MainApp.getPrefs().linkedInRootMethod()];
                    L.d(LinkedInUtil.class, "rootMethod=" + rootMethod);
                    if (rootMethod == BaseDef.RootMethod.MethodCopyDB) {
                        RootUtils.copyDatabase(source, dbPath, dest);

                        if (error == null) {
                            File f = new File(dest);
                            if (f.exists()) {
                                L.d(LinkedInUtil.class, "Datenbank kopiert!");
                                // The same table name and three column numbers go to parseCSV in
                                // the other branch, so both read paths give handleLinkedInResult
                                // rows of the same shape.
                                dbData = RootNetworkUtil.readFromDatabase(dest, "connections", 7, 2, 6);
                                List<ManualNetworkContact> newManualContacts = handleLinkedInResult(contacts, manualLinkedInContacts, dbData, rootMethod);
                                // Only ids that were not stored before come back here; known ids
                                // were updated in place, and their contacts were already added at
                                // the start.
                                for (int i = 0; i < newManualContacts.size(); i++)
                                    contacts.add(newManualContacts.get(i).createLinkedInContact());
                                L.d(LinkedInUtil.class, "LinkedIn Matches erfolgreich geladen!");
                                failure = false;
                            } else {
                                L.d(LinkedInUtil.class, "Datenbank NICHT kopiert!");
                                error = "LinkedIn App did not create connections database!";
                            }
                        }
                    } else {
                        File f = new File(dbPath);
                        if (f.exists()) {
                            L.d(LinkedInUtil.class, "Datenbank exisitert!");
                            List<String> data = RootNetworkUtil.readCSVData(null, dbPath, "connections", rootMethod);

                            // A null from the CSV reader marks a failed read; since no exception
                            // was thrown, it is turned into an error message here.
                            if (data == null) {
                                L.d(LinkedInUtil.class, "Daten konnten nicht gelesen werden!!");
                                error = "Could not read LinkedIn database!";
                                failure = true;
                            } else {
                                dbData = RootNetworkUtil.parseCSV(data, rootMethod, 7, 2, 6);
                                List<ManualNetworkContact> newManualContacts = handleLinkedInResult(contacts, manualLinkedInContacts, dbData, rootMethod);
                                for (int i = 0; i < newManualContacts.size(); i++)
                                    contacts.add(newManualContacts.get(i).createLinkedInContact());
                                L.d(LinkedInUtil.class, "LinkedIn Matches erfolgreich geladen!");
                                failure = false;
                                error = null;
                            }
                        } else {
                            L.d(LinkedInUtil.class, "Datenbank NICHT kopiert!");
                            error = "LinkedIn App did not create contacts database!";
                        }
                    }

                } else {
                    L.d(LinkedInUtil.class, "App not found!");
                    error = "LinkedIn App was not found!";
                }
            } else {
                L.d(LinkedInUtil.class, "Kein root!");
                error = "No root!";
            }
        } catch (IOException e) {
            L.e(LinkedInUtil.class, e);
            error = e.getMessage();
        } catch (SQLiteException e) {
            L.e(LinkedInUtil.class, e);
            error = e.getMessage();
        } catch (RootDeniedException e) {
            L.e(LinkedInUtil.class, e);
            error = e.getMessage();
        } catch (TimeoutException e) {
            L.e(LinkedInUtil.class, e);
            error = e.getMessage();
        } catch (Exception e) {
            L.e(LinkedInUtil.class, e);
            error = e.getMessage();
        }

        Collections.sort(contacts, new IContactComparator(IContactComparator.Type.Name));

        return failure ? new NetworkContactsDownloadResult(error) : new NetworkContactsDownloadResult(contacts);
    }

    // ------------------
    // private functions
    // ------------------

    /**
     * @param contacts
     * @param dbData
     * @param rootMethod
     * @return list of new linkedin contacts
     */
    private static List<ManualNetworkContact> handleLinkedInResult(ArrayList<BaseNetworkContact> contacts, List<ManualNetworkContact> manualLinkedInContacts, List<RootNetworkUtil.Data> dbData, BaseDef.RootMethod rootMethod) {

        // manualLinkedInContacts is sorted by network id, so the search index matches the list index
        List<String> linkedInContactsIds = new ArrayList<>();
        for (int i = 0; i < manualLinkedInContacts.size(); i++)
            linkedInContactsIds.add(manualLinkedInContacts.get(i).getNetworkId());
        Collections.sort(linkedInContactsIds);

        List<ManualNetworkContact> newContactsList = new ArrayList<>();

        for (int i = 0; i < dbData.size(); i++) {
            String linkedInId = dbData.get(i).id;
            String displayName = dbData.get(i).displayName;
            String url = dbData.get(i).url;

            // A negative index means the id is not stored yet; for example, searching b in the ids
            // [a, c] returns -2, which is the insertion point 1 encoded as -(1)-1.
            int index = Collections.binarySearch(linkedInContactsIds, linkedInId);
            if (index < 0) {
                // Each new row is written to the data store as soon as it is met, so rows already
                // inserted stay saved even if a later row throws.
                ManualNetworkContact m = new ManualNetworkContact(null, BaseDef.TypeLinkedIn.getId(), linkedInId, displayName, true, url);
                MainApp.getDS().insert(m);
                newContactsList.add(m);
            } else {
                // For a known id, only its data is replaced with the row's url and saved; the
                // stored display name is kept.
                manualLinkedInContacts.get(index).setData(url);
                MainApp.getDS().update(manualLinkedInContacts.get(index));
            }
        }

        return newContactsList;
    }

    /**
     * With square true the stored image data is returned unchanged; otherwise the
     * shrinknp_100_100/ segment is removed, so .../shrinknp_100_100/a.jpg becomes .../a.jpg.
     */
    public static String getUrl(LinkedInContact contact, boolean square) {
        String url = contact.getImageData();
        if (!square) {
            url = url.replace("shrinknp_100_100" + "/", "");
        }
        return url;
    }
}

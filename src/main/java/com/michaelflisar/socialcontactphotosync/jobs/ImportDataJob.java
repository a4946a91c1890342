/*
 * Imports manually added network contacts in a background job, either from "name;url" lines or
 * from a name-to-url map returned by ContactsUtil.loadHTCData. For Facebook, the lines can first
 * be pulled out of a friends page's HTML. The menu id given to the constructor picks the branch in
 * onInternalRun. Each new contact is inserted through MainApp.getDS() and announced on the bus
 * with a ManualNetworkContactEvent, while ones that already exist are only counted. The CSV branch
 * posts an ImportDataUpdateEvent per line for progress; both branches end with an ImportDataEvent
 * holding a localized summary, which onExceptionThrown also posts with a null title and message.
 */
package com.michaelflisar.socialcontactphotosync.jobs;

import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.androknife2.jobs.BaseJob;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.db.dao.ManualNetworkContact;
import com.michaelflisar.socialcontactphotosync.events.ManualNetworkContactEvent;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.networks.utils.FacebookUtil;
import com.michaelflisar.socialcontactphotosync.networks.utils.ManualNetworkManager;
import com.michaelflisar.socialcontactphotosync.utils.ContactsUtil;
import com.michaelflisar.swissarmy.logging.L;
import com.path.android.jobqueue.Params;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImportDataJob extends BaseJob
{
    public static final int PRIORITY = 1;
    public static final String BASE_KEY = ImportDataJob.class.getName();

    private ContactType mType;
    private int mMenuId;
    private String mData;
    private boolean mDataIsHtmlData;

    public ImportDataJob(ContactType type, int menuId, String data, boolean isHtmlImport)
    {
        // The job key is BASE_KEY plus "|" and the menu id, so a CSV import and an HTC import get
        // different keys.
        super(new Params(PRIORITY), BASE_KEY + "|" + menuId);
        this.mType = type;
        this.mMenuId = menuId;
        this.mData = data;
        this.mDataIsHtmlData = isHtmlImport;
    }

    @Override
    protected void onInternalRun()
    {
        if (mMenuId == R.id.menu_import_csv)
        {
            String csvData = mDataIsHtmlData ? parseHtmlData() : mData;
            // Empty lines are kept in this array, so lines.length and the progress count include
            // them.
            String[] lines = csvData.split("\n");
            List<String> errorLines = new ArrayList<>();
            int added = 0;
            int alreadyExist = 0;
            for (int i = 0; i < lines.length; i++)
            {
                String[] name_and_url = lines[i].split(";");
                // Empty lines count neither as errors nor as imports, but they still produce a
                // progress event below.
                if (lines[i].length() != 0)
                {
                    boolean hasError = false;
                    if (name_and_url.length == 2 && name_and_url[1].length() != 0)
                    {
                        String name = name_and_url[0];
                        String url = name_and_url[1];
                        if (mType == BaseDef.TypeFacebook)
                        {
                            // For Facebook the url is resolved to an id, which replaces url, so
                            // both the existence check and the stored contact use the id.
                            GetFacebookDataJob.FacebookDataEvent data = FacebookUtil.parseFacebookData(url);
                            if (data.error)
                            {
                                hasError = true;
                                L.d(ImportDataJob.class, "Error: " + data.errorMsg + " (" + url + ")");
                                errorLines.add(lines[i]);
                            }
                            url = data.id;
                        }

                        if (!hasError)
                        {
                            if (ManualNetworkManager.exists(mType, url))
                            {
                                alreadyExist++;
                            }
                            else
                            {
                                ManualNetworkContact contact;
                                // Only Facebook and Url types are handled: Url also passes the url
                                // as the last argument, Facebook passes null, and any other type
                                // throws and ends the loop.
                                if (mType == BaseDef.TypeFacebook)
                                    contact = new ManualNetworkContact(null, BaseDef.Facebook, url, name, false, null);
                                else if (mType == BaseDef.TypeUrl)
                                    contact = new ManualNetworkContact(null, BaseDef.Url, url, name, false, url);
                                else
                                    throw new RuntimeException("Type not handled!");
                                MainApp.getDS().insert(contact);
                                BusProvider.getInstance().post(new ManualNetworkContactEvent(contact, true));
                                added++;
                            }
                        }
                    } else
                    {
                        errorLines.add(lines[i]);
                        L.d(ImportDataJob.class, "Error because there are too many items in this line!");
                    }

                }
                // The index is zero-based, so the last event for five lines is (4, 5).
                BusProvider.getInstance().post(new ImportDataUpdateEvent(i, lines.length));
            }
            L.d(this, "Import CSV: " + lines.length + "|added=" + added + "|errors=" + errorLines.size() + "|alreadyExist=" + alreadyExist);
            // The format arguments are, in order, added, alreadyExist and the error count.
            String info = MainApp.get().getString(R.string.import_csv_finished_with_result, added, alreadyExist, errorLines.size());
            postResult(new ImportDataEvent(mType, mMenuId, R.string.import_csv, info, mDataIsHtmlData));
        } else if (mMenuId == R.id.menu_import_htc)
        {
            // Every HTC entry is stored as a Facebook contact, whatever mType is.
            Map<String, String> results = ContactsUtil.loadHTCData();
            int added = 0;
            int alreadyExist = 0;
            Iterator<Map.Entry<String, String>> iterator = results.entrySet().iterator();
            while (iterator.hasNext())
            {
                Map.Entry<String, String> data = iterator.next();
                String name = data.getKey();
                String url = data.getValue();
                if (ManualNetworkManager.exists(BaseDef.TypeFacebook, url))
                {
                    alreadyExist++;
                } else
                {
                    ManualNetworkContact contact = new ManualNetworkContact(null, BaseDef.Facebook, url, name, false, null);
                    MainApp.getDS().insert(contact);
                    BusProvider.getInstance().post(new ManualNetworkContactEvent(contact, true));
                    added++;
                }
                // Removing each entry empties the map returned by loadHTCData as it is consumed.
                iterator.remove();
            }
            L.d(this, "Import HTC: " + "|added=" + added + "|alreadyExist=" + alreadyExist);
            String info = MainApp.get().getString(R.string.import_htc_finished_with_result, added, alreadyExist);
            postResult(new ImportDataEvent(mType, mMenuId, R.string.import_htc, info, mDataIsHtmlData));
        } else
            throw new RuntimeException("Unknown ID!");
    }

    private String parseHtmlData()
    {
        if (mType == BaseDef.TypeFacebook)
        {
            String data = mData.substring(1, mData.length() - 1);
            data = data.replaceAll("\\\\u003C", "<");
            data = data.replaceAll("\\\\u003E", ">");
            data = data.replace("\\\"", "\"");
            data = removeTag(data, "head", true);
            data = cleanString(data);

            List<String> matches = new ArrayList<>();

            // Without DOTALL, "." does not cross line breaks, so a div whose content spans a
            // newline is not matched.
            Pattern pattern = Pattern.compile("<div class=\"[^\"]*?fsl fwb fcb[^\"]*?\">(.*?)</div>");
            Matcher matcher = pattern.matcher(data);
            while (matcher.find())
                matches.add(matcher.group());

            StringBuilder sb = new StringBuilder();
            L.d(this, "Matches: " + matches.size());
            int added = 0;
            for (int i = 0; i < matches.size(); i++)
            {
                String url = getProfileUrlFrom_fsl_fwb_fcb_Div(matches.get(i));
                String name = getNameFrom_fsl_fwb_fcb_Div(matches.get(i));
                L.d(this, "Match - fsl_fwb_fcb: " + matches.get(i));
                L.d(this, "Match - Name: " + name);
                L.d(this, "Match - Url: " + url);
                // Divs with no friends-tab profile link are dropped; the newline is added only
                // between entries, so the result has no trailing empty line.
                if (url != null && url.length() > 0)
                {
                    if (added > 0)
                        sb.append("\n");
                    sb.append(name).append(";").append(url);
                    added++;
                }
            }
            L.d(this, "CSV Matches: " + added);
            return sb.toString();
        } else
            return mData;
    }

    // ------------------
    // REGEXP UTIL
    // ------------------

    private String cleanString(String in)
    {
        // The text is round-tripped through UTF-8 bytes; if that throws, the input is returned
        // unchanged.
        String out = in;
        try
        {
            byte[] b = in.getBytes("UTF-8");
            out = new String(b, "UTF-8");
        } catch (UnsupportedEncodingException e)
        {
            L.e(this, e);
        }
        return out;
    }

    /**
     * Only a bare "<tagName>" without attributes matches, and the body must be on one line.
     * Example: "<head><title>x</title></head>" becomes "<head></head>" when nested is true, and ""
     * when it is false.
     */
    private String removeTag(String text, String tagName, boolean nested)
    {
        String closeName = "</" + tagName + ">";
        if (nested)
            text = text.replaceAll("<" + tagName + ">.*?" + closeName, "<" + tagName + ">" + closeName);
        else
            text = text.replaceAll("<" + tagName + ">.*?" + closeName, "");
        return text;
    }

    private static String getProfileUrlFrom_fsl_fwb_fcb_Div(String input)
    {
        String sPattern = ".*href=\"https://www.facebook.com/(.*)\\?.*=friends_tab\".*";
        Pattern pattern = Pattern.compile(sPattern);
        Matcher matcher = pattern.matcher(input);
        if (matcher.find())
            return "https://www.facebook.com/" + matcher.group(1);
        else
            return null;
    }

    private static String getNameFrom_fsl_fwb_fcb_Div(String input)
    {
        // The greedy leading ".*" selects the last "<a href" that still allows a match, and the
        // group is its text up to the last "</a>".
        Pattern pattern = Pattern.compile(".*<a href=\".*\">(.*)</a>.*");
        Matcher matcher = pattern.matcher(input);
        if (matcher.find())
            return matcher.group(1);
        else
            return null;
    }

    @Override
    protected void onExceptionThrown(Throwable error)
    {
        super.onExceptionThrown(error);
        // A null title and message is how listeners can tell this failure result apart from a
        // finished import.
        postResult(new ImportDataEvent(mType, mMenuId, null, null, mDataIsHtmlData));
    }

    // -------------------
    // EVENTS
    // -------------------

    public static class ImportDataUpdateEvent
    {
        /**
         * Zero-based index of the line just processed; count is the total number of lines,
         * including empty ones.
         */
        public int index;
        public int count;

        public ImportDataUpdateEvent(int index, int count)
        {
            this.index = index;
            this.count = count;
        }
    }

    public static class ImportDataEvent
    {
        public ContactType type;
        public int menuId;
        public String message;
        /**
         * String resource id of the import's title; null when the job failed.
         */
        public Integer title;
        public boolean dataIsHtmlData;

        public ImportDataEvent(ContactType type, int menuId, Integer title, String message, boolean dataIsHtmlData)
        {
            this.type = type;
            this.menuId = menuId;
            this.message = message;
            this.title = title;
            this.dataIsHtmlData = dataIsHtmlData;
        }
    }
}

/*
 * Parses a Facebook data string in the background and posts the parsed result straight to the
 * event bus. If an exception is thrown, an error FacebookDataEvent is posted instead. Static
 * helpers pull runs of digits out of a string.
 */
package com.michaelflisar.socialcontactphotosync.jobs;

import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.androknife2.jobs.BaseJob;
import com.michaelflisar.socialcontactphotosync.networks.utils.FacebookUtil;
import com.path.android.jobqueue.Params;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetFacebookDataJob extends BaseJob
{
    public final static int PRIORITY = 1;
    public final static String KEY = GetFacebookDataJob.class.getName();

    private String mData;

    public GetFacebookDataJob(String data)
    {
        // Every instance shares the same fixed key, unlike the jobs keyed per item or mode.
        super(new Params(PRIORITY), KEY);

        mData = data;
    }

    @Override
    protected void onInternalRun()
    {
        // Posts through BusProvider directly rather than through postResult, so listeners receive
        // whatever parseFacebookData returns.
        BusProvider.getInstance().post(FacebookUtil.parseFacebookData(mData));
    }

    public static String getFirstNumber(String string)
    {
        // Returns the first digit run, or null when there is none, e.g. "id=12&x=345" gives "12"
        // and "abc" gives null.
        String result = null;
        List<String> numbers = getNumbers(string);
        if (numbers.size() > 0)
            result = numbers.get(0);
        return result;
    }

    /**
     * Only digits count, so signs and decimal points split the runs, e.g. "-3.14" yields "3" and
     * "14".
     */
    public static List<String> getNumbers(String string)
    {
        // collects all digit sequences in order of appearance
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(string);
        ArrayList<String> numbers = new ArrayList<>();
        while (matcher.find())
            numbers.add(matcher.group());
        return numbers;
    }

    @Override
    protected void onExceptionThrown(Throwable t)
    {
        super.onExceptionThrown(t);
        // Two String arguments select the error constructor. errorUrl stays null, and id, name and
        // imageUrl are left unset.
        postResult(new FacebookDataEvent(t.getMessage(), null));
    }

    public static class FacebookDataEvent
    {
        public boolean error;
        public String errorMsg, errorUrl;
        public String id, name, imageUrl;

        public FacebookDataEvent(String errorMsg, String errorUrl)
        {
            this.error = true;
            this.errorMsg = errorMsg;
            this.errorUrl = errorUrl;
        }

        public FacebookDataEvent(String id, String name, String imageUrl)
        {
            this.error = false;
            this.errorMsg = null;
            this.id = id;
            this.name = name;
            this.imageUrl = imageUrl;
        }
    }
}

/*
 * Works out the similar items for one phone contact in the background and posts them as a
 * CalcSimilEvent. A preference picks the strategy. Database mode calculates and stores simils only
 * when they are not yet present, then reads them back. Memory mode calculates them afresh on each
 * run. A failure is reported as an error event holding the exception message, and a successful run
 * logs its duration.
 */
package com.michaelflisar.socialcontactphotosync.jobs;

import com.michaelflisar.androknife2.jobs.BaseJob;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.entities.PhoneContact;
import com.michaelflisar.socialcontactphotosync.interfaces.ISimilItem;
import com.michaelflisar.socialcontactphotosync.utils.SimilUtils;
import com.michaelflisar.swissarmy.logging.L;
import com.path.android.jobqueue.Params;

import java.util.ArrayList;
import java.util.List;

public class CalcSimilsJob extends BaseJob
{
    public final static int PRIORITY = 1;
    public final static String BASE_KEY = CalcSimilsJob.class.getName();

    /**
     * The key is built from the contact id, so jobs for different contacts get different keys.
     */
    public static String getKey(PhoneContact contact)
    {
        return BASE_KEY + "|" + contact.getId();
    }

    private PhoneContact mContact;

    public CalcSimilsJob(PhoneContact contact)
    {
        super(new Params(PRIORITY), getKey(contact));

        mContact = contact;
    }

    @Override
    protected void onInternalRun()
    {
        long time1 = System.currentTimeMillis();
        L.d(this, "Mode: " + (MainApp.getPrefs().calcSimilsInMemory() ? "IN MEMORY" : "IN DATABASE"));

        if (!MainApp.getPrefs().calcSimilsInMemory())
        {
            // Skips the calculation when simils already exist for this contact, so later runs only
            // read what is stored.
            if (!SimilUtils.areSimilsCalculated(mContact))
                SimilUtils.calcDBSimils(mContact, true);
            List<ISimilItem> simils = SimilUtils.getDBSimils(mContact, null, false);
            // Posted with postResultNoCache, unlike the in-memory branch, which uses postResult.
            postResultNoCache(new CalcSimilEvent(simils));
        }
        else
        {
            ArrayList<ISimilItem> simils = SimilUtils.calcSimils(mContact, true);
            postResult(new CalcSimilEvent(simils));
        }

        long dt = (System.currentTimeMillis() - time1);
        // Formats milliseconds as seconds with three decimals, e.g. 1234 ms logs "1.234s" and 5 ms
        // logs "0.005s".
        L.d(this, String.format("%d.%03ds", dt / 1000, dt % 1000));
    }

    @Override
    protected void onExceptionThrown(Throwable t)
    {
        super.onExceptionThrown(t);
        // The exception message may be null, so an error event can have error set to true with a
        // null errorMsg.
        postResult(new CalcSimilEvent(t.getMessage()));
    }

    /**
     * The constructor used sets the flag: an error event carries a message and a null list, and a
     * success event carries the list with no message.
     */
    public static class CalcSimilEvent
    {
        public boolean error;
        public String errorMsg;
        public List<ISimilItem> simils;

        public CalcSimilEvent(String errorMsg)
        {
            this.error = true;
            this.errorMsg = errorMsg;
            this.simils = null;
        }

        public CalcSimilEvent(List<ISimilItem> simils)
        {
            this.error = false;
            this.errorMsg = null;
            this.simils = simils;
        }
    }

    public static class CalcSimilProgressEvent
    {
        public int counter, total;

        public CalcSimilProgressEvent(int counter, int total)
        {
            this.counter = counter;
            this.total = total;
        }
    }
}

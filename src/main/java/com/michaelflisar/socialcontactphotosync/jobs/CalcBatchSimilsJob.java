/*
 * Builds one similarity result per phone contact in a background job, sorts the results and
 * publishes them. A stored preference picks the mode. In memory, each contact reuses a cached
 * CalcSimilsJob.CalcSimilEvent or computes its similarity items directly. In database, stored
 * similarity data is cleared first, then each contact's best match is computed inside a
 * transaction. A progress event goes on the bus after each contact, the sorted list goes out
 * through postResult, and a thrown exception becomes an error event instead.
 */
package com.michaelflisar.socialcontactphotosync.jobs;

import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.androknife2.jobs.BaseJob;
import com.michaelflisar.androknife2.utils.Tools;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.BestSimilData;
import com.michaelflisar.socialcontactphotosync.entities.BatchSimilItem;
import com.michaelflisar.socialcontactphotosync.entities.PhoneContact;
import com.michaelflisar.socialcontactphotosync.interfaces.ISimilItem;
import com.michaelflisar.socialcontactphotosync.utils.SimilUtils;
import com.michaelflisar.swissarmy.logging.L;
import com.path.android.jobqueue.Params;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

public class CalcBatchSimilsJob extends BaseJob
{
    public final static int PRIORITY = 1;
    public final static String KEY = CalcBatchSimilsJob.class.getName();

    /**
     * Held by reference and read by index; its size fixes the number of progress events.
     */
    private List<PhoneContact> mContacts;

    public CalcBatchSimilsJob(List<PhoneContact> contacts)
    {
        super(new Params(PRIORITY), KEY);

        mContacts = contacts;
    }

    @Override
    protected void onInternalRun()
    {
        long time1 = System.currentTimeMillis();
        L.d(this, "Mode: " + (MainApp.getPrefs().calcSimilsInMemory() ? "IN MEMORY" : "IN DATABASE"));

        // Puts items that have a best match before items without one, and compares two best
        // matches by their own compareTo; two items without a best match count as equal.
        final Comparator compBest = new Comparator<BatchSimilItem>() {

            public int compare(BatchSimilItem i1, BatchSimilItem i2) {
                ISimilItem i2Best = i2.getBestSimilItem(false);
                ISimilItem i1Best = i1.getBestSimilItem(false);
                if (i2Best == null && i1Best == null)
                    return 0;
                else if (i2Best == null && i1Best != null)
                    return -1;
                else if (i2Best != null && i1Best == null)
                    return 1;
                return i1Best.compareTo(i2Best);
            }
        };

        final int total = mContacts.size();
        final List<BatchSimilItem> items = new ArrayList<>();

        if (MainApp.getPrefs().calcSimilsInMemory())
        {
            for (int i = 0; i < total; i++)
            {
                // The cache is keyed per contact. On a miss the similarities are computed here,
                // but the shown code does not store them back into the cache.
                CalcSimilsJob.CalcSimilEvent event = (CalcSimilsJob.CalcSimilEvent) MainApp.getCached(CalcSimilsJob.getKey(mContacts.get(i)));
                if (event == null)
                {
                    ArrayList<ISimilItem> simils = SimilUtils.calcSimils(mContacts.get(i), false);
                    event = new CalcSimilsJob.CalcSimilEvent(simils);
                }
                items.add(new BatchSimilItem(mContacts.get(i), event.simils));
                // The counter is the zero-based index, so three contacts post 0/3, 1/3 and 2/3 and
                // never 3/3.
                BusProvider.getInstance().post(new CalcBatchSimilProgressEvent(i, total));

                // Logs memory use at indices 0, 100, 200 and so on, keeping the log short on large
                // contact lists.
                if (i % 100 == 0)
                    L.d(CalcBatchSimilsJob.class, "Memory: " + Tools.getMemoryData(MainApp.get()));
            }
            Collections.sort(items, compBest);
        }
        else
        {
            // Runs before the transaction is queued, so the per-contact database calculations
            // start from an emptied store.
            SimilUtils.clearDBCacheAndDeleteSimils(false);
            MainApp.addTransaction(new Callable<Boolean>() {
                @Override
                public Boolean call()
                {
                    for (int i = 0; i < total; i++)
                    {
                        BestSimilData best = SimilUtils.calcDBSimils(mContacts.get(i), false);
                        items.add(new BatchSimilItem(mContacts.get(i), best));
                        BusProvider.getInstance().post(new CalcBatchSimilProgressEvent(i, total));

                        if (i % 100 == 0)
                            L.d(CalcBatchSimilsJob.class, "Memory: " + Tools.getMemoryData(MainApp.get()));
                    }
                    Collections.sort(items, compBest);
                    return true;
                }
            });
        }
        long dt = (System.currentTimeMillis() - time1);
        // Prints the elapsed milliseconds as seconds with three decimals, so 1234 ms gives
        // "1.234s" and 5 ms gives "0.005s".
        L.d(this, String.format("%d.%03ds", dt / 1000, dt % 1000));

        postResult(new CalcBatchSimilEvent(items));
    }

    @Override
    protected void onExceptionThrown(Throwable t)
    {
        super.onExceptionThrown(t);
        // The error event carries only the throwable's message, which is null when the exception
        // has none, and its item list is null.
        postResult(new CalcBatchSimilEvent(t.getMessage()));
    }

    public class CalcBatchSimilProgressEvent
    {
        public int counter, total;

        public CalcBatchSimilProgressEvent(int counter, int total)
        {
            this.counter = counter;
            this.total = total;
        }
    }

    /**
     * The error flag tells the two forms apart: an error event holds only a message, and a success
     * event holds only the sorted items.
     */
    public class CalcBatchSimilEvent
    {
        public boolean error;
        public String errorMsg;
        public List<BatchSimilItem> items;

        public CalcBatchSimilEvent(String errorMsg)
        {
            this.error = true;
            this.errorMsg = errorMsg;
            this.items = null;
        }

        public CalcBatchSimilEvent(List<BatchSimilItem> items)
        {
            this.error = false;
            this.errorMsg = null;
            this.items = items;
        }
    }
}

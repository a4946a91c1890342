/*
 * Robolectric tests of androknife2 behaviour that the app depends on. They cover bus delivery on
 * the main thread, an activity's event queue holding events while paused, a job caching its result
 * and then refusing a non-forced start, and TouchUtil telling taps from swipes and cancels. The
 * tests share the BusProvider singleton, so each one unregisters its subscriber before asserting.
 */
package com.michaelflisar.androknife2;

import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;

import com.michaelflisar.androknife2.baseClasses.BaseActivity;
import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.androknife2.jobs.BaseJob;
import com.michaelflisar.androknife2.utils.TouchUtil;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.entities.PhoneContact;
import com.michaelflisar.socialcontactphotosync.jobs.CalcAutoSyncedContactsJob;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AndroknifeBusJobTest
{
    static class TestEvent
    {
    }

    /**
     * Records each event its queue hands to onEventDeliveration. Events reach the queue through
     * handleEvent, which the test shows holding them while the activity is paused.
     */
    public static class QueueActivity extends BaseActivity
    {
        final List<Object> delivered = new ArrayList<>();

        @Override
        protected int getContentViewResId()
        {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            // The queue is set after super.onCreate, and the bus delivers TestEvent to its
            // @Subscribe method.
            setEventQueue(new EventQueue()
            {
                @Override
                public void onEventDeliveration(Object evt)
                {
                    delivered.add(evt);
                }

                @Subscribe
                public void onTestEvent(TestEvent event)
                {
                    handleEvent(event);
                }
            });
        }
    }

    @Test
    public void eventPostedFromBackgroundThreadReachesSubscriberOnMainThread() throws Exception
    {
        final List<Thread> threads = new ArrayList<>();
        Object subscriber = new Object()
        {
            @Subscribe
            public void onTestEvent(TestEvent event)
            {
                threads.add(Thread.currentThread());
            }
        };
        BusProvider.getInstance().register(subscriber);
        Thread poster = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                BusProvider.getInstance().post(new TestEvent());
            }
        });
        poster.start();
        // join makes sure the post has happened. Idling the main looper then runs any delivery
        // that was queued to the main thread.
        poster.join();
        shadowOf(Looper.getMainLooper()).idle();
        BusProvider.getInstance().unregister(subscriber);
        // Exactly one call is expected, and it must have run on the main thread rather than the
        // posting thread.
        assertEquals(Collections.singletonList(Looper.getMainLooper().getThread()), threads);
    }

    @Test
    public void eventQueueHoldsEventsWhilePausedAndDeliversThemOnResume()
    {
        ActivityController<QueueActivity> controller = Robolectric.buildActivity(QueueActivity.class).create().start().resume();
        QueueActivity activity = controller.get();
        // The event is posted while the activity is paused, so it must be held and not delivered.
        controller.pause();
        TestEvent event = new TestEvent();
        BusProvider.getInstance().post(event);
        assertTrue(activity.delivered.isEmpty());
        controller.resume();
        // Resuming delivers the held event exactly once.
        assertEquals(Collections.<Object>singletonList(event), activity.delivered);
        controller.pause().stop().destroy();
        BusProvider.getInstance().post(new TestEvent());
        // After destroy a new post is not delivered, so the count stays at 1.
        assertEquals(1, activity.delivered.size());
    }

    @Test
    public void jobResultIsCachedUnderItsKeyAndStartWithoutForceThenRefuses() throws Exception
    {
        // Clears results cached by earlier tests, which would otherwise affect the start checks
        // and the cache lookup below.
        BaseJob.clearCachedResults();
        final List<Object> received = new ArrayList<>();
        Object subscriber = new Object()
        {
            @Subscribe
            public void onResult(CalcAutoSyncedContactsJob.CalcAutoSyncedContactsEvent event)
            {
                received.add(event);
            }
        };
        BusProvider.getInstance().register(subscriber);

        // start(true) forces a run, here on an empty list of phone contacts.
        assertTrue(new CalcAutoSyncedContactsJob(new ArrayList<PhoneContact>()).start(true));
        // Polls for up to 10 s, sleeping 20 ms and then idling the main looper so a result posted
        // to the main thread can arrive.
        long end = System.currentTimeMillis() + 10000;
        while (received.isEmpty() && System.currentTimeMillis() < end)
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        BusProvider.getInstance().unregister(subscriber);
        assertEquals(1, received.size());
        CalcAutoSyncedContactsJob.CalcAutoSyncedContactsEvent event = (CalcAutoSyncedContactsJob.CalcAutoSyncedContactsEvent) received.get(0);
        // An empty contact list gives a count of 0.
        assertEquals(0, event.countInActivatedNetworks);
        // The delivered event is also cached under the job's KEY.
        assertEquals(event, MainApp.getCached(CalcAutoSyncedContactsJob.KEY));

        // With the result cached, a start without force returns false.
        assertFalse(new CalcAutoSyncedContactsJob(new ArrayList<PhoneContact>()).start(false));
    }

    // only a tap starts the click timer: a swipe or a touch that the parent cancels is no click
    @Test
    public void touchUtilClicksOnTapOnlyNotOnSwipeOrCancel()
    {
        // A one-element array serves as a counter the anonymous class can change.
        final int[] clicks = {0};
        TouchUtil.TouchInfo info = new TouchUtil.TouchInfo(RuntimeEnvironment.getApplication())
        {
            @Override
            public boolean onLongPress()
            {
                return false;
            }

            @Override
            public boolean onClick()
            {
                clicks[0]++;
                return true;
            }
        };
        // swipe right, cancel, tap
        for (int[] end : new int[][]{{MotionEvent.ACTION_UP, 200}, {MotionEvent.ACTION_CANCEL, 0}, {MotionEvent.ACTION_UP, 0}})
        {
            // Each gesture is a DOWN at x 0 followed by its end action at x end[1], so an UP at
            // 200 is a swipe right.
            TouchUtil.check(info, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            TouchUtil.check(info, MotionEvent.obtain(0, 0, end[0], end[1], 0, 0));
            // Waiting 2 s gives the click timer time to fire before the next gesture starts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        // Only the final plain tap counts as a click.
        assertEquals(1, clicks[0]);
    }
}

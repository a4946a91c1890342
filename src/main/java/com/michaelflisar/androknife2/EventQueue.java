/*
 * Holds events back while paused and delivers them in arrival order on resume, using a FIFO queue
 * and a pause flag. Each instance registers on the shared bus when built and must call onDestroy
 * to unregister. Subclasses handle delivery in onEventDeliveration.
 */
package com.michaelflisar.androknife2;

import com.michaelflisar.androknife2.bus.BusProvider;

import java.util.LinkedList;
import java.util.Queue;

public abstract class EventQueue {

    private Queue<Object> mQueue;

    private boolean mIsPaused;

    public EventQueue()
    {
        mQueue = new LinkedList<>();
        // Starts paused, so events that arrive before the first onResume are queued.
        mIsPaused = true;
        BusProvider.getInstance().register(this);
    }

    public void handleEvent(Object event)
    {
        if (!mIsPaused)
        {
            onEventDeliveration(event);
        }
        else
        {
            mQueue.add(event);
        }
    }

    /**
     * While paused, events passed here are dropped, not queued.
     */
    public void handleEventNoQueuing(Object event)
    {
        if (!mIsPaused)
        {
            onEventDeliveration(event);
        }
    }

    public void onResume()
    {
        // The flag is cleared before draining, so an event handled during delivery goes straight
        // through rather than into the queue.
        mIsPaused = false;
        while (!mQueue.isEmpty()) {
            Object event = mQueue.poll();
            onEventDeliveration(event);
        }
    }

    public void onPause()
    {
        mIsPaused = true;
    }

    public void onDestroy()
    {
        BusProvider.getInstance().unregister(this);
    }

    public abstract void onEventDeliveration(Object evt);
}

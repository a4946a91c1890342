package com.michaelflisar.androknife2.utils;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;

import com.michaelflisar.swissarmy.logging.L;

import java.util.ArrayList;
import java.util.List;

/**
 * Helperclass to detect different touch-modes:
 * - LongPress
 * - Click
 * - Swipe
 */

public class TouchUtil
{
    public enum Touch
    {
        Down,
        Up
    }

    public enum TouchEvent
    {
        SwipeLeft,
        SwipeRight,
        SwipeUp,
        SwipeDown,
        LongPress,
        Click,
        DoubleClick
    }

    /**
     * Holds the state of one touch sequence between calls to check(). The Handler binds to the
     * looper of the constructing thread, so this must be created on a thread with a Looper,
     * normally the UI thread. Both runnables then run there.
     */
    public static abstract class TouchInfo
    {
        final Handler handler = new Handler();
        Runnable longPressRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // A long press cancels any pending delayed click, so the two callbacks never both
                // fire from one timer run.
                handler.removeCallbacks(clickRunnable);
                if (onLongPress())
                {
                    setActionHandled();
                }
            }
        };

        Runnable clickRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                if (onClick())
                {
                    setActionHandled();
                }
            }
        };

        protected float firstX;
        protected float firstY;
        protected float lastX;
        protected float lastY;
        protected int minDistanceForSwipe;
        protected int minTimeLongPress;
        protected int maxTimeDoubleClick;
        protected int minTimeClickWait;

        protected long secondLastDown = 0, lastDown = 0;
        protected boolean actionHandled = false;

        /**
         * The defaults are a 20 dp swipe distance and 1000 ms for long press, double click and
         * click wait.
         */
        public TouchInfo(Context context)
        {
            minDistanceForSwipe = Tools.convertDpToPixel(20, context);
            minTimeLongPress = 1000;
            maxTimeDoubleClick = 1000;
            minTimeClickWait = 1000;
        }

        public TouchInfo setMinDistanceForSwipe(Context context, int distance, boolean convertFromDP)
        {
            if (convertFromDP)
                minDistanceForSwipe = Tools.convertDpToPixel(distance, context);
            else
                minDistanceForSwipe = distance;
            return this;
        }

        public TouchInfo setMinTimeLongPress(int milliseconds)
        {
            minTimeLongPress = milliseconds;
            return this;
        }

        public TouchInfo setMinTimeClickWait(int milliseconds)
        {
            minTimeClickWait = milliseconds;
            return this;
        }

        public TouchInfo setMaxTimeDoubleClick(int milliseconds)
        {
            maxTimeDoubleClick = milliseconds;
            return this;
        }

        /**
         * LongPress Handler
         *
         * @return true, when an onLongPress was detected and handled
         */
        public abstract boolean onLongPress();

        /**
         * Handler for Click (no longpress started in the meantime)
         * Notice that onCLick is only called after a delay of minTimeClickWait, so that
         * a possible dblClick can be detected
         *
         * @return true, when an Click was detected and handled
         */
        public abstract boolean onClick();

        /**
         * One of the previous actions was handled
         */
        public void setActionHandled()
        {
            actionHandled = true;
        }

        /**
         * Should be called at onTouchEvent DOWN
         * with this info, you can check when the next
         * actionHandled() call really is a new call or just a duplicated call
         */
        public void resetActionHandled()
        {
            actionHandled = false;
        }

        /**
         * Was there an Action (Click, Swipe, ...) handled.
         * This can also be a duplicated call.
         * Check using resetActionHandled when you need to know this
         *
         * @return true, when an action was handled since the last reset
         */
        public boolean actionHandled()
        {
            return actionHandled;
        }

        @Override
        public String toString()
        {
            return String.format("TouchInfo { firstX=%f, firstY=%f," +
                            "lastX=%f, lastY=%f }",
                    firstX, firstY, lastX, lastY);
        }
    }

    /**
     * ACTION_MASK strips the pointer index bits. Returns null for MOVE and any other action.
     */
    public static Touch checkTouch(MotionEvent event)
    {
        Touch touch = null;
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                touch = Touch.Down;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                touch = Touch.Up;
                break;
        }
        return touch;
    }

    public static List<TouchEvent> check(TouchInfo infoStore, MotionEvent event)
    {
        List<TouchEvent> list = new ArrayList<>();

        int type = event.getAction() & MotionEvent.ACTION_MASK;
        switch (type)
        {
            case MotionEvent.ACTION_DOWN:
                // reset action flag so that next actions for this touch can be detected
                infoStore.resetActionHandled();
                // fill lastDown and secondLastDown
                infoStore.secondLastDown = infoStore.lastDown;
                // secondLastDown starts at 0, so the first down gives a huge gap and never counts
                // as a double click.
                infoStore.lastDown = System.currentTimeMillis();
                // set Touch, so that we know where we started
                infoStore.firstX = event.getX();
                infoStore.firstY = event.getY();
                // check for double click
                if (Math.abs(infoStore.lastDown - infoStore.secondLastDown) < infoStore.maxTimeDoubleClick)
                    list.add(TouchEvent.DoubleClick);
                // start LongPress Timer
                infoStore.handler.postDelayed(infoStore.longPressRunnable, infoStore.minTimeLongPress);
                // remove click timer! (only one at a time is possible)
                infoStore.handler.removeCallbacks(infoStore.clickRunnable);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
            // MOVE runs the same checks, so LongPress and swipe events can be reported again on
            // every move. That is why actionHandled() exists.
            case MotionEvent.ACTION_MOVE: // moves are evaluated as well, without touching the timers
                if (type != MotionEvent.ACTION_MOVE)
                {
                    // remove possible runnables!
                    infoStore.handler.removeCallbacks(infoStore.longPressRunnable);
                    infoStore.handler.removeCallbacks(infoStore.clickRunnable);

                    // start Click timer if the touch was lifted (not cancelled) in time and not moved to a swipe
                    long currentTime = System.currentTimeMillis();
                    // The click timer only starts if the finger was lifted within minTimeClickWait
                    // and moved no more than minDistanceForSwipe on either axis. onClick then
                    // fires minTimeClickWait later, unless a new down cancels it.
                    if (type == MotionEvent.ACTION_UP && Math.abs(infoStore.lastDown - currentTime) < infoStore.minTimeClickWait
                            && Math.max(Math.abs(event.getX() - infoStore.firstX), Math.abs(event.getY() - infoStore.firstY)) <= infoStore.minDistanceForSwipe)
                    {
                        infoStore.handler.postDelayed(infoStore.clickRunnable, infoStore.minTimeClickWait);
                    }
                }

                // stop touch, so that we know the last state
                infoStore.lastX = event.getX();
                infoStore.lastY = event.getY();

                // now decide!
                long timeSpent = System.currentTimeMillis() - infoStore.lastDown;
                float diffX = infoStore.lastX - infoStore.firstX;
                float diffY = infoStore.lastY - infoStore.firstY;
                L.d(TouchUtil.class, "deltaTime=" + timeSpent + "|deltaX=" + diffX + "|deltaY=" + diffY);

                // a longpress started some time ago?
                if (timeSpent > infoStore.minTimeLongPress)
                {
                    list.add(TouchEvent.LongPress);
                }
                // a click started some time ago?
                if (timeSpent < infoStore.minTimeLongPress && type == MotionEvent.ACTION_UP)
                {
                    list.add(TouchEvent.Click);
                }
                // let's check if we did a swipe in the meantime
                if (Math.abs(diffX) > Math.abs(diffY))
                {
                    if (Math.abs(diffX) > infoStore.minDistanceForSwipe)
                    {
                        if (diffX > 0)
                        {
                            list.add(TouchEvent.SwipeRight);
                        } else
                        {
                            list.add(TouchEvent.SwipeLeft);
                        }
                    }
                } else
                {
                    if (Math.abs(diffY) > infoStore.minDistanceForSwipe)
                    {
                        // Screen y grows downward, so a positive diffY is a downward swipe.
                        if (diffY > 0)
                        {
                            list.add(TouchEvent.SwipeDown);

                        } else
                        {
                            list.add(TouchEvent.SwipeUp);
                        }
                    }
                }
                break;
        }
        return list;
    }

    public static TouchEvent getSwipe(List<TouchEvent> events)
    {
        // The order only matters for lists holding more than one swipe. check() never produces
        // such a list.
        if (events.contains(TouchEvent.SwipeLeft))
            return TouchEvent.SwipeLeft;
        else if (events.contains(TouchEvent.SwipeRight))
            return TouchEvent.SwipeRight;
        else if (events.contains(TouchEvent.SwipeUp))
            return TouchEvent.SwipeUp;
        else if (events.contains(TouchEvent.SwipeDown))
            return TouchEvent.SwipeDown;
        else
            return null;
    }
}

/*
 * Dialog fragment base whose subclasses build the dialog in onHandleCreateDialog, with helpers
 * that show it through an activity's support fragment manager, and which forwards resume, pause
 * and destroy to an optional event queue. The queue is resumed after super.onResume, and it is
 * paused and destroyed before the matching super call.
 */
package com.michaelflisar.androknife2.baseClasses;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.michaelflisar.androknife2.EventQueue;

public abstract class BaseDialogFragment extends DialogFragment
{
    private EventQueue mEventQueue = null;

    public abstract Dialog onHandleCreateDialog(Bundle savedInstanceState);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        return onHandleCreateDialog(savedInstanceState);
    }

    public void setEventQueue(EventQueue eventQueue)
    {
        mEventQueue = eventQueue;
    }

    public void show(FragmentActivity activity)
    {
        // Without a tag the runtime class name is used, so two dialogs of the same class share one
        // tag.
        show(activity, getClass().getName());
    }

    public void show(FragmentActivity activity, String tag)
    {
        show(activity.getSupportFragmentManager(), tag);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (mEventQueue != null)
            mEventQueue.onResume();
    }

    @Override
    public void onPause()
    {
        if (mEventQueue != null)
            mEventQueue.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        if (mEventQueue != null)
            mEventQueue.onDestroy();
        super.onDestroy();
    }
}

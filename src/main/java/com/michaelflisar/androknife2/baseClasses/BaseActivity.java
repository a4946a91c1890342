/*
 * Base activity that sets the layout its subclass names, injects ButterKnife views into itself,
 * tracks whether it is paused and forwards resume, pause and destroy to an optional event queue
 * set through setEventQueue. The paused flag starts true, so isPaused is true until the first
 * onResume, and a queue set after that resume misses it.
 */
package com.michaelflisar.androknife2.baseClasses;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.michaelflisar.androknife2.EventQueue;

import butterknife.ButterKnife;

public abstract class BaseActivity extends AppCompatActivity
{
    private EventQueue mEventQueue = null;
    private boolean mPaused = true;

    protected abstract int getContentViewResId();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout is set before injection because ButterKnife looks the bound views up in it.
        setContentView(getContentViewResId());
        ButterKnife.inject(this);
    }

    public void setEventQueue(EventQueue eventQueue)
    {
        mEventQueue = eventQueue;
    }

    public BaseActivity getThis()
    {
        return this;
    }

    public boolean isPaused()
    {
        return mPaused;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mPaused = false;
        if (mEventQueue != null)
            mEventQueue.onResume();
    }

    @Override
    protected void onPause()
    {
        mPaused = true;
        if (mEventQueue != null)
            mEventQueue.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        if (mEventQueue != null)
            mEventQueue.onDestroy();
        super.onDestroy();
    }
}

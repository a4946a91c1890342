/*
 * Fragment base that lets subclasses inflate their view, injects ButterKnife views into the
 * fragment, calls the onViewInjected hook and resets the bindings when the view is destroyed. It
 * also forwards resume, pause and destroy to an optional event queue, resuming after super and
 * pausing and destroying before it.
 */
package com.michaelflisar.androknife2.baseClasses;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.michaelflisar.androknife2.EventQueue;

import butterknife.ButterKnife;

public abstract class BaseFragment extends Fragment
{
    private EventQueue mEventQueue = null;

    public abstract View onCreateViewHandler(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    // called after the views of onCreateViewHandler were injected
    public void onViewInjected(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = onCreateViewHandler(inflater, container, savedInstanceState);
        // Injection must follow onCreateViewHandler because it needs the finished view, and
        // onViewInjected runs after it so subclasses can already use the bound fields.
        ButterKnife.inject(this, view);
        onViewInjected(view, inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onDestroyView()
    {
        // The bindings are cleared before super so the fields don't keep references to the
        // destroyed view.
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    public void setEventQueue(EventQueue eventQueue)
    {
        mEventQueue = eventQueue;
    }

    public BaseActivity getParent()
    {
        // Throws ClassCastException if the host is not a BaseActivity, and getActivity is null
        // while the fragment is detached.
        return (BaseActivity) getActivity();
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

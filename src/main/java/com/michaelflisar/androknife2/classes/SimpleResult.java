package com.michaelflisar.androknife2.classes;

import android.content.Context;

// collects the error of a chain of helper calls
public class SimpleResult
{
    private boolean mError = false;
    private String mErrorMsg = null;

    // true if an error was set
    public boolean get()
    {
        return mError;
    }

    public String getError()
    {
        return mErrorMsg;
    }

    public void set(String error)
    {
        mError = true;
        mErrorMsg = error;
    }

    public void set(Exception e)
    {
        set(e.toString());
    }

    public void reset()
    {
        mError = false;
        mErrorMsg = null;
    }

    public void wrapError(Context context, int stringRes)
    {
        mErrorMsg = context.getString(stringRes) + (mErrorMsg != null ? ": " + mErrorMsg : "");
    }
}

/*
 * Holds the outcome of a login attempt, set once by one of three constructors and read through
 * getters. The no-argument and token constructors both mark success; the message constructor marks
 * an error and not logged in.
 */
package com.michaelflisar.socialcontactphotosync.networks.results;

import org.scribe.model.Token;

public class LoginResult
{
    private Token mAccessToken;
    private boolean mLoggedIn;
    private boolean mError;
    private String mErrorMsg;

    public LoginResult()
    {
        mAccessToken = null;
        mLoggedIn = true;
        mError = false;
        mErrorMsg = null;
    }

    public LoginResult(Token accessToken)
    {
        mAccessToken = accessToken;
        mError = false;
        mLoggedIn = true;
        mErrorMsg = null;
    }

    public LoginResult(String errorMsg)
    {
        mError = true;
        mErrorMsg = errorMsg;
        mLoggedIn = false;
        mAccessToken = null;
    }

    public Token getToken()
    {
        return mAccessToken;
    }

    public boolean hasError()
    {
        return mError;
    }

    public boolean isLoggedIn()
    {
        // Only the error constructor makes this false, since it clears both the flag and the
        // token.
        return mLoggedIn || mAccessToken != null;
    }

    public String getErrorMsg()
    {
        return mErrorMsg;
    }
}

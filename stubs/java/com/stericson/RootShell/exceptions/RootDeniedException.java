package com.stericson.RootShell.exceptions;

// Stands in for RootShell's RootDeniedException (RootShell is not on Maven Central).
public class RootDeniedException extends Exception
{
    public RootDeniedException(String message)
    {
        super(message);
    }
}

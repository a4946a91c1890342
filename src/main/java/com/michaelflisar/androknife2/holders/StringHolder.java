/*
 * Mutable string box, null by default, that lets callbacks or anonymous classes hand a string back
 * to the caller.
 */
package com.michaelflisar.androknife2.holders;

public class StringHolder
{
    private String mValue;

    public StringHolder()
    {
        this(null);
    }

    public StringHolder(String value)
    {
        mValue = value;
    }

    public String get()
    {
        return mValue;
    }

    public void set(String value)
    {
        mValue = value;
    }
}

/*
 * Mutable boolean box, false by default, so callbacks and anonymous classes can write a result
 * back.
 */
package com.michaelflisar.androknife2.holders;

public class BooleanHolder
{
    private boolean mValue;

    public BooleanHolder()
    {
        this(false);
    }

    public BooleanHolder(boolean value)
    {
        mValue = value;
    }

    public boolean get()
    {
        return mValue;
    }

    public void set(boolean value)
    {
        mValue = value;
    }
}

/*
 * Mutable int box whose only change is an increment, usable as a counter inside callbacks or
 * anonymous classes.
 */
package com.michaelflisar.androknife2.holders;

public class IntHolder
{
    private int mValue;

    public IntHolder(int value)
    {
        mValue = value;
    }

    public int get()
    {
        return mValue;
    }

    public void increase()
    {
        mValue++;
    }

    @Override
    public String toString()
    {
        return String.valueOf(mValue);
    }
}

/*
 * Mutable box for one value of any type, null until set.
 */
package com.michaelflisar.androknife2.holders;

public class ObjectHolder<T>
{
    private T mValue;

    public T get()
    {
        return mValue;
    }

    public void set(T value)
    {
        mValue = value;
    }
}

/*
 * Linear search that returns the first item the predicate accepts, or null when none does;
 * contains is true when find returns non-null.
 */
package com.michaelflisar.androknife2.utils;

import com.michaelflisar.androknife2.interfaces.IPredicate;

import java.util.List;

public class SearchUtil
{
    public static <T> T find(List<T> items, IPredicate<T> predicate)
    {
        for (T item : items)
        {
            if (predicate.apply(item))
                return item;
        }
        return null;
    }

    public static <T> boolean contains(List<T> items, IPredicate<T> predicate)
    {
        return find(items, predicate) != null;
    }
}

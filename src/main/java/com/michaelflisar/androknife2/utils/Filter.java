/*
 * Returns a new list of the items that pass the predicate, in their original order, and leaves the
 * input list unchanged.
 */
package com.michaelflisar.androknife2.utils;

import com.michaelflisar.androknife2.interfaces.IPredicate;

import java.util.ArrayList;
import java.util.List;

public class Filter
{
    public static <T> List<T> filter(List<T> items, IPredicate<T> predicate)
    {
        List<T> result = new ArrayList<>();
        for (T item : items)
        {
            if (predicate.apply(item))
                result.add(item);
        }
        return result;
    }
}

/*
 * Static list helpers: one moves an item to a new index in place, and one maps each item of a list
 * into a new list.
 */
package com.michaelflisar.androknife2.utils;

import com.michaelflisar.androknife2.interfaces.IConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListUtils
{
    /**
     * Moves the item at fromPosition to toPosition by swapping neighbours, so the items in between
     * shift one place: [A,B,C,D] from 0 to 2 gives B,A,C,D, then B,C,A,D.
     */
    public static <T> void dragDrop(List<T> items, int fromPosition, int toPosition)
    {
        if (fromPosition == toPosition)
            return;

        boolean next = fromPosition < toPosition;
        if (next) {
            fromPosition = Math.min(toPosition, fromPosition);
            toPosition = Math.max(toPosition, fromPosition);
        } else {
            toPosition = Math.min(toPosition, fromPosition);
            fromPosition = Math.max(toPosition, fromPosition);
        }

        if (next)
        {
            for (int i = fromPosition; i < toPosition; i++)
                Collections.swap(items, i, i + 1);
        } else
        {
            for (int i = fromPosition; i > toPosition; i--)
                Collections.swap(items, i, i - 1);
        }
    }

    // ------------------
    // mapping lists
    // ------------------

    public static <T, S> List<S> convertList(List<T> data, IConverter<T, S> mapper)
    {
        // Returns a new ArrayList holding each mapped item in input order.
        ArrayList<S> result = new ArrayList<>();
        for (int i = 0; i < data.size(); i++)
            result.add(mapper.convert(data.get(i)));
        return result;
    }
}

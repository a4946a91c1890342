package com.michaelflisar.androknife2.holders;

import android.util.SparseArray;
import android.view.View;

// caches the child views of a view (in its tag) so that findViewById runs once per id
public class ViewHolder
{
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id)
    {
        SparseArray<View> views = (SparseArray<View>) view.getTag();
        if (views == null)
        {
            views = new SparseArray<>();
            view.setTag(views);
        }
        View child = views.get(id);
        if (child == null)
        {
            child = view.findViewById(id);
            views.put(id, child);
        }
        return (T) child;
    }
}

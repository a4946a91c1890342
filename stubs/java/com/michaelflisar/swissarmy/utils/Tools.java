package com.michaelflisar.swissarmy.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;

// Stands in for the Tools of the maker's swissarmy library: the base class of androknife2's Tools, with the members
// the app calls through either of them.
public class Tools
{
    public static int convertDpToPixel(float dp, Context context)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int getThemeColor(Context context, int attrRes)
    {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attrRes, value, true);
        return value.data;
    }

    public static int getDefaultTextColor(Context context)
    {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        int color = a.getColor(0, Color.BLACK);
        a.recycle();
        return color;
    }

    // the developer runs debuggable builds
    public static boolean isDeveloper(Context context)
    {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}

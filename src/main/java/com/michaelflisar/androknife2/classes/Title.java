/*
 * Immutable pair of a title and an optional subtitle, built either from strings or from string
 * resources.
 */
package com.michaelflisar.androknife2.classes;

import android.content.Context;

public class Title
{
    private String mTitle;
    private String mSubTitle;

    public Title(Context context, int titleRes, Integer subTitleRes)
    {
        // A null subTitleRes gives a null subtitle instead of a resource lookup.
        this(context.getString(titleRes), subTitleRes == null ? null : context.getString(subTitleRes));
    }

    public Title(String title, String subTitle)
    {
        mTitle = title;
        mSubTitle = subTitle;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public String getSubTitle()
    {
        return mSubTitle;
    }
}

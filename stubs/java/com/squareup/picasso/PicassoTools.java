package com.squareup.picasso;

// Stands in for PicassoTools, an app-side helper that was never part of Picasso: it lives in Picasso's package to reach
// the memory cache.
public class PicassoTools
{
    public static void clearCache(Picasso picasso)
    {
        picasso.cache.clear();
    }
}

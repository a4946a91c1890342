/*
 * Answers whether a package is installed by passing its name to RootUtils.
 */
package com.michaelflisar.socialcontactphotosync.utils;

public class AppUtil
{
    public static boolean isAppInstalled(String packageName)
    {
        return RootUtils.isAppInstalled(packageName);
    }
}

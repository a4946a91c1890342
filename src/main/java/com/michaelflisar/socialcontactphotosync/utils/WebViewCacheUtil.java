/*
 * Clears the app's web view state: all cookies, two web view databases and two cache folders, the
 * folders deleted recursively by a helper that removes the children before the folder itself.
 */
package com.michaelflisar.socialcontactphotosync.utils;

import android.content.Context;
import android.webkit.CookieManager;

import com.michaelflisar.socialcontactphotosync.app.MainApp;

import java.io.File;

public class WebViewCacheUtil
{
    // logs the web views out: cookies, their databases and cache files
    public static void resetCacheFiles()
    {
        CookieManager.getInstance().removeAllCookie();
        Context context = MainApp.get();
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        delete(new File(context.getCacheDir(), "webviewCache"));
        delete(new File(context.getCacheDir(), "org.chromium.android_webview"));
    }

    private static void delete(File file)
    {
        // listFiles is null for plain files and missing paths, so those are deleted directly;
        // folders are emptied first because File.delete fails on non-empty ones.
        File[] files = file.listFiles();
        if (files != null)
        {
            for (int i = 0; i < files.length; i++)
                delete(files[i]);
        }
        file.delete();
    }
}

package com.michaelflisar.swissarmy.logging;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// Stands in for the logger of the maker's swissarmy library: logs to logcat and, once init(Context) was called,
// appends every line to the app's log file (getDefaultLogFilePath(context, "app")), the file feedback attaches.
public class L
{
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    private static File mLogFile = null;

    public static void init(Context context)
    {
        mLogFile = new File(getDefaultLogFilePath(context, "app"));
    }

    public static String getDefaultLogFilePath(Context context, String name)
    {
        return new File(context.getCacheDir(), name + ".log").getAbsolutePath();
    }

    public static void d(Object tag, String msg)
    {
        log(Log.DEBUG, tag, msg);
    }

    public static void e(Object tag, String msg)
    {
        log(Log.ERROR, tag, msg);
    }

    public static void e(Object tag, Throwable t)
    {
        log(Log.ERROR, tag, Log.getStackTraceString(t));
    }

    private static synchronized void log(int level, Object tag, String msg)
    {
        Class<?> c = tag instanceof Class ? (Class<?>) tag : tag.getClass();
        String name = c.getSimpleName().length() > 0 ? c.getSimpleName() : c.getName();
        Log.println(level, name, String.valueOf(msg));
        if (mLogFile == null)
            return;
        try (FileWriter writer = new FileWriter(mLogFile, true))
        {
            writer.write(DATE_FORMAT.format(new Date()) + (level == Log.ERROR ? " E/" : " D/") + name + ": " + msg + "\n");
        }
        catch (IOException e)
        {
            Log.e(L.class.getSimpleName(), "log file not writable: " + mLogFile, e);
        }
    }
}

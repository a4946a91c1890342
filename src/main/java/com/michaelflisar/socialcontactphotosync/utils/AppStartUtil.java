package com.michaelflisar.socialcontactphotosync.utils;

import android.os.Bundle;

import com.michaelflisar.socialcontactphotosync.app.MainApp;


public class AppStartUtil
{
    public static void onAppStart(Bundle savedInstanceState)
    {
        // after the installation no alarm exists yet (later BootBroadcast and the settings keep it up to date)
        if (savedInstanceState == null && MainApp.getPrefs().firstStart())
        {
            MainApp.getPrefs().firstStart(false);
            AlarmUtil.updateUpdaterMode(MainApp.get(), true, false);
        }
    }

    public static void onStopApp()
    {
        // the images held in memory are not needed without the main screen
        ImageUtil.clearCache();
    }
}

/*
 * Shows the first-run intro with one slide per Slide.titles entry, themed with the app's primary
 * colors. It has no skip button and uses light vibration, and finishing it writes false to the
 * intro preference.
 */
package com.michaelflisar.socialcontactphotosync.intro;

import android.os.Bundle;

import com.github.paolorotolo.appintro.AppIntro;
import com.michaelflisar.androknife2.utils.Tools;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.app.MainApp;

public class Intro extends AppIntro
{
    @Override
    public void init(Bundle savedInstanceState) {

        // Slide reads its title, text and image from parallel arrays by this same index, so the
        // loop bound comes from titles.
        for (int i = 0; i < Slide.titles.length; i++)
        {
            addSlide(Slide.newInstance(i));
        }

        setDoneText(getString(R.string.done));
        setBarColor(Tools.getThemeColor(this, R.attr.colorPrimary));
        setSeparatorColor(Tools.getThemeColor(this, R.attr.colorPrimaryDark));
        
        showSkipButton(false);

        setVibrate(true);
        setVibrateIntensity(20);
    }

    public void onSkipPressed() {
    }

    public void onDonePressed() {
        // Stores false for the intro preference before closing the activity.
        MainApp.getPrefs().showIntro(false);
        finish();
    }

    // back navigation is disabled inside the intro
    @Override
    public void onBackPressed() {
    }
}

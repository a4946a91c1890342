/*
 * Activity that shows the title, subtitle and detail lines passed in its intent and shows or loads
 * an interstitial ad. After a fixed delay it starts MainActivity with the autosync flag and closes
 * itself. Ad load results come over the bus to an event queue, which shows the ad on success.
 */
package com.michaelflisar.socialcontactphotosync.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.michaelflisar.adsandbuy.utils.AdLoaderUtil;
import com.michaelflisar.androknife2.EventQueue;
import com.michaelflisar.androknife2.baseClasses.BaseActivity;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.general.Temp;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

// shows the result of the auto sync (free version) together with an ad, then goes on to the main activity
public class AdActivity extends BaseActivity
{
    private Handler mHandler = new Handler();
    /**
     * finish after startActivity keeps this screen off the back stack.
     */
    private Runnable mGoOn = new Runnable()
    {
        @Override
        public void run()
        {
            Intent intent = new Intent(AdActivity.this, MainActivity.class);
            intent.putExtra("autosync", true);
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected int getContentViewResId()
    {
        return R.layout.activity_ad;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setEventQueue(new EventQueue()
        {
            @Override
            public void onEventDeliveration(Object object)
            {
                // The only event type subscribed to here is AdLoadedEvent, and the cast relies on
                // that.
                AdLoaderUtil.AdLoadedEvent event = (AdLoaderUtil.AdLoadedEvent) object;
                if (event.success)
                    AdLoaderUtil.showSingle(true);
                else
                    AdLoaderUtil.resetSingle();
            }

            @Subscribe
            public void onAdLoadedEvent(AdLoaderUtil.AdLoadedEvent event)
            {
                handleEvent(event);
            }
        });

        Intent intent = getIntent();
        // The details are joined one per line, and without them the info text is cleared.
        ArrayList<String> details = intent.getStringArrayListExtra("details");
        ((TextView) findViewById(R.id.tvTitle)).setText(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.tvText)).setText(intent.getStringExtra("subTitle"));
        ((TextView) findViewById(R.id.tvInfoAdActivity)).setText(details != null ? TextUtils.join("\n", details) : null);

        // An ad that is already loaded is shown at once; otherwise loading starts and the result
        // comes back as an AdLoadedEvent.
        if (AdLoaderUtil.doesSingleExistAndIsLoaded())
            AdLoaderUtil.showSingle(true);
        else
            AdLoaderUtil.loadSingle(this, getString(R.string.ad_mob_ad_id_interstitial));

        // The duration constant is in seconds, hence the factor of 1000 for the delay in
        // milliseconds.
        mHandler.postDelayed(mGoOn, Temp.AD_ACTIVITY_DISPLAY_DURATION * 1000);
    }

    @Override
    public void onDestroy()
    {
        // Removing the pending runnable stops a destroyed activity from starting MainActivity
        // later.
        mHandler.removeCallbacks(mGoOn);
        super.onDestroy();
    }
}

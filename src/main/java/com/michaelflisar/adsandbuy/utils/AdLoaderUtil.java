/*
 * Keeps one interstitial ad in static fields shared by every caller. loadSingle builds and starts
 * loading it only when none is held, and its listener posts an AdLoadedEvent on the bus: true with
 * the ad on success, false with null on failure. doesSingleExistAndIsLoaded reports whether the
 * held ad can be shown, and showSingle shows it. resetSingle drops the reference so the next
 * loadSingle builds a fresh ad.
 */
package com.michaelflisar.adsandbuy.utils;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.michaelflisar.adsandbuy.R;
import com.michaelflisar.androknife2.bus.BusProvider;

public class AdLoaderUtil {

    private static AdRequest mAdRequest;
    private static InterstitialAd mInterstitialAds = null;

    /**
     * Bus message for a finished load; on failure interstitialAds is null.
     */
    public static class AdLoadedEvent
    {
        public boolean success;
        public InterstitialAd interstitialAds;

        public AdLoadedEvent(boolean success, InterstitialAd interstitialAds) {
            this.success = success;
            this.interstitialAds = interstitialAds;
        }
    }

    public static void loadSingle(final Context context, String adUnitId)
    {
        // A second call while an ad is held, loaded or still loading, does nothing, so only one
        // request runs at a time.
        if (mInterstitialAds == null)
        {
            mInterstitialAds = new InterstitialAd(context);
            mInterstitialAds.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    BusProvider.getInstance().post(new AdLoadedEvent(true, mInterstitialAds));
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    BusProvider.getInstance().post(new AdLoadedEvent(false, null));
                }
            });
            mInterstitialAds.setAdUnitId(adUnitId);
            // The request registers the test device id read from resources.
            mAdRequest = new AdRequest.Builder().addTestDevice(context.getString(R.string.ad_mob_test_device)).build();
            mInterstitialAds.loadAd(mAdRequest);
        }
    }

    public static void resetSingle() {
        mInterstitialAds = null;
    }

    public static boolean doesSingleExistAndIsLoaded() {
        return mInterstitialAds != null && mInterstitialAds.isLoaded();
    }

    /**
     * The held ad must be non-null here; only call this after doesSingleExistAndIsLoaded returns
     * true.
     */
    public static void showSingle(boolean reset)
    {
        // Off the main thread the call does nothing at all, not even the reset.
        if( Looper.myLooper() == Looper.getMainLooper()) {
            mInterstitialAds.show();
            if (reset)
                resetSingle();
        }
    }
}

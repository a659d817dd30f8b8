/*
 * Keeps one preloaded interstitial ad for the app and loads the next one after each use. The
 * single instance from getInstance stores the context, reads the ad unit id from string resources
 * and starts a load at once. The load callback stores the ad in mInterstitialAd and attaches the
 * full-screen and paid-event listeners. showInterstitial shows the stored ad if one is ready;
 * otherwise it only starts a new load, so that call shows nothing. Dismissal or a failure to show
 * clears the stored ad and loads the next one.
 */
package com.dalrelio.coloringmandala3.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.dalrelio.coloringmandala3.MyApplication;
import com.dalrelio.coloringmandala3.R;

public class InterstitialManager {

    private static final String LOG = "interst_log";

    private static InterstitialManager singleton;
    private String INTERSTITIAL_AD_UNIT_ID;
    private int failedCounter;

    private InterstitialAd mInterstitialAd;

    protected Context context;

    private InterstitialManager(Context context) {
        createInterstitial(context);
    }

    /**
     * Later calls return the first instance and ignore their context, so the context passed first
     * is used for every load.
     */
    public static InterstitialManager getInstance(Context context) {
        if(singleton == null) {
            singleton = new InterstitialManager(context);
        }
        return singleton;
    }

    private void createInterstitial(Context context) {
        this.context = context;
        INTERSTITIAL_AD_UNIT_ID = context.getString(R.string.INTERSTITIAL_AD_UNIT_ID);
        loadInterstitial();
    }

    private void loadInterstitial() {
        AdRequest adRequest = MyApplication.getInstance().getAdRequest();
        InterstitialAd.load(context, INTERSTITIAL_AD_UNIT_ID, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // A failed load leaves no ad, so the next showInterstitial call starts another
                // load instead of showing.
                mInterstitialAd = null;
                failedCounter++;
                Log.i("INTER", "onAdFailedToLoad");
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                Log.i("INTER", "onAdLoaded");
                mInterstitialAd = interstitialAd;
                // The listeners are set on each new ad object, because the callbacks that clear
                // and reload belong to that ad.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenCallbackListener());
                mInterstitialAd.setOnPaidEventListener(new OnPaidListener());
                Log.i("INTER", "showInterstitial");
            }
        });
    }

    public InterstitialAd getInterstitial(){
        return mInterstitialAd;
    }

    public void showInterstitial(Activity activity) {
        if (mInterstitialAd != null) {
            Log.i("INTER", "showInterstitial");
            mInterstitialAd.show(activity);
        } else {
            loadInterstitial();
        }
    }

    protected class OnPaidListener implements OnPaidEventListener {

        @Override
        public void onPaidEvent(AdValue adValue) {
            Log.i("INTER", "onPaidEvent");
            // Starts another load when the shown ad reports revenue; the stored ad stays set until
            // its dismissal callback clears it.
            loadInterstitial();
        }
    }

    protected class FullScreenCallbackListener extends FullScreenContentCallback {
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            Log.i("INTER", "onAdFailedToShowFullScreenContent");
            mInterstitialAd = null;
            loadInterstitial();

        }

        @Override
        public void onAdDismissedFullScreenContent() {
            Log.i("INTER", "onAdDismissedFullScreenContent");
            mInterstitialAd = null;
            loadInterstitial();
        }
    }
}

/*
 * Holds process-wide state: a static reference to the application, the picture count, and whether
 * ads are shown, which stays false until setShowAds is called. On every process start it sets up
 * the reminder alarm, and it passes the consent request on to AdultConsentAd.
 */
package com.dalrelio.coloringmandala3;

import android.app.Activity;
import android.app.Application;

import com.dalrelio.coloringmandala3.notification.AlarmHelper;
import com.dalrelio.coloringmandala3.util.AdultConsentAd;
import com.google.android.gms.ads.AdRequest;

/**
 * Process-wide state: the picture count from the catalogue, whether ads are shown, and the ads
 * consent; sets the weekly reminder alarm when the process starts.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private static int countOfImg;
    private boolean showAds;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first thing in onCreate so activities can use getInstance. Before onCreate it
        // returns null.
        instance = this;
        new AlarmHelper(this).initAlarm();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static int getCountOfImg() {
        return countOfImg;
    }

    public static void setCountOfImg(int countOfImg) {
        MyApplication.countOfImg = countOfImg;
    }

    public boolean getShowAds() {
        return showAds;
    }

    public void setShowAds(boolean showAds) {
        this.showAds = showAds;
    }

    public AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    public void ShowConsentDialogIfNeeded(Activity activity, AdultConsentAd.ConsentCallback consentCallback) {
        AdultConsentAd.showIfNeeded(activity, consentCallback);
    }
}

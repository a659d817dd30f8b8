/*
 * Lifecycle observer that sets sticky immersive full-screen flags on the activity's decor view on
 * every ON_RESUME of the lifecycle it is registered with.
 */
package com.dalrelio.coloringmandala3.util;

import android.app.Activity;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Hides the status and navigation bars (sticky immersive) each time the screen resumes.
 */
public class HideSystemUI implements LifecycleObserver {
    private final Activity activity;

    public HideSystemUI(Activity activity) {
        this.activity = activity;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void hideSystemUI() {
        // Reapplied on every resume because the system can clear these flags while the screen is
        // away. The LAYOUT flags lay content out behind the bars, so it does not shift when the
        // bars reappear.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}

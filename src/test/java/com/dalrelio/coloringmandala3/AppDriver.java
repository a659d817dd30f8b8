package com.dalrelio.coloringmandala3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dalrelio.coloringmandala3.ui.category.CategoryActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: drives the app from its launcher as the system would, and waits for work that
 * ends on the main thread (the catalogue parse, network answers).
 */
public final class AppDriver {
    /**
     * Only static helpers; no instances.
     */
    private AppDriver() {
    }

    /** Starts the launcher, lets the catalogue parse end and starts the screen the launcher opens. */
    public static ActivityController<CategoryActivity> startCategoryScreen() {
        // setup runs create, start and resume; the parse may end later, on the main thread.
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = nextStartedActivity(splash);
        // The splash must open the category screen and finish itself.
        assertEquals(CategoryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(CategoryActivity.class, next).setup();
    }

    /** Waits for the activity to start another one and returns that intent. */
    public static Intent nextStartedActivity(Activity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so it is kept the moment it is
        // found. The array cell lets the lambda store it.
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the main looper until the condition holds, for ten seconds at the most. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Posted main-thread work runs only when the test idles the looper.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition that holds at the deadline still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // The short sleep lets background threads, such as the parse and network calls,
                // get on.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

/*
 * Robolectric tests of the ads flow through the real screens: the consent dialog, the banner, and
 * the interstitial shown when leaving the coloring screen. They also cover the manager's reload
 * after each show and its count of failed loads. The singleton manager is cleared by reflection
 * before each test, and the no-fill switch on InterstitialAd is reset after each test.
 */
package com.dalrelio.coloringmandala3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dalrelio.coloringmandala3.ui.category.CategoryActivity;
import com.dalrelio.coloringmandala3.util.InterstitialManager;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void noInterstitialManagerYet() throws Exception {
        // Nulling the static field makes getInstance build a new manager, so no state carries over
        // between tests.
        interstitialField("singleton").set(null, null);
    }

    @After
    public void fill() {
        // Undoes setNoFill(true) so later tests get loads that succeed.
        InterstitialAd.setNoFill(false);
    }

    @Test
    public void consentTurnsBannersOnAndLeavingColoringShowsTheInterstitial() throws Exception {
        CategoryActivity first = AppDriver.startCategoryScreen().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertFalse(MyApplication.getInstance().getShowAds());
        // Before consent no ads are on, so the banner view holds no text.
        assertEquals("", ((TextView) first.findViewById(R.id.adView)).getText().toString());

        consent.findViewById(R.id.agreeButton).performClick();
        // Closing the dialog and loading the ads finish through posted work, so the main looper is
        // run before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(consent.isShowing());
        assertTrue(MyApplication.getInstance().getShowAds());
        assertEquals("Ad", ((TextView) first.findViewById(R.id.adView)).getText().toString());
        InterstitialAd loaded = InterstitialManager.getInstance(first).getInterstitial();
        assertNotNull(loaded);

        Intent intent = new Intent(first, ColoringActivity.class)
                .putExtra("picI", 1).putExtra("sCategoryNumber", "1/pic_b/").putExtra("nCategoryNumber", 1);
        ColoringActivity coloring = Robolectric.buildActivity(ColoringActivity.class, intent).setup().get();
        coloring.findViewById(R.id.back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Leaving shows the loaded interstitial and replaces it with a newly loaded one.
        assertNotSame(loaded, InterstitialManager.getInstance(first).getInterstitial());

        CategoryActivity second = AppDriver.startCategoryScreen().get();
        // The count of shown dialogs stays at one because the stored consent skips the dialog on
        // the second start, and the banner is on at once.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("Ad", ((TextView) second.findViewById(R.id.adView)).getText().toString());
    }

    @Test
    public void interstitialReloadsAfterShowsAndCountsFailedLoads() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialManager manager = InterstitialManager.getInstance(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        InterstitialAd first = manager.getInterstitial();

        manager.showInterstitial(activity);
        // A shown interstitial is dropped immediately; its replacement arrives only after the
        // looper runs.
        assertNull(manager.getInterstitial());
        shadowOf(Looper.getMainLooper()).idle();
        InterstitialAd second = manager.getInterstitial();
        assertNotSame(first, second);

        InterstitialAd.setNoFill(true);
        manager.showInterstitial(activity);
        manager.showInterstitial(activity);
        assertNull(manager.getInterstitial());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(manager.getInterstitial());
        manager.showInterstitial(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // The test expects three failed loads to have been counted after the three shows made with
        // no fill.
        assertEquals(3, interstitialField("failedCounter").getInt(manager));

        InterstitialAd.setNoFill(false);
        manager.showInterstitial(activity);
        assertNull(manager.getInterstitial());
        shadowOf(Looper.getMainLooper()).idle();
        // Once fill is back, a single show is enough for a new interstitial to load.
        assertNotNull(manager.getInterstitial());
    }

    private static Field interstitialField(String name) throws NoSuchFieldException {
        Field field = InterstitialManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}

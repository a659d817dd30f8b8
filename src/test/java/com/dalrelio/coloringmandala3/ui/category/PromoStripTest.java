package com.dalrelio.coloringmandala3.ui.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;


import com.dalrelio.coloringmandala3.AppDriver;
import com.dalrelio.coloringmandala3.PromoServer;
import com.dalrelio.coloringmandala3.R;
import com.example.promo.RetrofitCustom.NetworkService;
import com.example.promo.model.PromoModel;
import com.example.promo.model.PromoModelCallback;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PromoStripTest {

    @Test
    public void stripShowsTheStandInItemsAndATapOpensTheStorePage() throws Exception {
        try (PromoServer promoServer = new PromoServer("stubs/promo")) {
            CategoryActivity activity = AppDriver.startCategoryScreen().get();
            ViewGroup promoLayout = activity.findViewById(R.id.promo_layout);
            AppDriver.waitUntil(() -> promoLayout.getChildCount() > 0);

            assertEquals(2, promoLayout.getChildCount());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.recommend_text).getVisibility());
            // The icons come from the stand-in (48 x 48 pictures), not the progress placeholder.
            for (int i = 0; i < 2; i++) {
                ImageView icon = promoLayout.getChildAt(i).findViewById(R.id.promoImage);
                AppDriver.waitUntil(() -> icon.getDrawable() instanceof BitmapDrawable);
                assertEquals(48, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
            }
            promoLayout.getChildAt(0).findViewById(R.id.promoImage).performClick();

            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("https://redirect.example/redirect.php?toID=com.example.coloringbook"
                    + "&fromID=com.dalrelio.coloringmandala3", intent.getDataString());
        }
    }

    @Test
    public void httpErrorAndUnreachableServerEndInLoadPromoFailedAndTheRowStaysEmpty() throws Exception {
        try (PromoServer promoServer = new PromoServer(Files.createTempDirectory("no-promo").toString())) {
            assertTrue(loadPromoFailure().startsWith("HTTP 404"));
        }
        // The build points the setting at a closed port of this machine.
        assertTrue(loadPromoFailure().contains("ConnectException"));

        CategoryActivity activity = AppDriver.startCategoryScreen().get();
        loadPromoFailure();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.promo_layout)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.recommend_text).getVisibility());
    }

    private static String loadPromoFailure() {
        String[] failure = new String[1];
        new NetworkService().initRetrofit(RuntimeEnvironment.getApplication(),
                "https://promo.apps.example/coloringmandala3/", new PromoModelCallback() {
                    @Override
                    public void getPromoModels(PromoModel promoModel) {
                        throw new AssertionError("promo list loaded");
                    }

                    @Override
                    public void loadPromoFailed(String errorText) {
                        failure[0] = errorText;
                    }
                });
        AppDriver.waitUntil(() -> failure[0] != null);
        return failure[0];
    }
}

package com.dalrelio.coloringmandala3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrelio.coloringmandala3.ui.category.CategoryActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command of the README (not part of the test run): starts the app from its launcher
 * with the promo server's stand-in served, waits for its icons, prints the category titles that
 * the category screen shows and writes a picture of that screen to target/category-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        try (PromoServer promoServer = new PromoServer("stubs/promo")) {
            CategoryActivity activity = AppDriver.startCategoryScreen().get();
            ViewGroup promoLayout = activity.findViewById(R.id.promo_layout);
            AppDriver.waitUntil(() -> promoLayout.getChildCount() > 0);
            for (int i = 0; i < promoLayout.getChildCount(); i++) {
                ImageView icon = promoLayout.getChildAt(i).findViewById(R.id.promoImage);
                AppDriver.waitUntil(() -> icon.getDrawable() instanceof BitmapDrawable);
            }

            for (String title : StartTest.shownTitles(activity)) {
                System.out.println(title);
            }
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/category-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen written to target/category-screen.png");
        }
    }
}

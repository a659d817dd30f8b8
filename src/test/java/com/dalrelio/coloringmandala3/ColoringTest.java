/*
 * Robolectric tests with native graphics, so bitmaps hold real pixels that can be read back. They
 * drive the app from the category screen through selection to coloring, tap at points given in
 * bitmap coordinates, and read pixels from the views' bitmaps. They use ImageSaver on the same
 * "bitmaps" directory the coloring screen writes to, and also test fill by itself on a 3×3 bitmap.
 */
package com.dalrelio.coloringmandala3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.braveren.coloringlib.ImageSaver;
import com.dalrelio.coloringmandala3.ui.category.CategoryActivity;
import com.dalrelio.coloringmandala3.ui.selection.SelectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColoringTest {
    private static final int GREY = Color.rgb(150, 150, 150);

    @Test
    public void selectionShowsAssetAndSavedPicturesAndTapOpensColoring() {
        // Saves a blank mini for category 1, picture 2. The grid should show it instead of the
        // asset mini, so its centre reads transparent while picture 1 keeps the asset's grey.
        saver("1_pic_2m.png").save(Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888));
        // Card 0 opens category 1, as the extras checked below confirm.
        ActivityController<SelectionActivity> selection = openSelection(0);
        RecyclerView rvSelection = selection.get().findViewById(R.id.rvSelection);
        assertEquals(3, rvSelection.getChildCount());
        assertEquals(GREY, centre(rvSelection.getChildAt(0).findViewById(R.id.imgCategoryItem)));
        assertEquals(Color.TRANSPARENT, centre(rvSelection.getChildAt(1).findViewById(R.id.imgCategoryItem)));

        rvSelection.getChildAt(2).findViewById(R.id.cardView).performClick();

        // The progress layer appears as soon as a picture is picked.
        assertEquals(View.VISIBLE, selection.get().findViewById(R.id.progressBarLayout).getVisibility());
        Intent intent = shadowOf(selection.get()).getNextStartedActivity();
        assertEquals(ColoringActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("picI", 0));
        assertEquals("1/pic_b/", intent.getStringExtra("sCategoryNumber"));
        assertEquals(1, intent.getIntExtra("nCategoryNumber", 0));
    }

    @Test
    public void fillTwoAreasSaveAndBackShowsTheColoredMini() {
        ActivityController<SelectionActivity> selection = openSelection(1);
        RecyclerView rvSelection = selection.get().findViewById(R.id.rvSelection);
        rvSelection.getChildAt(0).findViewById(R.id.cardView).performClick();
        // Selection is paused before the coloring screen is built and stopped after it, as the
        // system would order these calls, so that restart and resume later follow the return path.
        selection.pause();
        ActivityController<ColoringActivity> coloring = Robolectric.buildActivity(ColoringActivity.class,
                shadowOf(selection.get()).getNextStartedActivity()).setup();
        selection.stop();
        ColoringActivity activity = coloring.get();
        int red = ContextCompat.getColor(activity, R.color.pal_0_0);
        int green = ContextCompat.getColor(activity, R.color.pal_0_3);

        // The first swatch is chosen when the screen starts, so this fill uses red without a
        // click.
        tap(activity, 180, 180);
        activity.findViewById(R.id.color3).performClick();
        tap(activity, 5, 5);
        Bitmap picture = bitmap(activity.findViewById(R.id.coloringView));
        assertEquals(red, picture.getPixel(180, 180));
        assertEquals(green, picture.getPixel(5, 5));

        activity.findViewById(R.id.saveButton).performClick();
        assertEquals(activity.getString(R.string.saved_message), ShadowToast.getTextOfLatestToast());
        // The big picture is saved at its own width of 360; the mini is scaled to the asset mini's
        // width of 120.
        assertEquals(360, saver("2_pic_1b.png").load().getWidth());
        assertEquals(120, saver("2_pic_1m.png").load().getWidth());

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
        selection.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Returning hides the progress layer and reloads the mini. Its centre is red because (180,
        // 180) is the centre of the 360-wide picture that was filled there.
        assertEquals(View.INVISIBLE, selection.get().findViewById(R.id.progressBarLayout).getVisibility());
        assertEquals(red, centre(rvSelection.getChildAt(0).findViewById(R.id.imgCategoryItem)));
    }

    @Test
    public void fillStopsAtOtherColoursAndAtTheRowEnd() {
        int w = Color.WHITE;
        int b = Color.BLACK;
        int r = Color.RED;
        // The rows are b w w, w b b, b b b. The array-built bitmap is copied to be mutable,
        // because fill calls setPixels.
        Bitmap bitmap = Bitmap.createBitmap(new int[] {b, w, w, w, b, b, b, b, b}, 3, 3, Bitmap.Config.ARGB_8888)
                .copy(Bitmap.Config.ARGB_8888, true);

        // From (2, 0) the fill reaches (1, 0) but not (0, 1). Going right from the row end would
        // wrap onto index 3, which fill blocks.
        ColoringActivity.fill(bitmap, 2, 0, r);
        assertArrayEquals(new int[] {b, r, r, w, b, b, b, b, b}, pixels(bitmap));
        // (1, 0) is already red, so fill returns without changing anything.
        ColoringActivity.fill(bitmap, 1, 0, r);
        assertArrayEquals(new int[] {b, r, r, w, b, b, b, b, b}, pixels(bitmap));
    }

    @Test
    public void imageSaverLoadsNothingForAMissingFileAndCountsSavedFiles() {
        assertNull(saver("9_pic_1b.png").load());
        // Nothing has been saved yet, so the directory is empty.
        assertEquals(0, saver("9_pic_1b.png").filesListCount());
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        saver("9_pic_1b.png").save(bitmap);
        saver("9_pic_1m.png").save(bitmap);
        // Both files in the directory are counted, not only the one this saver names.
        assertEquals(2, saver("9_pic_1b.png").filesListCount());
    }

    private static ActivityController<SelectionActivity> openSelection(int card) {
        CategoryActivity category = AppDriver.startCategoryScreen().get();
        ((RecyclerView) category.findViewById(R.id.rvCategory)).getChildAt(card).findViewById(R.id.cardView).performClick();
        Intent intent = shadowOf(category).getNextStartedActivity();
        return Robolectric.buildActivity(SelectionActivity.class, intent).setup();
    }

    private static ImageSaver saver(String fileName) {
        return new ImageSaver(RuntimeEnvironment.getApplication()).setDirectoryName("bitmaps").setFileName(fileName);
    }

    /** Taps the picture at a point of the bitmap. */
    private static void tap(ColoringActivity activity, float x, float y) {
        ImageView coloringView = activity.findViewById(R.id.coloringView);
        float[] point = {x, y};
        // The reverse of onPictureTouch: the image matrix takes the bitmap point into view
        // coordinates.
        coloringView.getImageMatrix().mapPoints(point);
        long now = SystemClock.uptimeMillis();
        // Only ACTION_UP is sent, because that is the one event the listener acts on.
        coloringView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, point[0], point[1], 0));
    }

    private static Bitmap bitmap(ImageView imageView) {
        return ((BitmapDrawable) imageView.getDrawable()).getBitmap();
    }

    private static int centre(ImageView imageView) {
        Bitmap bitmap = bitmap(imageView);
        // The middle is found by integer halving, so a 120×120 bitmap gives pixel (60, 60).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }
}

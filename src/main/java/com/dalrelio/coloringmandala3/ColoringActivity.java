/*
 * Opens the picture named by the extras, using the saved big version if there is one and the asset
 * otherwise, and shows a mutable copy of it in an ImageView. A tap is mapped from view to bitmap
 * coordinates and flood-fills from that pixel with the colour last chosen from the six swatches.
 * Save writes the big picture and a mini scaled to the asset mini's size. The continueMusic flag
 * links onResume, onPause and onBackPressed.
 */
package com.dalrelio.coloringmandala3;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.braveren.coloringlib.ImageSaver;
import com.dalrelio.coloringmandala3.util.Common;
import com.dalrelio.coloringmandala3.util.InterstitialManager;
import com.dalrelio.coloringmandala3.util.MusicManager;

import java.util.ArrayDeque;

/**
 * Colors one picture: a tap fills the connected area of the tapped pixel's colour with the chosen
 * palette colour; save keeps the big picture and its mini in the bitmaps directory.
 */
public class ColoringActivity extends AppCompatActivity {
    private static final String DIRECTORY = "bitmaps";
    /**
     * PALETTE_VIEWS and PALETTE_COLORS pair up by index, so both arrays need the same length and
     * order.
     */
    private static final int[] PALETTE_VIEWS = {R.id.color0, R.id.color1, R.id.color2, R.id.color3, R.id.color4, R.id.color5};
    private static final int[] PALETTE_COLORS = {R.color.pal_0_0, R.color.pal_0_1, R.color.pal_0_2, R.color.pal_0_3, R.color.pal_0_4, R.color.pal_0_5};

    /**
     * As on the other screens: true while leaving for another in-app screen, so onPause keeps the
     * music playing.
     */
    private boolean continueMusic = true;
    private int picI;
    private int nCategory;
    private Bitmap picture;
    private int chosenColor;
    private ImageView coloringView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coloring);

        Bundle extras = getIntent().getExtras();
        picI = extras.getInt("picI");
        nCategory = extras.getInt("nCategoryNumber");
        // The file name is "<nCategory>_pic_<picI>b.png", so category 2, picture 1 gives
        // "2_pic_1b.png". It must match what save writes, or earlier colouring is not reloaded.
        Bitmap source = imageSaver("b").load();
        if (source == null) {
            source = Common.loadBitmapImageFromAsset(this, extras.getString("sCategoryNumber") + picI);
        }
        // fill calls setPixels, which needs a mutable bitmap, and a decoded bitmap may be
        // immutable, so a mutable copy is made.
        picture = source.copy(Bitmap.Config.ARGB_8888, true);

        coloringView = findViewById(R.id.coloringView);
        coloringView.setImageBitmap(picture);
        coloringView.setOnTouchListener(this::onPictureTouch);

        for (int i = 0; i < PALETTE_VIEWS.length; i++) {
            View colorView = findViewById(PALETTE_VIEWS[i]);
            int color = ContextCompat.getColor(this, PALETTE_COLORS[i]);
            colorView.setBackgroundColor(color);
            colorView.setOnClickListener(view -> chooseColor(view, color));
        }
        chooseColor(findViewById(PALETTE_VIEWS[0]), ContextCompat.getColor(this, PALETTE_COLORS[0]));

        findViewById(R.id.saveButton).setOnClickListener(view -> save());
        findViewById(R.id.back).setOnClickListener(view -> onBackPressed());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MusicManager.isSoundEnable()) {
            // Cleared on every resume while sound is on, so any pause that is not a back press
            // pauses the music.
            continueMusic = false;
            MusicManager.start(this, MusicManager.MUSIC_BACKGROUND);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!continueMusic) {
            MusicManager.pause();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before leaving so that the onPause that follows leaves the music running.
        continueMusic = true;
        if (MyApplication.getInstance().getShowAds()) {
            InterstitialManager.getInstance(getApplicationContext()).showInterstitial(this);
        }
        super.onBackPressed();
    }

    /**
     * The chosen swatch is shown in full, the others faded.
     */
    private void chooseColor(View chosenView, int color) {
        chosenColor = color;
        for (int id : PALETTE_VIEWS) {
            View colorView = findViewById(id);
            colorView.setAlpha(colorView == chosenView ? 1f : 0.4f);
        }
    }

    private boolean onPictureTouch(View view, MotionEvent event) {
        // Only the finger lift fills. Returning true for every event, including ACTION_DOWN, keeps
        // the rest of the gesture coming to this listener.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Matrix toBitmap = new Matrix();
            // The image matrix maps bitmap points to view points, so its inverse brings the touch
            // back into bitmap coordinates.
            coloringView.getImageMatrix().invert(toBitmap);
            float[] point = {event.getX(), event.getY()};
            toBitmap.mapPoints(point);
            int x = (int) point[0];
            int y = (int) point[1];
            // Touches on the margin around the scaled picture map outside the bitmap and are
            // ignored. This also keeps fill's indices in range.
            if (x >= 0 && y >= 0 && x < picture.getWidth() && y < picture.getHeight()) {
                fill(picture, x, y, chosenColor);
                coloringView.invalidate();
            }
        }
        return true;
    }

    /**
     * Gives every pixel connected to (x, y) through pixels of its colour the new colour.
     */
    static void fill(Bitmap bitmap, int x, int y, int newColor) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int oldColor = pixels[y * width + x];
        // Without this return, recoloured pixels would still equal oldColor and would be enqueued
        // again without end.
        if (oldColor == newColor) {
            return;
        }
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        // Each pixel is recoloured when it is enqueued, not when it is polled, so it enters the
        // queue at most once.
        pixels[y * width + x] = newColor;
        queue.add(y * width + x);
        while (!queue.isEmpty()) {
            int p = queue.poll();
            int px = p % width;
            // Left and right become -1 at the row edges, so the index cannot wrap onto the next
            // row. Up and down fall outside the array at the first and last rows and are dropped
            // by the bounds check. For example, in a 3×3 bitmap, p = 2 at x = 2 would have right =
            // 3, which is (0, 1), so it becomes -1.
            int[] neighbours = {px > 0 ? p - 1 : -1, px < width - 1 ? p + 1 : -1, p - width, p + width};
            for (int n : neighbours) {
                if (n >= 0 && n < pixels.length && pixels[n] == oldColor) {
                    pixels[n] = newColor;
                    queue.add(n);
                }
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Saves the big picture and the mini that the selection grid shows, at the size of the
     * picture's own mini.
     */
    private void save() {
        imageSaver("b").save(picture);
        // Only the asset mini's size is used. For a 360-wide picture with a 120-wide mini, the
        // saved mini is 120 wide.
        Bitmap mini = Common.loadBitmapImageFromAsset(this, nCategory + "/pic_m/" + picI);
        imageSaver("m").save(Bitmap.createScaledBitmap(picture, mini.getWidth(), mini.getHeight(), true));
        Toast.makeText(this, R.string.saved_message, Toast.LENGTH_SHORT).show();
    }

    private ImageSaver imageSaver(String size) {
        return new ImageSaver(this)
                .setFileName(nCategory + "_pic_" + picI + size + ".png")
                .setDirectoryName(DIRECTORY);
    }
}

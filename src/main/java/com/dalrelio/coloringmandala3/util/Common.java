package com.dalrelio.coloringmandala3.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Asset helpers.
 */
public class Common {
    private static final String TAG = "Common";

    /**
     * Decodes the PNG asset at the given path, which names it without its extension; null when
     * there is no such asset.
     */
    public static Bitmap loadBitmapImageFromAsset(Context context, String path) {
        try (InputStream inputStream = context.getAssets().open(path + ".png")) {
            // decodeStream gives null when the asset is not a picture, so null does not always
            // mean a missing asset.
            return BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            // A missing asset is only logged; the caller must handle the null.
            Log.e(TAG, "no asset " + path, e);
            return null;
        }
    }
}

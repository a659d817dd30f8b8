/*
 * Builds a path from a directory in the app's private storage and a file name, which are set with
 * chained setters, then writes a bitmap there as PNG or decodes it back. The directory is resolved
 * again on every call, so a setter affects later calls.
 */
package com.braveren.coloringlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves and loads PNG pictures in a directory of the app's private storage.
 */
public class ImageSaver {
    private static final String TAG = "ImageSaver";
    private final Context context;
    private String directoryName = "images";
    private String fileName = "image.png";

    public ImageSaver(Context context) {
        this.context = context;
    }

    public ImageSaver setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public ImageSaver setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
        return this;
    }

    public void save(Bitmap bitmap) {
        // Context.getDir creates the directory when it is missing. An IOException is logged and
        // not rethrown.
        try (FileOutputStream out = new FileOutputStream(new File(getDirectory(), fileName))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "save " + fileName, e);
        }
    }

    /**
     * Returns null when there is no such file or it is no picture.
     */
    public Bitmap load() {
        File file = new File(getDirectory(), fileName);
        if (!file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getPath());
    }

    public int filesListCount() {
        String[] files = getDirectory().list();
        // list() returns null when the path is not a readable directory, which counts as zero.
        // Every entry in the directory is counted, not only this saver's file name.
        return files == null ? 0 : files.length;
    }

    private File getDirectory() {
        return context.getDir(directoryName, Context.MODE_PRIVATE);
    }
}

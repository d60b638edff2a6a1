package com.prisario.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts the crop screen for a result: a region of the source image, of the given aspect ratio,
 * is saved as a JPEG at the destination (a file Uri), at most the given size.
 */
public class Crop {
    static final String EXTRA_OUTPUT = "crop_output";
    static final String EXTRA_ASPECT_X = "crop_aspect_x";
    static final String EXTRA_ASPECT_Y = "crop_aspect_y";
    static final String EXTRA_MAX_WIDTH = "crop_max_width";
    static final String EXTRA_MAX_HEIGHT = "crop_max_height";
    static final String EXTRA_MAX_BITMAP = "crop_max_bitmap";
    private final Intent intent = new Intent();

    Crop(Uri source, Uri destination) {
        intent.setData(source);
        intent.putExtra(EXTRA_OUTPUT, destination);
    }

    public static Crop of(Uri source, Uri destination) {
        return new Crop(source, destination);
    }

    public Crop withAspectRatio(int x, int y) {
        intent.putExtra(EXTRA_ASPECT_X, x).putExtra(EXTRA_ASPECT_Y, y);
        return this;
    }

    public Crop withMaxResultSize(int width, int height) {
        intent.putExtra(EXTRA_MAX_WIDTH, width).putExtra(EXTRA_MAX_HEIGHT, height);
        return this;
    }

    public Crop withOptions(Options options) {
        intent.putExtra(EXTRA_MAX_BITMAP, options.maxBitmapSize);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        intent.setClass(activity, CropActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The saved image of a crop result, or null.
     */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT);
    }

    public static class Options {
        int maxBitmapSize;

        /**
         * The longest side the source is decoded at (0: as large as it is).
         */
        public void setMaxBitmapSize(int size) {
            maxBitmapSize = size;
        }
    }
}

package p9;

import android.graphics.Bitmap;

import r9.BaseTransformation;

/**
 * What to decode (scheme and path), at what size and config, and the transformation to apply.
 */
public class ImageRequest {
    public Bitmap.Config config;
    public int width;
    public int height;
    public String scheme;
    public String path;
    public BaseTransformation transformation;
}

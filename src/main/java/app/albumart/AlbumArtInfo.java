/*
 * An immutable pair of a song's album bitmap and a colour int, both fixed when it is constructed.
 */
package app.albumart;

import android.graphics.Bitmap;

/**
 * A song's album picture with its dominant colour.
 */
public class AlbumArtInfo {

    private final Bitmap bitmap;
    private final int color;

    public AlbumArtInfo(Bitmap bitmap, int color) {
        this.bitmap = bitmap;
        this.color = color;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getColor() {
        return color;
    }
}

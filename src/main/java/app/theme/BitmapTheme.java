/*
 * Backs a theme with the image at imagePath. loadBitmap fills two cached bitmaps through
 * BitmapUtils: a full one at sampleSize and a thumbnail at sample size 80. It also takes
 * panelColor from the thumbnail. createDrawable wraps the full bitmap and createShadowDrawable
 * wraps the thumbnail; until loadBitmap has filled them, both wrap a null bitmap. Equality and
 * hashing use only the type and the image path, so copies made with or without bitmaps compare
 * equal.
 */
package app.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import image.ImageLoader;

import skin.ShadowDrawable;

import util.AppContext;

public class BitmapTheme extends BaseTheme {
    protected String imagePath;
    private Bitmap bitmap;
    private Bitmap thumbBitmap;
    private int sampleSize = 0;
    private int shadowColor = 0x33000000;

    @Override
    public boolean loadBitmap(Context context) {
        // Each bitmap is loaded only while its field is null, so a later call after setSampleSize
        // does not reload a bitmap that is already cached.
        if (bitmap == null) {
            bitmap = BitmapUtils.loadBlurredBitmap(context, this, sampleSize);
        }
        if (thumbBitmap == null) {
            thumbBitmap = BitmapUtils.loadBlurredBitmap(context, this, 80);
            // panelColor is derived only when the thumbnail is loaded here; a thumbnail supplied
            // through setThumbBitmap leaves panelColor as it was.
            int backgroundColor = BitmapUtils.findBackgroundColor(thumbBitmap, 0x1affffff);
            panelColor = backgroundColor;
        }
        // Success depends on the full bitmap alone; a failed thumbnail load stays null, and the
        // next call tries it again.
        return bitmap != null;
    }

    @Override
    public Drawable createDrawable() {
        Resources r = AppContext.getInstance().getApplication().getResources();
        ShadowDrawable shadowDrawable = new ShadowDrawable(new BitmapDrawable(r, bitmap));
        // isLightText always returns false in this class, so the shadow color is applied unless a
        // subclass overrides it.
        if (!isLightText()) {
            shadowDrawable.setShadowColor(shadowColor);
        }
        return shadowDrawable;
    }

    @Override
    public void applyToImageView(ImageView imageView) {
        ImageLoader.load(imageView, imagePath);
    }

    /**
     * With hasBitmap false the copy has no bitmaps and needs loadBitmap before drawing. With true
     * it holds references to the same Bitmap objects as this theme.
     */
    public BitmapTheme copy(boolean hasBitmap) {
        BitmapTheme theme = new BitmapTheme();
        theme.setSampleSize(this.getSampleSize());
        theme.setThemeColor(this.getThemeColor());
        theme.setPresetColor(this.getEffectivePresetColor());
        theme.setShadowColor(this.getShadowColor());
        theme.setImagePath(this.getImagePath());
        theme.setPanelColor(this.getPanelColor());
        if (hasBitmap) {
            theme.setBitmap(this.getBitmap());
            theme.setThumbBitmap(this.getThumbBitmap());
        }
        return theme;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    public Bitmap getThumbBitmap() {
        return thumbBitmap;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
    }

    public void setThumbBitmap(Bitmap thumbBitmap) {
        this.thumbBitmap = thumbBitmap;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object == null || BitmapTheme.class != object.getClass()) {
            return false;
        } else {
            BitmapTheme theme = (BitmapTheme) object;
            // Sample size, colors and bitmaps are ignored, so two themes for the same image path
            // are equal whatever else differs.
            return this.getType() == theme.getType() &&
                    (this.imagePath != null ? this.imagePath.equals(theme.imagePath) : theme.imagePath == null);
        }
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public int getEffectivePresetColor() {
        return -15058;
    }

    @Override
    public int hashCode() {
        int result = this.getType();
        // Matches equals by hashing only the type and the path; for example, type 2 with a null
        // path gives 31 * 2 + 0 = 62.
        result = 31 * result + (this.imagePath != null ? this.imagePath.hashCode() : 0);
        return result;
    }

    @Override
    public boolean isAccentable() {
        // Because isLightText is false here, the theme is accentable only while no thumbnail is
        // held.
        return thumbBitmap == null || isLightText();
    }

    @Override
    public boolean isLightText() {
        return false;
    }

    @Override
    public Drawable createShadowDrawable() {
        Resources r = AppContext.getInstance().getApplication().getResources();
        Drawable drawable = new BitmapDrawable(r, thumbBitmap);
        // For dark text the thumbnail gets a fixed shadow color, which is separate from the
        // configurable shadowColor that createDrawable uses.
        if (isLightText()) return drawable;
        ShadowDrawable shadow = new ShadowDrawable(drawable);
        shadow.setShadowColor(0xBF2A3139);
        return shadow;
    }
}

/*
 * Builds a theme from two colors, startColor and endColor. They are drawn as a top-left to
 * bottom-right gradient for backgrounds, as an oval for image views, and as a narrowed blend for
 * the shadow drawable. A white start color turns on light text, opacity and accentability
 * together, and then the image view and shadow drawables use flat fills. One specific pair of
 * colors together with one specific themeColor is reported as both hasPicture and isDefault.
 */
package app.theme;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import androidx.core.graphics.ColorUtils;

import image.AlbumArtLoader;

import skin.ShadowDrawable;

public class GradientTheme extends BaseTheme {
    protected int startColor, endColor;

    @Override
    public Drawable createDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setOrientation(GradientDrawable.Orientation.TL_BR);
        // The third preset repeats its start color, shifting the gradient towards the end color
        if (startColor == ThemeManager.themePresets[2][0] && endColor == ThemeManager.themePresets[2][1]) {
            drawable.setColors(new int[]{startColor, startColor, endColor});
        } else {
            drawable.setColors(new int[]{startColor, endColor});
        }
        return drawable;
    }

    @Override
    public int getPanelColor() {
        // Only that one end color gets a fixed translucent layer composited over it; any other end
        // color is returned unchanged as the panel color.
        return endColor == -14540254 ? ColorUtils.compositeColors(0x1affffff, endColor) : endColor;
    }

    @Override
    public boolean hasPicture() {
        // themeColor takes part here but not in equals, so two equal themes can give different
        // answers.
        return startColor == -14540254
                && endColor == -14540254
                && themeColor == -15058;
    }

    @Override
    public void applyToImageView(ImageView imageView) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        if (isLightText()) {
            background.setColor(0xfff0f0f0);
        } else {
            background.setOrientation(GradientDrawable.Orientation.TL_BR);
            background.setColors(new int[]{startColor, endColor});
        }
        AlbumArtLoader.setBackgroundDrawable(imageView, background);
    }

    public int getStartColor() {
        return startColor;
    }

    public int getEndColor() {
        return endColor;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    @Override
    public boolean isDefault() {
        return hasPicture();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object != null && GradientTheme.class == object.getClass()) {
            GradientTheme theme = (GradientTheme) object;
            // Only the two gradient colors are compared; themeColor and the other inherited fields
            // are ignored.
            return this.startColor == theme.startColor && this.endColor == theme.endColor;
        }
        return false;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public boolean isOpaque() {
        // isOpaque, isAccentable and isLightText share this one test, so changing the start color
        // switches all three together.
        return this.startColor == Color.WHITE;
    }

    @Override
    public boolean isAccentable() {
        return this.startColor == Color.WHITE;
    }

    @Override
    public boolean isLightText() {
        return this.startColor == Color.WHITE;
    }

    @Override
    public Drawable createShadowDrawable() {
        if (isAccentable()) return new ColorDrawable(Color.WHITE);
        // Sampling at 25% and 75% of the way from start to end narrows the gradient. For example,
        // black to white gives roughly 63 and 191 per channel.
        int start = ColorUtils.blendARGB(startColor, endColor, 0.25f);
        int end = ColorUtils.blendARGB(startColor, endColor, 0.75f);

        GradientDrawable gd = new GradientDrawable();
        gd.setOrientation(GradientDrawable.Orientation.TL_BR);
        gd.setColors(new int[]{start, end});
        ShadowDrawable drawable = new ShadowDrawable(gd);
        drawable.setShadowColor(0x33000000);
        return drawable;
    }
}

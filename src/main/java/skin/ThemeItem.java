package skin;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Base of every theme: the colours derived from isLightText and the drawables a theme gives,
 * with defaults built on getPlainDrawable for themes that draw no gradient or picture.
 */
public abstract class ThemeItem implements AdItemStyle {

    public abstract int getType();

    public abstract boolean isTintable();

    public abstract boolean isOpaque();

    public abstract Drawable getPopupDrawable();

    public abstract Drawable getDialogDrawable();

    /**
     * Loads what the theme needs before it is drawn (a picture theme's bitmaps). Call it off the
     * UI thread.
     */
    public boolean loadBitmap(Context context) {
        return true;
    }

    public boolean isEnabledFor(Context context) {
        return loadBitmap(context);
    }

    public Drawable getPlainDrawable() {
        return new ColorDrawable(getPanelColor());
    }

    public Drawable createDrawable() {
        return getPlainDrawable();
    }

    public Drawable createShadowDrawable() {
        return getPlainDrawable();
    }

    public Drawable getPreviewDrawable() {
        return createDrawable();
    }

    public void applyToImageView(ImageView imageView) {
        imageView.setImageDrawable(getPreviewDrawable());
    }

    public boolean isDefault() {
        return false;
    }

    @Override
    public boolean isDark() {
        return false;
    }

    @Override
    public boolean isDarkTheme() {
        return false;
    }

    @Override
    public int getTextColor() {
        return isLightText() ? 0xDE000000 : 0xFFFFFFFF;
    }

    @Override
    public int getTextExtraColor() {
        return isLightText() ? 0x8A000000 : 0xB3FFFFFF;
    }

    @Override
    public int getSecondaryColor() {
        return isLightText() ? 0x61000000 : 0x80FFFFFF;
    }

    @Override
    public int getAccentColor() {
        return isLightText() ? 0x1A000000 : 0x33FFFFFF;
    }

    @Override
    public int getHintColor() {
        return isLightText() ? 0x4D000000 : 0x4DFFFFFF;
    }

    public int getDividerColor() {
        return isLightText() ? 0x1A000000 : 0x1AFFFFFF;
    }

    /**
     * Dialogs sit on createShadowDrawable, which is light when isLightText is.
     */
    @Override
    public int getDialogItemColor() {
        return isLightText() ? 0xDE000000 : 0xDEFFFFFF;
    }
}

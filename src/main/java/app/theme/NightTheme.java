/*
 * Fixed dark theme: it reports dark, not light mode and not tintable, and it uses the night popup
 * and dialog drawables and one constant solid color for both its plain and preview drawables. Its
 * type 99 is the value ThemeManager checks when deciding to rebuild a NightTheme from saved
 * settings. Equality and hashing look only at themeColor.
 */
package app.theme;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import util.AppContext;
import util.StringUtil;

import media.player.video.musicplayer.R;

public class NightTheme extends BaseTheme {
    @Override
    public boolean isEnabledFor(Context context) {
        // Always true; ThemeManager.applyTheme calls this before posting the theme.
        return true;
    }

    @Override
    public Drawable getPlainDrawable() {
        return new ColorDrawable(-14540254);
    }

    @Override
    public boolean isTintable() {
        return false;
    }

    @Override
    public int getTitleRes() {
        return R.string.night_mode;
    }

    @Override
    public boolean isDarkTheme() {
        return true;
    }

    @Override
    public Drawable getPopupDrawable() {
        return AppCompatResources.getDrawable(AppContext.getInstance().getApplication(), R.drawable.popup_bg_night);
    }

    @Override
    public boolean isDark() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof NightTheme) {
            // Only themeColor is compared; the title, preset and panel colors are ignored.
            return StringUtil.isEqual(themeColor, ((NightTheme) o).themeColor);
        }
        return false;
    }

    @Override
    public int getType() {
        return 99;
    }

    @Override
    public int hashCode() {
        // Returns themeColor, the same field that equals compares.
        return themeColor;
    }

    @Override
    public Drawable getDialogDrawable() {
        return AppCompatResources.getDrawable(AppContext.getInstance().getApplication(), R.drawable.popup_bg_night);
    }

    @Override
    public boolean isLightMode() {
        // Overrides BaseTheme, which reports light mode.
        return false;
    }

    @Override
    public boolean isOpaque() {
        return false;
    }

    @Override
    public boolean isAccentable() {
        return false;
    }

    @Override
    public boolean isLightText() {
        return false;
    }

    @Override
    public Drawable getPreviewDrawable() {
        return new ColorDrawable(-14540254);
    }
}

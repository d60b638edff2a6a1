/*
 * Base for the app's themes. It keeps a theme color, a title resource, a preset color and a panel
 * color, and answers ThemeItem's queries with fixed defaults that subclasses override. Overlay and
 * border colors both switch on isLightText, which is false here, so overriding isLightText changes
 * both at once. Popup and dialog backgrounds load the same drawable through the application held
 * by AppContext. The preset color is an optional override of the theme color, read through
 * getEffectivePresetColor.
 */
package app.theme;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;

import util.AppContext;

import media.player.video.musicplayer.R;

import skin.ThemeItem;

public abstract class BaseTheme extends ThemeItem {
    protected int themeColor;
    protected int titleRes;
    protected int presetColor;
    /**
     * Starts at this constant and changes only through setPanelColor; getPanelColor returns it as
     * is.
     */
    protected int panelColor = 452984831;

    @Override
    public boolean isTintable() {
        return true;
    }

    @Override
    public int getOverlayColor() {
        // With light text, this method and getBorderColor return the same value; they differ only
        // when the text is not light.
        if (isLightText()) {
            return 436207616;
        }
        return 251658239;
    }

    public int getPanelColor() {
        return panelColor;
    }

    public int getBorderColor() {
        if (isLightText()) {
            return 436207616;
        }
        return 637534208;
    }

    public Drawable getEmptyDrawable() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    public int getTitleRes() {
        return titleRes;
    }

    public boolean hasPicture() {
        return false;
    }

    public void applyView(ImageView imageView) {
    }

    public void setPanelColor(int panelColor) {
        this.panelColor = panelColor;
    }

    public void setPresetColor(int presetColor) {
        this.presetColor = presetColor;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    @Override
    public Drawable getPopupDrawable() {
        return AppCompatResources.getDrawable(AppContext.getInstance().getApplication(), R.drawable.popup_bg);
    }

    // Falls back to the theme color when no preset color was set
    @Override
    public int getEffectivePresetColor() {
        return presetColor == 0 ? getThemeColor() : presetColor;
    }

    @Override
    public Drawable getDialogDrawable() {
        return AppCompatResources.getDrawable(AppContext.getInstance().getApplication(), R.drawable.popup_bg);
    }

    @Override
    public void setThemeColor(int color) {
        // Leaves presetColor alone, so getEffectivePresetColor follows this value only while
        // presetColor is 0.
        this.themeColor = color;
    }

    @Override
    public boolean isLightMode() {
        return true;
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
    public int getThemeColor() {
        return themeColor;
    }
}

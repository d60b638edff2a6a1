package skin;

import android.content.res.ColorStateList;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

/**
 * Colours for controls that depend only on whether the background is light (isLightText).
 */
public class SkinColorUtils {

    public static int getContrastColor(int color) {
        return ColorUtils.calculateLuminance(color) > 0.5 ? Color.BLACK : Color.WHITE;
    }

    public static int getEditTextColor(boolean isLightText) {
        return isLightText ? 0xDE000000 : Color.WHITE;
    }

    public static int getCheckBoxTextColor(boolean isLightText) {
        return isLightText ? 0x8A000000 : 0xB3FFFFFF;
    }

    public static int getCheckBoxExtraColor(boolean isLightText) {
        return isLightText ? 0x33000000 : 0x33FFFFFF;
    }

    /**
     * Selected boxes take the theme colour, the others the check-box colour.
     */
    public static ColorStateList createSelectBoxTint(AdItemStyle theme) {
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{theme.getThemeColor(), getCheckBoxTextColor(theme.isLightText())});
    }
}

/*
 * Builds colour state lists and state-list drawables from shared state arrays, and tests whether a
 * colour can colour a panel.
 */
package util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.ColorUtils;

public class ColorUtil {

    /**
     * An empty state set matches any state, so it has to come last as the fallback.
     */
    public static final int[] STATE_NORMAL = new int[0];
    public static final int[] STATE_SELECTED = {android.R.attr.state_selected};
    public static final int[] STATE_ENABLED = {android.R.attr.state_enabled};
    /**
     * A negative attribute matches when that state is absent, here when the view is disabled.
     */
    public static final int[] STATE_DISABLED = {-android.R.attr.state_enabled};
    private static final int[] STATE_CHECKED = {android.R.attr.state_checked};
    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};

    /** normalColor, or disabledColor while the view is disabled. */
    public static ColorStateList createColorStateList(int normalColor, int disabledColor) {
        return createColorStateList(normalColor, normalColor, disabledColor);
    }

    /** disabledColor while disabled, else selectedColor while selected or checked, else normalColor. */
    public static ColorStateList createColorStateList(int normalColor, int selectedColor, int disabledColor) {
        // The first matching row wins, so row order sets priority: a view that is disabled and
        // selected gets disabledColor.
        return new ColorStateList(new int[][]{STATE_DISABLED, STATE_SELECTED, STATE_CHECKED, STATE_NORMAL},
                new int[]{disabledColor, selectedColor, selectedColor, normalColor});
    }

    public static ColorStateList createSelectorColor(int normalColor, int selectedColor) {
        return new ColorStateList(new int[][]{STATE_SELECTED, STATE_NORMAL}, new int[]{selectedColor, normalColor});
    }

    /** drawableResIds[0] normally, drawableResIds[1] while selected. */
    public static Drawable createSelector(Context context, int[] drawableResIds) {
        return createSelectorDrawable(AppCompatResources.getDrawable(context, drawableResIds[0]),
                AppCompatResources.getDrawable(context, drawableResIds[1]), null);
    }

    public static Drawable createSelectorDrawable(Drawable normal, Drawable selected, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        // Selected is added before pressed, so a view that is both selected and pressed shows the
        // selected drawable. Normal goes last because it matches every state.
        drawable.addState(STATE_SELECTED, selected);
        if (pressed != null) {
            drawable.addState(STATE_PRESSED, pressed);
        }
        drawable.addState(STATE_NORMAL, normal);
        return drawable;
    }

    /** A colour too transparent, too dark or too light to colour a panel. */
    public static boolean isUnsuitable(int color) {
        // An alpha below 0x80, under about half opacity, is rejected before the lightness test.
        if (Color.alpha(color) < 0x80) {
            return true;
        }
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(color, hsl);
        // hsl[2] is lightness from 0 to 1, so pure black (0) and pure white (1) are both rejected.
        return hsl[2] < 0.1f || hsl[2] > 0.9f;
    }
}

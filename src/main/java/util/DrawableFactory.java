/*
 * Builds GradientDrawable shapes from a corner radius and a fill colour, and combines them into
 * pressed selectors, stroked buttons, rings and seek-bar progress drawables. Every fill except the
 * ring's goes through createShape.
 */
package util;

import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;

public class DrawableFactory {

    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};

    public static Drawable createRoundDrawable(float radius, int color) {
        return createShape(radius, color);
    }

    public static Drawable createSelector(int normalColor, int pressedColor) {
        return createSelector(normalColor, pressedColor, 0);
    }

    /** A rounded fill; pressed, pressedColor is laid over it. */
    public static Drawable createSelector(int normalColor, int pressedColor, int radius) {
        StateListDrawable drawable = new StateListDrawable();
        // When pressed, pressedColor is laid over a fresh normal shape, so a translucent pressed
        // colour tints the fill instead of replacing it.
        drawable.addState(STATE_PRESSED, new LayerDrawable(new Drawable[]{
                createShape(radius, normalColor), createShape(radius, pressedColor)}));
        // The empty state is added after pressed because a state list uses its first match, and
        // the empty set matches everything.
        drawable.addState(ColorUtil.STATE_NORMAL, createShape(radius, normalColor));
        return drawable;
    }

    public static Drawable createStrokeDrawable(float radius, float strokeWidth, int strokeColor, int pressedColor) {
        // Uses a transparent fill, so only the stroke shows until the view is pressed.
        return createStrokeDrawable(radius, strokeWidth, strokeColor, Color.TRANSPARENT, pressedColor);
    }

    public static Drawable createStrokeDrawable(float radius, float strokeWidth, int strokeColor, int normalColor, int pressedColor) {
        GradientDrawable pressed = createShape(radius, pressedColor);
        // The cast drops the fraction of strokeWidth: 1.5 becomes a 1-pixel stroke.
        pressed.setStroke((int) strokeWidth, strokeColor);
        GradientDrawable normal = createShape(radius, normalColor);
        normal.setStroke((int) strokeWidth, strokeColor);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(STATE_PRESSED, pressed);
        drawable.addState(ColorUtil.STATE_NORMAL, normal);
        return drawable;
    }

    public static Drawable createRingDrawable(int size, int strokeWidth, int strokeColor, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        // Gives the oval an intrinsic width and height of size pixels.
        drawable.setSize(size, size);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setColor(fillColor);
        return drawable;
    }

    /** Seek-bar drawable: the track in trackColor, the progress in progressColor. */
    public static Drawable createProgressDrawable(int trackColor, int progressColor, int radius) {
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{createShape(radius, trackColor),
                new ClipDrawable(createShape(radius, progressColor), Gravity.START, ClipDrawable.HORIZONTAL)});
        // These ids let a ProgressBar or SeekBar find its track and progress layers inside the
        // layer list.
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.progress);
        return drawable;
    }

    private static GradientDrawable createShape(float radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }
}

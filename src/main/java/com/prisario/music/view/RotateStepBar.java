/*
 * Draws a rotary knob as max+1 graduation ticks spread evenly over a 270-degree arc, plus a
 * thicker indicator line at the current progress, and lets the user turn it by touch. Touch-down
 * and move events pass the finger's position to rotateTo. It turns the angle around the centre
 * into a step, stores it through setProgress and calls the listener only when the step changes.
 * Both tints are ColorStateLists resolved against the current drawable state, so pressing or
 * disabling the knob redraws it in the matching colours.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A rotary knob with graduation marks and an indicator, tinted by the theme. It turns through
 * 270 degrees, from -135 (progress 0) to +135 (progress max), in max steps.
 */
public class RotateStepBar extends View {

    public interface OnRotateChangedListener {
        void onRotateChanged(RotateStepBar bar, int progress);

        void onRotateTouch(RotateStepBar bar, boolean isTouch);
    }

    private static final float SWEEP = 270f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorStateList mainGraduationTint;
    private ColorStateList indicatorOverlayTint;
    private OnRotateChangedListener listener;
    /**
     * Number of steps, also the divisor in onDraw and rotateTo; with 20 there are 21 ticks, 13.5
     * degrees apart.
     */
    private int max = 20;
    private int progress;

    public RotateStepBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setMainGraduationTintList(ColorStateList list) {
        mainGraduationTint = list;
        invalidate();
    }

    public void setIndicatorOverlayTintList(ColorStateList list) {
        indicatorOverlayTint = list;
        invalidate();
    }

    public void setOnRotateChangedListener(OnRotateChangedListener listener) {
        this.listener = listener;
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Moves the knob without telling the listener.
     */
    public void setProgress(int progress) {
        // Clamps into 0..max: with max 20, 25 stores 20 and -3 stores 0.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redrawing here lets colorOf pick up the new pressed or enabled state, so the tints
        // follow setPressed in onTouchEvent.
        invalidate();
    }

    private int colorOf(ColorStateList list, int defaultColor) {
        // With no list the default colour is used; with a list, the default also covers a state
        // the list does not match.
        return list == null ? defaultColor : list.getColorForState(getDrawableState(), defaultColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Tick strokes are a twentieth of this radius wide and the indicator a tenth.
        float radius = Math.min(cx, cy) * 0.9f;
        paint.setStrokeWidth(radius / 20);
        paint.setColor(colorOf(mainGraduationTint, 0x80808080));
        for (int step = 0; step <= max; step++) {
            canvas.save();
            // Each tick is drawn pointing straight up, then rotated about the centre: step 0 sits
            // at -135 degrees, step 10 of 20 at 0 and step 20 at +135. save/restore keeps the
            // rotations from adding up.
            canvas.rotate(-SWEEP / 2 + SWEEP * step / max, cx, cy);
            canvas.drawLine(cx, cy - radius, cx, cy - radius * 0.85f, paint);
            canvas.restore();
        }
        paint.setColor(colorOf(indicatorOverlayTint, 0xFFFFFFFF));
        paint.setStrokeWidth(radius / 10);
        canvas.save();
        // Same angle formula as the ticks, so the indicator lands on a tick: progress 5 of 20
        // gives -135 + 67.5 = -67.5 degrees.
        canvas.rotate(-SWEEP / 2 + SWEEP * progress / max, cx, cy);
        canvas.drawLine(cx, cy - radius * 0.7f, cx, cy - radius * 0.4f, paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops the parent from taking over the drag once the finger starts moving.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Changes the drawable state, which triggers drawableStateChanged and a redraw
                // with the pressed tint.
                setPressed(true);
                if (listener != null) {
                    listener.onRotateTouch(this, true);
                }
                // fall through: the touch point turns the knob too
            case MotionEvent.ACTION_MOVE:
                rotateTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (listener != null) {
                    listener.onRotateTouch(this, false);
                }
                break;
        }
        // While enabled every event is consumed, so the view keeps getting the moves and the up of
        // the gesture.
        return true;
    }

    /**
     * The angle of the point from the centre (0 straight up, clockwise), held within the sweep,
     * picks the step.
     */
    private void rotateTo(float x, float y) {
        // atan2(dx, -dy) measures from straight up and grows clockwise, because screen y grows
        // downwards: a point to the right of centre gives 90, one to the left -90.
        double angle = Math.toDegrees(Math.atan2(x - getWidth() / 2f, getHeight() / 2f - y));
        // Points below the centre give angles past ±135, so they pin to the nearest end: 170
        // degrees becomes 135, which is progress max.
        angle = Math.max(-SWEEP / 2, Math.min(SWEEP / 2, angle));
        // Maps -135..135 onto 0..max and rounds: angle 0 gives 135/270*20 = 10, and 40 gives
        // 175/270*20 = 12.96, which rounds to 13.
        int progress = (int) Math.round((angle + SWEEP / 2) / SWEEP * max);
        // Moving within one step reports nothing; only a new step reaches the listener.
        if (progress != this.progress) {
            setProgress(progress);
            if (listener != null) {
                listener.onRotateChanged(this, progress);
            }
        }
    }
}

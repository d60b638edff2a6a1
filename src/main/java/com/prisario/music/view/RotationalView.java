/*
 * Shows an image cropped to a circle and spins it with a linear rotation animator that repeats
 * without end, one turn every 20 seconds. setRotateEnabled pauses the spin, resumes it, or starts
 * it if it has not started. resetAnimator cancels it and turns the view back upright. onMeasure
 * makes the view a square of the smaller measured side and, in effect mode, pads each side by a
 * sixth of it. onDraw clips to a circle inset by that padding, so the image shrinks inside the
 * view.
 */
package com.prisario.music.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The round album cover that turns while its song plays; in effect mode it shrinks to leave
 * room for the effect ring around it.
 */
public class RotationalView extends AppCompatImageView {
    private final Path clip = new Path();
    /**
     * Animates the view's own rotation property from 0 to 360 degrees.
     */
    private final ObjectAnimator animator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
    private boolean effectMode;

    public RotationalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        animator.setDuration(20000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
    }

    public void setImageDrawable(int resId) {
        setImageResource(resId);
    }

    public void setEffectMode(boolean effectOn) {
        if (effectMode != effectOn) {
            effectMode = effectOn;
            // The effect-mode padding is set only in onMeasure, so a new layout pass is needed for
            // the change to show.
            requestLayout();
        }
    }

    public void setRotateEnabled(boolean enabled) {
        if (!enabled) {
            animator.pause();
        } else if (animator.isStarted()) {
            animator.resume();
        } else {
            animator.start();
        }
    }

    public void resetAnimator() {
        animator.cancel();
        // Cancelling leaves the view at whatever angle it had reached, so the rotation is set back
        // to upright by hand.
        setRotation(0f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        // Example: a measured 600x700 view becomes 600x600 and, in effect mode, gets 100 px of
        // padding on every side.
        int padding = effectMode ? size / 6 : 0;
        setPadding(padding, padding, padding, padding);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // The clip radius uses only the left padding, which works because onMeasure sets the same
        // padding on all sides: 300 - 100 gives a 200 px circle.
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f - getPaddingLeft(), Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}

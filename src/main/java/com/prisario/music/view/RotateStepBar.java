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
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorStateList mMainGraduationTint;
    private ColorStateList mIndicatorOverlayTint;
    private OnRotateChangedListener mListener;
    private int mMax = 20;
    private int mProgress;

    public RotateStepBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setMainGraduationTintList(ColorStateList list) {
        mMainGraduationTint = list;
        invalidate();
    }

    public void setIndicatorOverlayTintList(ColorStateList list) {
        mIndicatorOverlayTint = list;
        invalidate();
    }

    public void setOnRotateChangedListener(OnRotateChangedListener listener) {
        mListener = listener;
    }

    public int getMax() {
        return mMax;
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * Moves the knob without telling the listener.
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(mMax, progress));
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    private int colorOf(ColorStateList list, int defaultColor) {
        return list == null ? defaultColor : list.getColorForState(getDrawableState(), defaultColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.9f;
        mPaint.setStrokeWidth(radius / 20);
        mPaint.setColor(colorOf(mMainGraduationTint, 0x80808080));
        for (int step = 0; step <= mMax; step++) {
            canvas.save();
            canvas.rotate(-SWEEP / 2 + SWEEP * step / mMax, cx, cy);
            canvas.drawLine(cx, cy - radius, cx, cy - radius * 0.85f, mPaint);
            canvas.restore();
        }
        mPaint.setColor(colorOf(mIndicatorOverlayTint, 0xFFFFFFFF));
        mPaint.setStrokeWidth(radius / 10);
        canvas.save();
        canvas.rotate(-SWEEP / 2 + SWEEP * mProgress / mMax, cx, cy);
        canvas.drawLine(cx, cy - radius * 0.7f, cx, cy - radius * 0.4f, mPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                setPressed(true);
                if (mListener != null) {
                    mListener.onRotateTouch(this, true);
                }
                // fall through: the touch point turns the knob too
            case MotionEvent.ACTION_MOVE:
                rotateTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (mListener != null) {
                    mListener.onRotateTouch(this, false);
                }
                break;
        }
        return true;
    }

    /**
     * The angle of the point from the centre (0 straight up, clockwise), held within the sweep,
     * picks the step.
     */
    private void rotateTo(float x, float y) {
        double angle = Math.toDegrees(Math.atan2(x - getWidth() / 2f, getHeight() / 2f - y));
        angle = Math.max(-SWEEP / 2, Math.min(SWEEP / 2, angle));
        int progress = (int) Math.round((angle + SWEEP / 2) / SWEEP * mMax);
        if (progress != mProgress) {
            setProgress(progress);
            if (mListener != null) {
                mListener.onRotateChanged(this, progress);
            }
        }
    }
}

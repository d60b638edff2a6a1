package com.prisario.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The privacy lock's pattern pad, painted in the theme's colours.
 */
public class PatternLockView extends View {

    public interface OnPatternListener {
        /** The finger left the pad; the pattern is the dots' numbers 0..8 in drawing order. */
        void onPatternDetected(String pattern);
    }

    private int mDefaultColor = Color.GRAY;
    private int mCorrectDotColor = Color.WHITE;
    private int mCorrectLineColor = Color.WHITE;
    private int mLineColor = Color.WHITE;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> mSelected = new ArrayList<>();
    private float mTouchX;
    private float mTouchY;
    private boolean mDrawing;
    private OnPatternListener mListener;

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultColor(int color) {
        mDefaultColor = color;
        invalidate();
    }

    public void setCorrectColors(int dotColor, int lineColor) {
        mCorrectDotColor = dotColor;
        mCorrectLineColor = lineColor;
        invalidate();
    }

    public void setLineColor(int color) {
        mLineColor = color;
        invalidate();
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mListener = listener;
    }

    public void clearPattern() {
        mSelected.clear();
        invalidate();
    }

    private float centerX(int dot) {
        return (dot % 3 + 0.5f) * getWidth() / 3;
    }

    private float centerY(int dot) {
        return (dot / 3 + 0.5f) * getHeight() / 3;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mTouchX = event.getX();
        mTouchY = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mSelected.clear();
        }
        mDrawing = event.getAction() != MotionEvent.ACTION_UP;
        float radius = Math.min(getWidth(), getHeight()) / 9f;
        for (int dot = 0; dot < 9; dot++) {
            if (!mSelected.contains(dot) && Math.hypot(mTouchX - centerX(dot), mTouchY - centerY(dot)) < radius) {
                mSelected.add(dot);
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP && !mSelected.isEmpty() && mListener != null) {
            StringBuilder pattern = new StringBuilder();
            for (int dot : mSelected) {
                pattern.append(dot);
            }
            mListener.onPatternDetected(pattern.toString());
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 24f;
        mPaint.setStrokeWidth(radius / 2);
        mPaint.setColor(mCorrectLineColor);
        for (int i = 1; i < mSelected.size(); i++) {
            canvas.drawLine(centerX(mSelected.get(i - 1)), centerY(mSelected.get(i - 1)), centerX(mSelected.get(i)),
                    centerY(mSelected.get(i)), mPaint);
        }
        if (mDrawing && !mSelected.isEmpty()) {
            // The line that follows the finger from the last dot.
            int last = mSelected.get(mSelected.size() - 1);
            mPaint.setColor(mLineColor);
            canvas.drawLine(centerX(last), centerY(last), mTouchX, mTouchY, mPaint);
        }
        for (int dot = 0; dot < 9; dot++) {
            mPaint.setColor(mSelected.contains(dot) ? mCorrectDotColor : mDefaultColor);
            canvas.drawCircle(centerX(dot), centerY(dot), radius, mPaint);
        }
    }
}

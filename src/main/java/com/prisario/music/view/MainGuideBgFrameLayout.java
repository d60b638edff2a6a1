package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Dims everything except a hole around the anchor view (grown by the padding).
 */
public class MainGuideBgFrameLayout extends FrameLayout {

    private final Paint mPaint = new Paint();
    private final Rect mHole = new Rect();
    private View mAnchor;
    private int mPadding;

    public MainGuideBgFrameLayout(Context context) {
        this(context, null);
    }

    public MainGuideBgFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /** The colour dims the screen around the hole; it is not a plain background. */
    @Override
    public void setBackgroundColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setPadding(int padding) {
        mPadding = padding;
        invalidate();
    }

    public void setAnchorView(View anchor) {
        mAnchor = anchor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (mAnchor == null || mAnchor.getWidth() == 0) {
            canvas.drawRect(0, 0, width, height, mPaint);
            return;
        }
        int[] self = new int[2];
        int[] anchor = new int[2];
        getLocationInWindow(self);
        mAnchor.getLocationInWindow(anchor);
        int left = anchor[0] - self[0] - mPadding;
        int top = anchor[1] - self[1] - mPadding;
        mHole.set(left, top, left + mAnchor.getWidth() + mPadding * 2, top + mAnchor.getHeight() + mPadding * 2);
        canvas.drawRect(0, 0, width, mHole.top, mPaint);
        canvas.drawRect(0, mHole.bottom, width, height, mPaint);
        canvas.drawRect(0, mHole.top, mHole.left, mHole.bottom, mPaint);
        canvas.drawRect(mHole.right, mHole.top, width, mHole.bottom, mPaint);
    }
}

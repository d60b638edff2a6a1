/*
 * Covers its whole area with a colour except for a rectangle around a chosen anchor view.
 * setBackgroundColor is redirected to the cover paint. onDraw converts the anchor's window
 * position into this layout's coordinates, grows it by the padding and fills the four bands around
 * that hole. With no anchor, or one that has no width yet, the whole area is covered.
 */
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

    private final Paint paint = new Paint();
    private final Rect hole = new Rect();
    private View anchor;
    private int padding;

    public MainGuideBgFrameLayout(Context context) {
        this(context, null);
    }

    public MainGuideBgFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; this turns it back on so the cover is painted.
        setWillNotDraw(false);
    }

    /** The colour dims the screen around the hole; it is not a plain background. */
    @Override
    public void setBackgroundColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * This one-argument overload only sets the margin around the hole; it does not change the
     * view's own padding.
     */
    public void setPadding(int padding) {
        this.padding = padding;
        invalidate();
    }

    public void setAnchorView(View anchor) {
        this.anchor = anchor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (anchor == null || anchor.getWidth() == 0) {
            canvas.drawRect(0, 0, width, height, paint);
            return;
        }
        int[] self = new int[2];
        int[] anchorLocation = new int[2];
        getLocationInWindow(self);
        this.anchor.getLocationInWindow(anchorLocation);
        int left = anchorLocation[0] - self[0] - padding;
        int top = anchorLocation[1] - self[1] - padding;
        // Example: with the anchor at window (100, 300), this layout at (0, 80), padding 10 and a
        // 50 by 40 anchor, the hole runs from (90, 210) to (160, 270).
        hole.set(left, top, left + this.anchor.getWidth() + padding * 2, top + this.anchor.getHeight() + padding * 2);
        // The top and bottom bands span the full width, while the side bands cover only the hole's
        // rows, so no area is painted twice.
        canvas.drawRect(0, 0, width, hole.top, paint);
        canvas.drawRect(0, hole.bottom, width, height, paint);
        canvas.drawRect(0, hole.top, hole.left, hole.bottom, paint);
        canvas.drawRect(hole.right, hole.top, width, hole.bottom, paint);
    }
}

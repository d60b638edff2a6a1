/*
 * Draws three bottom-aligned bars inside the padding, in the colour from setColor, as a still play
 * indicator. The bar heights are fixed fractions of the content height.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Playing indicator: three bars in one colour.
 */
public class PlayStateView extends View {

    private static final float[] HEIGHTS = {0.6f, 1f, 0.4f};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PlayStateView(Context context) {
        this(context, null);
    }

    public PlayStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF2196F3);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setVisibility(boolean visible) {
        // An overload of View.setVisibility(int): false sets GONE, which frees the view's space
        // instead of leaving a blank gap.
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The width splits into five equal slots, with bars in slots 0, 2 and 4 and gaps between
        // them; a 50 px width gives 10 px bars at x 0, 20 and 40.
        float bar = width / 5f;
        for (int i = 0; i < HEIGHTS.length; i++) {
            float left = getPaddingLeft() + bar * 2 * i;
            // Example: for a content height of 30, the bars start 12, 0 and 18 below the top
            // padding.
            float top = getPaddingTop() + height * (1 - HEIGHTS[i]);
            canvas.drawRect(left, top, left + bar, getPaddingTop() + height, paint);
        }
    }
}

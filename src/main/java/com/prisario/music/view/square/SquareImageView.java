/*
 * Lets the framework measure the image normally, then keeps one measured side and rebuilds the
 * other from the held SquareRatio. Calling setSquare swaps the ratio and requests a new layout, so
 * the view is measured again with it.
 */
package com.prisario.music.view.square;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image whose one side follows the other by a SquareRatio (a square until one is set).
 */
public class SquareImageView extends AppCompatImageView {

    /**
     * Mode 0 with factor 1 copies the width into the height, so a view measured 200 px wide
     * becomes 200 px tall.
     */
    private SquareRatio ratio = SquareRatio.create(0, 1f);

    public SquareImageView(Context context) {
        this(context, null);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSquare(SquareRatio ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int[] size = ratio.measure(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size[0], size[1]);
    }
}

package com.prisario.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The privacy lock's pattern pad, painted in the theme's colours.
 */
public class PatternLockView extends View {

    private int mDefaultColor;
    private int mCorrectDotColor;
    private int mCorrectLineColor;
    private int mLineColor;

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
}

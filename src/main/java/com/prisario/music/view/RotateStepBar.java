package com.prisario.music.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rotary knob with graduation marks and an indicator, tinted by the theme.
 */
public class RotateStepBar extends View {

    private ColorStateList mMainGraduationTint;
    private ColorStateList mIndicatorOverlayTint;

    public RotateStepBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMainGraduationTintList(ColorStateList list) {
        mMainGraduationTint = list;
        invalidate();
    }

    public void setIndicatorOverlayTintList(ColorStateList list) {
        mIndicatorOverlayTint = list;
        invalidate();
    }
}

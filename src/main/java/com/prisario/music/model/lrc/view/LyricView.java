package com.prisario.music.model.lrc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the lyric lines of the playing song in the theme's colours.
 */
public class LyricView extends View {

    private int mNormalTextColor;
    private int mLineTextColor;
    private int mCurrentTextColor;

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNormalTextColor(int color) {
        mNormalTextColor = color;
        invalidate();
    }

    public void setLineTextColor(int color) {
        mLineTextColor = color;
        invalidate();
    }

    public void setCurrentTextColor(int color) {
        mCurrentTextColor = color;
        invalidate();
    }
}

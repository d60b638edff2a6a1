package com.prisario.music.model.lrc.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lyric.LyricLine;
import lyric.LyricUtil;

/**
 * Shows the lyric lines of the playing song in the theme's colours.
 */
public class LyricView extends View {

    private int mNormalTextColor = 0x99FFFFFF;
    private int mLineTextColor = 0xFFFFFFFF;
    private int mCurrentTextColor = 0xFFFFFFFF;
    private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private List<LyricLine> mLines = Collections.emptyList();
    private final List<StaticLayout> mLayouts = new ArrayList<>();
    private final List<Float> mCenters = new ArrayList<>();
    private String mEmptyText;
    private int mAlign = 1;
    private int mCurrentTime;
    private int mTimeOffset;
    private int mCurrentLine = -1;
    private float mScrollY;
    private boolean mSmoothScroll;
    private ValueAnimator mScrollAnimator;

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(16);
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

    public void setLyric(List<LyricLine> lines) {
        mLines = lines;
        mCurrentLine = LyricUtil.findLine(mLines, mCurrentTime + mTimeOffset);
        relayout();
    }

    /**
     * Text shown while there is no lyric; null shows nothing.
     */
    public void setEmptyText(String text) {
        mEmptyText = text;
        invalidate();
    }

    public boolean hasLyric() {
        return !mLines.isEmpty();
    }

    public int getCurrentLine() {
        return mCurrentLine;
    }

    /**
     * Milliseconds added to the play time: a positive offset shows each line earlier.
     */
    public void setTimeOffset(int offset) {
        mTimeOffset = offset;
        setCurrentTime(mCurrentTime);
    }

    public void setCurrentTime(int time) {
        mCurrentTime = time;
        int line = LyricUtil.findLine(mLines, time + mTimeOffset);
        if (line != mCurrentLine) {
            mCurrentLine = line;
            scrollToCurrentLine(mSmoothScroll && isLaidOut());
        }
    }

    public void setTextSize(int sp) {
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
    }

    /**
     * 0 left, 1 centre, 2 right.
     */
    public void setTextAlign(int align) {
        mAlign = align;
    }

    /**
     * 0 normal, 1 bold, 2 italic, 3 bold italic.
     */
    public void setTextTypeface(int index) {
        mPaint.setTypeface(Typeface.defaultFromStyle(index));
    }

    /**
     * Whether line changes scroll with an animation or jump.
     */
    public void setSmoothScroll(boolean smoothScroll) {
        mSmoothScroll = smoothScroll;
    }

    /**
     * Lays the lines out again after a style change and jumps to the current line.
     */
    @SuppressWarnings("deprecation")
    public void relayout() {
        mLayouts.clear();
        mCenters.clear();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width > 0) {
            Layout.Alignment alignment = mAlign == 0 ? Layout.Alignment.ALIGN_NORMAL
                    : mAlign == 2 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER;
            float space = mPaint.getTextSize();
            float top = 0;
            for (LyricLine line : mLines) {
                StaticLayout layout = new StaticLayout(line.getText(), mPaint, width, alignment, 1f, 0f, false);
                mLayouts.add(layout);
                mCenters.add(top + layout.getHeight() / 2f);
                top += layout.getHeight() + space;
            }
        }
        scrollToCurrentLine(false);
    }

    private void scrollToCurrentLine(boolean animate) {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        float target = mCenters.isEmpty() ? 0 : mCenters.get(Math.max(mCurrentLine, 0));
        if (animate) {
            mScrollAnimator = ValueAnimator.ofFloat(mScrollY, target).setDuration(300);
            mScrollAnimator.addUpdateListener(animation -> {
                mScrollY = (float) animation.getAnimatedValue();
                invalidate();
            });
            mScrollAnimator.start();
        } else {
            mScrollY = target;
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        relayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLayouts.isEmpty()) {
            if (!TextUtils.isEmpty(mEmptyText)) {
                mPaint.setColor(mLineTextColor);
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mEmptyText, getWidth() / 2f, (getHeight() - mPaint.ascent() - mPaint.descent()) / 2f, mPaint);
                mPaint.setTextAlign(Paint.Align.LEFT);
            }
            return;
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getHeight() / 2f - mScrollY);
        for (int i = 0; i < mLayouts.size(); i++) {
            StaticLayout layout = mLayouts.get(i);
            float top = mCenters.get(i) - layout.getHeight() / 2f;
            mPaint.setColor(i == mCurrentLine ? mCurrentTextColor : mNormalTextColor);
            canvas.save();
            canvas.translate(0, top);
            layout.draw(canvas);
            canvas.restore();
        }
        canvas.restore();
    }
}

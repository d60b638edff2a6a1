/*
 * Renders a lyric list as a column of wrapped lines and keeps the line for the play time at the
 * view's vertical middle. setLyric and setCurrentTime pass the time plus the offset to
 * LyricUtil.findLine to get currentLine. relayout builds one StaticLayout per line and records its
 * centre, and scrollToCurrentLine moves scrollY to that centre, either jumping or animating.
 * onDraw shifts the canvas so that scrollY sits at the middle, and colours the current line
 * differently. Layouts depend on the width and the paint, so style changes need relayout, which
 * onSizeChanged also calls.
 */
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

    private int normalTextColor = 0x99FFFFFF;
    private int lineTextColor = 0xFFFFFFFF;
    private int currentTextColor = 0xFFFFFFFF;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private List<LyricLine> lines = Collections.emptyList();
    /**
     * Kept parallel to lines and centers, and filled only when the content width is positive;
     * while it is empty, onDraw shows the empty text instead.
     */
    private final List<StaticLayout> layouts = new ArrayList<>();
    /**
     * The centre y of each layout in content coordinates, with lines separated by one text size.
     */
    private final List<Float> centers = new ArrayList<>();
    private String emptyText;
    private int align = 1;
    private int currentTime;
    private int timeOffset;
    /**
     * Starts at -1 and may stay negative; scrolling then targets the first line.
     */
    private int currentLine = -1;
    /**
     * The content y that is drawn at the view's vertical middle.
     */
    private float scrollY;
    private boolean smoothScroll;
    private ValueAnimator scrollAnimator;

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(16);
    }

    public void setNormalTextColor(int color) {
        normalTextColor = color;
        invalidate();
    }

    public void setLineTextColor(int color) {
        lineTextColor = color;
        invalidate();
    }

    public void setCurrentTextColor(int color) {
        currentTextColor = color;
        invalidate();
    }

    public void setLyric(List<LyricLine> lines) {
        this.lines = lines;
        // Looks up the line for the new list before relayout, so the jump lands on the right line.
        currentLine = LyricUtil.findLine(lines, currentTime + timeOffset);
        relayout();
    }

    /**
     * Text shown while there is no lyric; null shows nothing.
     */
    public void setEmptyText(String text) {
        emptyText = text;
        invalidate();
    }

    public boolean hasLyric() {
        return !lines.isEmpty();
    }

    public int getCurrentLine() {
        return currentLine;
    }

    /**
     * Milliseconds added to the play time: a positive offset shows each line earlier.
     */
    public void setTimeOffset(int offset) {
        timeOffset = offset;
        // Repeats the lookup at the same play time, so the highlight moves with the new offset.
        setCurrentTime(currentTime);
    }

    public void setCurrentTime(int time) {
        currentTime = time;
        int line = LyricUtil.findLine(lines, time + timeOffset);
        if (line != currentLine) {
            currentLine = line;
            // Animates only when smooth scrolling is on and the view has been laid out; otherwise
            // it jumps.
            scrollToCurrentLine(smoothScroll && isLaidOut());
        }
    }

    public void setTextSize(int sp) {
        // Converts sp to pixels with the display metrics; existing layouts keep the old size until
        // relayout.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
    }

    /**
     * 0 left, 1 centre, 2 right.
     */
    public void setTextAlign(int align) {
        this.align = align;
    }

    /**
     * 0 normal, 1 bold, 2 italic, 3 bold italic.
     */
    public void setTextTypeface(int index) {
        paint.setTypeface(Typeface.defaultFromStyle(index));
    }

    /**
     * Whether line changes scroll with an animation or jump.
     */
    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    /**
     * Lays the lines out again after a style change and jumps to the current line.
     */
    @SuppressWarnings("deprecation")
    public void relayout() {
        layouts.clear();
        centers.clear();
        // This is 0 before the first layout pass, so no layouts are built until onSizeChanged
        // calls relayout again.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width > 0) {
            Layout.Alignment alignment = align == 0 ? Layout.Alignment.ALIGN_NORMAL
                    : align == 2 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER;
            float space = paint.getTextSize();
            float top = 0;
            for (LyricLine line : lines) {
                StaticLayout layout = new StaticLayout(line.getText(), paint, width, alignment, 1f, 0f, false);
                layouts.add(layout);
                // Example: with text size 40 and layouts 60 and 120 high, the centres are 30 and
                // 160 (60 + 40 + 120/2).
                centers.add(top + layout.getHeight() / 2f);
                top += layout.getHeight() + space;
            }
        }
        scrollToCurrentLine(false);
    }

    private void scrollToCurrentLine(boolean animate) {
        // Cancels any running scroll so that two animators never write scrollY at once.
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        float target = centers.isEmpty() ? 0 : centers.get(Math.max(currentLine, 0));
        if (animate) {
            scrollAnimator = ValueAnimator.ofFloat(scrollY, target).setDuration(300);
            scrollAnimator.addUpdateListener(animation -> {
                scrollY = (float) animation.getAnimatedValue();
                invalidate();
            });
            scrollAnimator.start();
        } else {
            scrollY = target;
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
        if (layouts.isEmpty()) {
            if (!TextUtils.isEmpty(emptyText)) {
                paint.setColor(lineTextColor);
                paint.setTextAlign(Paint.Align.CENTER);
                // Since ascent is negative, this baseline places the glyph box in the vertical
                // middle of the view.
                canvas.drawText(emptyText, getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
                // The lyric layouts draw with this same paint, so the centre alignment is not left
                // on it.
                paint.setTextAlign(Paint.Align.LEFT);
            }
            return;
        }
        canvas.save();
        // After this translation, content y equal to scrollY falls on the view's vertical middle.
        canvas.translate(getPaddingLeft(), getHeight() / 2f - scrollY);
        for (int i = 0; i < layouts.size(); i++) {
            StaticLayout layout = layouts.get(i);
            float top = centers.get(i) - layout.getHeight() / 2f;
            // The layout reads the shared paint when it draws, so setting the colour here
            // recolours just this line.
            paint.setColor(i == currentLine ? currentTextColor : normalTextColor);
            canvas.save();
            canvas.translate(0, top);
            layout.draw(canvas);
            canvas.restore();
        }
        canvas.restore();
    }
}

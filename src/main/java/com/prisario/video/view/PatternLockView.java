/*
 * Draws a 3x3 pad inside the view's bounds: dot n sits in column n % 3 and row n / 3, at the
 * centre of its third of the width and height. onTouchEvent adds each dot the finger comes near,
 * and onDraw paints the joining segments, a trailing line to the finger while drawing, and then
 * the dots on top. The pattern stays on screen after the lift until clearPattern or the next touch
 * down.
 */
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

    private int defaultColor = Color.GRAY;
    private int correctDotColor = Color.WHITE;
    private int correctLineColor = Color.WHITE;
    private int lineColor = Color.WHITE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> selected = new ArrayList<>();
    private float touchX;
    private float touchY;
    private boolean drawing;
    private OnPatternListener listener;

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultColor(int color) {
        defaultColor = color;
        invalidate();
    }

    public void setCorrectColors(int dotColor, int lineColor) {
        correctDotColor = dotColor;
        correctLineColor = lineColor;
        invalidate();
    }

    public void setLineColor(int color) {
        lineColor = color;
        invalidate();
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void clearPattern() {
        selected.clear();
        invalidate();
    }

    private float centerX(int dot) {
        // For dot 5 in a 300 px wide view: (5 % 3 + 0.5) * 300 / 3 = 250.
        return (dot % 3 + 0.5f) * getWidth() / 3;
    }

    private float centerY(int dot) {
        // Integer division picks the row: dot 5 is in row 1, so in a 300 px tall view y = 1.5 *
        // 100 = 150.
        return (dot / 3 + 0.5f) * getHeight() / 3;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A new touch starts a new pattern and throws away the one shown.
            selected.clear();
        }
        drawing = event.getAction() != MotionEvent.ACTION_UP;
        // The hit radius is a ninth of the shorter side, larger than the drawn dot's 24th: in a
        // 300 px view, a 33.3 px hit circle surrounds a 12.5 px dot. Since centres are 100 px
        // apart, one touch point can reach only one dot.
        float radius = Math.min(getWidth(), getHeight()) / 9f;
        for (int dot = 0; dot < 9; dot++) {
            // A dot already in the pattern is skipped, so crossing it again adds nothing.
            if (!selected.contains(dot) && Math.hypot(touchX - centerX(dot), touchY - centerY(dot)) < radius) {
                selected.add(dot);
            }
        }
        // A lift that touched no dot reports nothing, so the listener never receives an empty
        // string.
        if (event.getAction() == MotionEvent.ACTION_UP && !selected.isEmpty() && listener != null) {
            StringBuilder pattern = new StringBuilder();
            for (int dot : selected) {
                pattern.append(dot);
            }
            listener.onPatternDetected(pattern.toString());
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 24f;
        // Lines are drawn half as thick as the dot radius.
        paint.setStrokeWidth(radius / 2);
        paint.setColor(correctLineColor);
        for (int i = 1; i < selected.size(); i++) {
            canvas.drawLine(centerX(selected.get(i - 1)), centerY(selected.get(i - 1)), centerX(selected.get(i)),
                    centerY(selected.get(i)), paint);
        }
        if (drawing && !selected.isEmpty()) {
            // The line that follows the finger from the last dot.
            int last = selected.get(selected.size() - 1);
            paint.setColor(lineColor);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
        }
        // The dots are painted last so they cover the ends of the lines.
        for (int dot = 0; dot < 9; dot++) {
            paint.setColor(selected.contains(dot) ? correctDotColor : defaultColor);
            canvas.drawCircle(centerX(dot), centerY(dot), radius, paint);
        }
    }
}

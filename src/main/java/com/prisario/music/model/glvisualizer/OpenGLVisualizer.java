/*
 * Draws the per-band levels from VisualizerManager as a coloured spectrum in one of TYPE_COUNT
 * styles. processFrame feeds it: it takes the manager's smoothed levels for an FFT frame, lowers
 * each held peak by 0.01 unless the new level is higher, and invalidates so onDraw repaints. The
 * type chooses the shape (type % 4) and whether peaks are drawn (types 4 and up). While paused,
 * frames still update levels and peaks but cause no redraw.
 */
package com.prisario.music.model.glvisualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the band levels in one of eight styles: bars, mirrored bars, a line or a ring, each
 * plain or with falling peaks.
 */
public class OpenGLVisualizer extends View {
    public static final int TYPE_COUNT = 8;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The highest recent value per band, from 0 to 1; it falls by 0.01 on each processed frame,
     * and reset clears it.
     */
    private final float[] peaks = new float[VisualizerManager.BANDS];
    /**
     * After a frame this points at the array the manager returns, not a copy of it.
     */
    private float[] levels = new float[VisualizerManager.BANDS];
    private int type;
    private boolean paused;

    public OpenGLVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(4);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        // floorMod keeps the type in 0..7 even for negative input: -1 becomes 7 and 8 becomes 0.
        this.type = Math.floorMod(type, TYPE_COUNT);
        invalidate();
    }

    public void toggle() {
        setType(type + 1);
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    public void reset() {
        // Zeroes the manager's levels, which this view shares after any frame, and drops the held
        // peaks so nothing lingers.
        VisualizerManager.getInstance().release();
        java.util.Arrays.fill(peaks, 0f);
        invalidate();
    }

    public void processFrame(boolean playing, byte[] fft) {
        levels = VisualizerManager.getInstance().process(playing, fft);
        for (int i = 0; i < peaks.length; i++) {
            // Example: a peak of 0.5 with a new level of 0.3 becomes 0.49; a level of 0.6 lifts it
            // to 0.6 at once.
            peaks[i] = Math.max(levels[i], peaks[i] - 0.01f);
        }
        if (!paused) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        int bands = levels.length;
        float barWidth = width / bands;
        // 0 draws bars from the bottom, 1 draws bars centred vertically, 2 draws a line through
        // band centres, and 3 draws spokes out from a ring; types 4 to 7 repeat these with peak
        // marks.
        int style = type % 4;
        for (int i = 0; i < bands; i++) {
            // The hue spreads the bands around the colour wheel: with 32 bands, band 8 gets hue
            // 90.
            paint.setColor(Color.HSVToColor(new float[]{360f * i / bands, 0.7f, 1f}));
            float left = i * barWidth;
            float level = levels[i] * height;
            if (style == 0) {
                canvas.drawRect(left + 2, height - level, left + barWidth - 2, height, paint);
            } else if (style == 1) {
                canvas.drawRect(left + 2, (height - level) / 2, left + barWidth - 2, (height + level) / 2, paint);
            } else if (style == 2 && i > 0) {
                // Joins the previous band's centre to this band's centre, which is why band 0
                // draws no segment.
                canvas.drawLine(left - barWidth / 2, height - levels[i - 1] * height, left + barWidth / 2, height - level, paint);
            }
            double angle = 2 * Math.PI * i / bands;
            float radius = Math.min(width, height) / 4;
            if (style == 3) {
                // Spokes start on a ring with a radius of a quarter of the shorter side and reach
                // twice that radius at level 1.
                float length = radius * (1 + levels[i]);
                canvas.drawLine(width / 2 + (float) Math.cos(angle) * radius, height / 2 + (float) Math.sin(angle) * radius,
                        width / 2 + (float) Math.cos(angle) * length, height / 2 + (float) Math.sin(angle) * length, paint);
            }
            if (type >= 4) {
                float peak = height - peaks[i] * height;
                if (style == 3) {
                    canvas.drawCircle(width / 2 + (float) Math.cos(angle) * radius * (1 + peaks[i]),
                            height / 2 + (float) Math.sin(angle) * radius * (1 + peaks[i]), 4, paint);
                } else if (style == 2) {
                    canvas.drawCircle(left + barWidth / 2, peak, 4, paint);
                } else {
                    // Mirrored bars put the mark at half the bottom-based height: with height 200
                    // and peak 0.5, 100 becomes 50, which is the top edge of the centred bar.
                    peak = style == 0 ? peak : peak / 2;
                    canvas.drawRect(left + 2, peak - 6, left + barWidth - 2, peak, paint);
                }
            }
        }
    }
}

/*
 * Draws a ring around the view's centre. Its base radius is five sixths of the half-size, and the
 * last sixth is room for the waveform's amplitude. setWaveform keeps new data only while playing
 * with an effect set, and setPlayState(false) drops the data. Without data, onDraw draws only the
 * base circle. With data it samples 65 points round the circle. It then draws lines between them,
 * radial bars, or a single circle grown by the mean amplitude. The colour is a fixed translucent
 * white unless the default is turned off, in which case the setColor value is used.
 */
package com.prisario.music.view.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring drawn around the cover from the playing song's waveform: effect 0 a wave line,
 * 1 radial bars, others a pulsing circle; -1 draws nothing.
 */
public class EffectView extends View {
    private static final int DEFAULT_COLOR = 0xCCFFFFFF;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private byte[] waveform;
    private int effect = -1;
    private int color = DEFAULT_COLOR;
    /**
     * While true, the colour from setColor is stored but not used.
     */
    private boolean defaultColor = true;
    private boolean playing;

    public EffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    public void setEffect(int effectMode) {
        effect = effectMode;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setEnabledDefaultColor(boolean enabled) {
        defaultColor = enabled;
        invalidate();
    }

    public void setPlayState(boolean playing) {
        this.playing = playing;
        if (!playing) {
            waveform = null;
        }
        invalidate();
    }

    public void setWaveform(byte[] waveform) {
        // Data that arrives while paused or with no effect is ignored, and any waveform already
        // held is kept.
        if (playing && effect != -1) {
            this.waveform = waveform;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (effect == -1) {
            return;
        }
        paint.setColor(defaultColor ? DEFAULT_COLOR : color);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Example: a 300x300 view has a half-size of 150, a base radius of 125 and 25 px of room
        // for amplitude.
        float radius = Math.min(cx, cy) * 5 / 6f;
        float room = Math.min(cx, cy) - radius;
        if (waveform == null || waveform.length == 0) {
            canvas.drawCircle(cx, cy, radius, paint);
            return;
        }
        // The loop runs from 0 to 64 inclusive, so the last point lands at angle 2π, on top of the
        // first, and closes the ring.
        int points = 64;
        float previousX = 0;
        float previousY = 0;
        float sum = 0;
        for (int i = 0; i <= points; i++) {
            // Unsigned 8-bit samples around 128.
            float amplitude = Math.abs((waveform[i * (waveform.length - 1) / points] & 0xFF) - 128) / 128f;
            sum += amplitude;
            double angle = 2 * Math.PI * i / points;
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            float r = radius + amplitude * room;
            if (effect == 1) {
                // Effect 1 draws a bar out from the base circle; its length is the amplitude times
                // the room.
                canvas.drawLine(cx + cos * radius, cy + sin * radius, cx + cos * r, cy + sin * r, paint);
            } else if (effect == 0 && i > 0) {
                // Effect 0 joins each point to the one before it; i = 0 has no earlier point, so
                // it only sets the start.
                canvas.drawLine(previousX, previousY, cx + cos * r, cy + sin * r, paint);
            }
            previousX = cx + cos * r;
            previousY = cy + sin * r;
        }
        if (effect != 0 && effect != 1) {
            // Grows the circle by the mean of the 65 amplitudes: all silent gives the base radius,
            // and a mean of 0.4 adds 10 px when the room is 25.
            canvas.drawCircle(cx, cy, radius + sum / (points + 1) * room, paint);
        }
    }
}

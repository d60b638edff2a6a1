/*
 * Draws its image normally and then fills the view with the mask colour on top, so a translucent
 * colour tints the image; the default value 0 is fully transparent.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image with a colour laid over it.
 */
public class MaskImageView extends AppCompatImageView {
    private int maskColor;

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaskColor(int color) {
        maskColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(maskColor);
    }
}

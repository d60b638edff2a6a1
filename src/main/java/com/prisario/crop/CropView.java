/*
 * setImage and onSizeChanged both call layoutFrame, which waits until both a bitmap and a size
 * exist, so whichever comes second does the layout. The layout fits the bitmap centered in
 * imageRect and centers the largest frame of the ratio in cropRect. Drags move cropRect while
 * keeping it inside imageRect. getCropRect maps the frame back to bitmap pixels for the save.
 */
package com.prisario.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows an image fitted to the view with a frame of a fixed aspect ratio over it, as large as the
 * image allows; dragging moves the frame within the image.
 */
public class CropView extends View {
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both rectangles are in view coordinates.
     */
    private final RectF imageRect = new RectF();
    private final RectF cropRect = new RectF();
    private Bitmap bitmap;
    private int aspectX;
    private int aspectY;
    /**
     * Updated on every event, including the press, so the first move measures its distance from
     * the point where the finger went down.
     */
    private float lastX;
    private float lastY;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * A ratio of 0 frames the whole image.
     */
    public void setImage(Bitmap bitmap, int aspectX, int aspectY) {
        this.bitmap = bitmap;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        layoutFrame();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutFrame();
    }

    private void layoutFrame() {
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        // For a 1080x1920 view and a 2000x1000 bitmap, scale is min(0.54, 1.92) = 0.54, which
        // gives w = 1080 and h = 540.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        float cropW = w;
        float cropH = h;
        if (aspectX > 0 && aspectY > 0) {
            // With a 1:1 ratio in that 1080x540 image, cropH is min(540, 1080) = 540 and cropW is
            // 540. The frame always fills one axis fully, so it can only move along the other.
            cropH = Math.min(h, w * aspectY / aspectX);
            cropW = cropH * aspectX / aspectY;
        }
        cropRect.set(imageRect.centerX() - cropW / 2, imageRect.centerY() - cropH / 2, imageRect.centerX() + cropW / 2, imageRect.centerY() + cropH / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // The move is clamped between the gap on the left, which is 0 or less, and the gap on
            // the right, which is 0 or more, so the frame never crosses the image's edges.
            float dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, event.getX() - lastX));
            float dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, event.getY() - lastY));
            cropRect.offset(dx, dy);
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, null);
        // Four non-overlapping bands above, below, left and right of the frame dim everything
        // outside it.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, dimPaint);
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, dimPaint);
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, dimPaint);
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, dimPaint);
        canvas.drawRect(cropRect, framePaint);
    }

    /**
     * The framed region in the image's pixels.
     */
    public Rect getCropRect() {
        // One factor serves both axes because the fit preserves the image's shape. In the example
        // above it is 2000 / 1080.
        float scale = bitmap.getWidth() / imageRect.width();
        Rect rect = new Rect(Math.round((cropRect.left - imageRect.left) * scale), Math.round((cropRect.top - imageRect.top) * scale),
                Math.round((cropRect.right - imageRect.left) * scale), Math.round((cropRect.bottom - imageRect.top) * scale));
        // Rounding can push an edge past the bitmap's size, so the rectangle is clipped to the
        // bitmap.
        rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return rect;
    }
}

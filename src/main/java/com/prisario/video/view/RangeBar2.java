/*
 * Registers itself as the superclass's index-change listener to track the latest left and right
 * thumb indices and which of them moved, and turns touch events into pause, drag and release
 * callbacks. A touch-down asks the StateListener to pause before the superclass sees the event.
 * After the superclass handles a move or a lift, the stored movedIndex is reported. setProgress
 * stores a percent and redraws, and onDraw then paints a vertical line across the bar at that
 * fraction of its width, unless the value is negative.
 */
package com.prisario.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.edmodo.rangebar.RangeBar;

/**
 * The cutter's range bar: edmodo's two-thumb bar that also reports the moved thumb while it is
 * dragged and when it is let go, asks for a pause on touch, and draws the playback position.
 */
public class RangeBar2 extends RangeBar implements RangeBar.OnRangeBarChangeListener {

    public interface OnLeftChangeListener {
        void onLeftChanged(int leftIndex);

        void onSliderDragged(int index);

        void onSliderReleased(int index);
    }

    public interface StateListener {
        void onPause();
    }

    private OnLeftChangeListener rangeListener;
    private StateListener stateListener;
    /**
     * -1 marks that no index callback has come yet, so the first one only records the indices and
     * never fires onLeftChanged.
     */
    private int left = -1;
    private int right = -1;
    private int movedIndex;
    private float progress = -1;
    private final Paint paint = new Paint();

    public RangeBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4);
        setOnRangeBarChangeListener(this);
    }

    public void setOnRangeChangedListener(OnLeftChangeListener listener) {
        rangeListener = listener;
    }

    public void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    /** Playback position as a percent of the video's length. */
    public void setProgress(float percent) {
        progress = percent;
        invalidate();
    }

    public void resetProgress() {
        setProgress(-1);
    }

    @Override
    public void onIndexChangeListener(RangeBar rangeBar, int leftIndex, int rightIndex) {
        boolean leftMoved = left != -1 && leftIndex != left;
        // An unchanged left index means the right thumb moved: 3..9 becoming 3..10 gives 10, while
        // 3..9 becoming 4..9 gives 4.
        movedIndex = leftIndex != left ? leftIndex : rightIndex;
        left = leftIndex;
        right = rightIndex;
        if (leftMoved && rangeListener != null) {
            rangeListener.onLeftChanged(leftIndex);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled bar consumes nothing and requests no pause.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && stateListener != null) {
            stateListener.onPause();
        }
        boolean handled = super.onTouchEvent(event);
        if (rangeListener != null) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                rangeListener.onSliderDragged(movedIndex);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                rangeListener.onSliderReleased(movedIndex);
            }
        }
        return handled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress >= 0) {
            // For a 1000 px wide bar at 25 percent, x = 1000 * 25 / 100 = 250.
            float x = getWidth() * progress / 100;
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
    }
}

/*
 * Draws a column of letters given by setLetters. The letters sit in equal cells, centred
 * vertically, each cell no taller than 1.6 times the 11sp text size. The selected index is drawn
 * in its own colour. Touch-down and move use the same cellHeight and top as drawing to turn y into
 * a clamped index, select it and tell the listener. setLetters clears the selection, and
 * setSelectedIndex redraws only on a change.
 */
package com.prisario.music.view.index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Column of index letters; touching or sliding over a letter reports its index.
 */
public class RecyclerIndexBar extends View {

    interface OnIndexTouchListener {
        void onIndexTouched(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Caps the cell height so a short list does not spread over the whole column.
     */
    private final float maxCell;
    private List<String> letters = new ArrayList<>();
    private int selected = -1;
    private int selectedColor = 0xFF2196F3;
    private int normalColor = 0xFF808080;
    private OnIndexTouchListener listener;

    public RecyclerIndexBar(Context context) {
        this(context, null);
    }

    public RecyclerIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        maxCell = paint.getTextSize() * 1.6f;
    }

    public void setColors(int selectedColor, int normalColor) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        invalidate();
    }

    void setLetters(List<String> letters) {
        // Keeps the list passed in rather than copying it, so later changes to that list show up
        // in the bar.
        this.letters = letters;
        selected = -1;
        invalidate();
    }

    void setSelectedIndex(int index) {
        if (selected != index) {
            selected = index;
            invalidate();
        }
    }

    void setOnIndexTouchListener(OnIndexTouchListener listener) {
        this.listener = listener;
    }

    private float cellHeight() {
        // Example: 400 px of inner height with 5 letters gives 80, capped at maxCell, which is
        // 35.2 for 22 px text. With no letters the division gives infinity and the cap applies;
        // drawing and touch return early in that case anyway.
        return Math.min((getHeight() - getPaddingTop() - getPaddingBottom()) / (float) letters.size(), maxCell);
    }

    /** Letters are centred vertically. */
    private float top() {
        // Leaves equal space above and below the letters inside the padding: 400 px of height
        // minus 5 × 35.2 = 176 leaves top at 112.
        return (getHeight() + getPaddingTop() - getPaddingBottom() - cellHeight() * letters.size()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.isEmpty()) {
            return;
        }
        float cell = cellHeight();
        float top = top();
        float x = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2f;
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == selected ? selectedColor : normalColor);
            // The baseline sits half a text size below the cell centre, less half the descent,
            // which centres each letter in its cell.
            canvas.drawText(letters.get(i), x, top + cell * i + (cell + paint.getTextSize()) / 2 - paint.descent() / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Example: y = 150 with top 112 and cells of 35.2 gives 1.08, which becomes index 1. A
            // touch above the top truncates towards zero or goes negative, and the clamp below
            // turns it into 0.
            int index = (int) ((event.getY() - top()) / cellHeight());
            index = Math.max(0, Math.min(letters.size() - 1, index));
            // A down is reported even on the selected letter, so tapping it again scrolls again;
            // moves report only when the finger enters a new cell.
            if (index != selected || action == MotionEvent.ACTION_DOWN) {
                setSelectedIndex(index);
                if (listener != null) {
                    listener.onIndexTouched(index);
                }
            }
        }
        // Consumes the whole gesture when there are letters, so moves keep coming; with none it
        // returns false and the touch passes on.
        return true;
    }
}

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

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mMaxCell;
    private List<String> mLetters = new ArrayList<>();
    private int mSelected = -1;
    private int mSelectedColor = 0xFF2196F3;
    private int mNormalColor = 0xFF808080;
    private OnIndexTouchListener mListener;

    public RecyclerIndexBar(Context context) {
        this(context, null);
    }

    public RecyclerIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        mMaxCell = mPaint.getTextSize() * 1.6f;
    }

    public void setColors(int selectedColor, int normalColor) {
        mSelectedColor = selectedColor;
        mNormalColor = normalColor;
        invalidate();
    }

    void setLetters(List<String> letters) {
        mLetters = letters;
        mSelected = -1;
        invalidate();
    }

    void setSelectedIndex(int index) {
        if (mSelected != index) {
            mSelected = index;
            invalidate();
        }
    }

    void setOnIndexTouchListener(OnIndexTouchListener listener) {
        mListener = listener;
    }

    private float cellHeight() {
        return Math.min((getHeight() - getPaddingTop() - getPaddingBottom()) / (float) mLetters.size(), mMaxCell);
    }

    /** Letters are centred vertically. */
    private float top() {
        return (getHeight() + getPaddingTop() - getPaddingBottom() - cellHeight() * mLetters.size()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLetters.isEmpty()) {
            return;
        }
        float cell = cellHeight();
        float top = top();
        float x = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2f;
        for (int i = 0; i < mLetters.size(); i++) {
            mPaint.setColor(i == mSelected ? mSelectedColor : mNormalColor);
            canvas.drawText(mLetters.get(i), x, top + cell * i + (cell + mPaint.getTextSize()) / 2 - mPaint.descent() / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLetters.isEmpty()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int index = (int) ((event.getY() - top()) / cellHeight());
            index = Math.max(0, Math.min(mLetters.size() - 1, index));
            if (index != mSelected || action == MotionEvent.ACTION_DOWN) {
                setSelectedIndex(index);
                if (mListener != null) {
                    mListener.onIndexTouched(index);
                }
            }
        }
        return true;
    }
}

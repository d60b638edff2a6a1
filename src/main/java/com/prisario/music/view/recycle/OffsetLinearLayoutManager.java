package com.prisario.music.view.recycle;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports the vertical scroll offset in pixels: the heights of the rows above the first visible
 * one (as last seen on screen) plus how far that row is scrolled off the top.
 */
public class OffsetLinearLayoutManager extends LinearLayoutManager {

    private final SparseIntArray heights = new SparseIntArray();

    public OffsetLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            heights.put(getPosition(child), getDecoratedMeasuredHeight(child));
        }
        int first = findFirstVisibleItemPosition();
        View firstView = findViewByPosition(first);
        int offset = firstView == null ? 0 : -getDecoratedTop(firstView);
        for (int i = 0; i < first; i++) {
            offset += heights.get(i);
        }
        return offset;
    }
}

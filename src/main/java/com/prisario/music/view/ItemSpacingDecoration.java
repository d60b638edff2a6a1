/*
 * Adds the same horizontal and vertical inset on every side of each item. Items whose adapter
 * position is below skipCount get no inset.
 */
package com.prisario.music.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing around grid items; the first skipCount rows (headers) get none.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int horizontal;
    private final int vertical;
    private int skipCount;

    public ItemSpacingDecoration(int horizontalSpacing, int verticalSpacing) {
        horizontal = horizontalSpacing;
        vertical = verticalSpacing;
    }

    public ItemSpacingDecoration setSkipCount(int count) {
        skipCount = count;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example: skipCount 1 leaves position 0 flush; a view with no adapter position (-1) also
        // counts as below it.
        if (parent.getChildAdapterPosition(view) < skipCount) {
            outRect.set(0, 0, 0, 0);
        } else {
            // Neighbouring items each add their inset, so the gap between two items is twice the
            // given spacing.
            outRect.set(horizontal, vertical, horizontal, vertical);
        }
    }
}

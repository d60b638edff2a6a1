package com.prisario.music.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing around grid items; the first skipCount rows (headers) get none.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int mHorizontal;
    private final int mVertical;
    private int mSkipCount;

    public ItemSpacingDecoration(int horizontalSpacing, int verticalSpacing) {
        mHorizontal = horizontalSpacing;
        mVertical = verticalSpacing;
    }

    public ItemSpacingDecoration setSkipCount(int count) {
        mSkipCount = count;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) < mSkipCount) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(mHorizontal, mVertical, mHorizontal, mVertical);
        }
    }
}

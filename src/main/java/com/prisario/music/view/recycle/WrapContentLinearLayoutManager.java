/*
 * A LinearLayoutManager that adds no behaviour of its own; its constructor passes the context,
 * orientation and reverse flag straight to the parent.
 */
package com.prisario.music.view.recycle;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}

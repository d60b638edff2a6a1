package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prisario.music.entity.MusicSet;

import player.PlayerManager;

/**
 * Shuffle button over a set's list: plays the set shuffled, hides while the list scrolls down.
 */
public class CustomFloatingActionButton2 extends FloatingActionButton implements IndexTarget, View.OnClickListener {

    private RecyclerView mRecyclerView;
    private MusicSet mSet;
    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0) {
                hide();
            } else if (dy < 0) {
                show();
            }
        }
    };

    public CustomFloatingActionButton2(Context context) {
        this(context, null);
    }

    public CustomFloatingActionButton2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    @Override
    public void attachTo(RecyclerView recyclerView, MusicSet set) {
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mScrollListener);
        }
        mRecyclerView = recyclerView;
        mSet = set;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(mScrollListener);
        }
        show();
    }

    @Override
    public void onClick(View v) {
        if (mSet != null) {
            PlayerManager.getInstance().playShuffle(mSet, null);
        }
    }
}

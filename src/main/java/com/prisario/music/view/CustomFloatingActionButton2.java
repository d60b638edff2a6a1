/*
 * A floating action button that starts shuffled playback of its attached set and follows one
 * list's scrolling. attachTo moves the scroll listener from the old list to the new one, stores
 * the set and shows the button; scrolling down hides it and scrolling up shows it. A click does
 * nothing until a set is attached.
 */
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

    private RecyclerView recyclerView;
    private MusicSet set;
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // A dy of 0 leaves the visibility unchanged.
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
        // Detaches from the previous list first, so that list no longer shows or hides the button;
        // the same listener object is reused.
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        this.set = set;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
        show();
    }

    @Override
    public void onClick(View v) {
        if (set != null) {
            PlayerManager.getInstance().playShuffle(set, null);
        }
    }
}

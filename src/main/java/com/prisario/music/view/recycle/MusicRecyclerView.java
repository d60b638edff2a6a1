/*
 * A RecyclerView subclass that adds nothing. Its three constructors pass straight to the matching
 * RecyclerView ones, so it behaves exactly as a plain RecyclerView and can be inflated from XML.
 */
package com.prisario.music.view.recycle;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The music lists' RecyclerView.
 */
public class MusicRecyclerView extends RecyclerView {

    public MusicRecyclerView(Context context) {
        super(context);
    }

    public MusicRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

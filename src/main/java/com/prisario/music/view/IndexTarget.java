package com.prisario.music.view;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.MusicSet;

/**
 * A control that works on the list a fragment shows and on that list's set; (null, null) leaves
 * it with neither.
 */
public interface IndexTarget {
    void attachTo(RecyclerView recyclerView, MusicSet set);
}

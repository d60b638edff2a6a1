package com.prisario.music.view.index;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

import adapter.PositionMapper;

/**
 * Binds an index bar to a list: one letter per first letter of the row names, in the order the
 * rows show them; touching a letter scrolls its first row to the top, and scrolling the list
 * marks the letter of the top row. A PositionMapper converts data indices to list rows.
 */
public class IndexBarBinder implements RecyclerIndexBar.OnIndexTouchListener {

    private final RecyclerView mRecyclerView;
    private final RecyclerIndexBar mIndexBar;
    private PositionMapper mMapper;
    private final List<String> mLetters = new ArrayList<>();
    /** Data index of the first row of each letter, rising. */
    private final List<Integer> mFirstRows = new ArrayList<>();
    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            updateSelection();
        }
    };

    public IndexBarBinder(RecyclerView recyclerView, RecyclerIndexBar indexBar) {
        mRecyclerView = recyclerView;
        mIndexBar = indexBar;
        indexBar.setOnIndexTouchListener(this);
        recyclerView.addOnScrollListener(mScrollListener);
    }

    public void setPositionMapper(PositionMapper mapper) {
        mMapper = mapper;
    }

    public void setData(MusicSet set, List<Music> musics) {
        List<String> names = new ArrayList<>();
        for (Music music : musics) {
            names.add(music.getTitle());
        }
        setNames(names);
    }

    public void setData(int setId, List<MusicSet> sets) {
        List<String> names = new ArrayList<>();
        for (MusicSet set : sets) {
            names.add(set.getName());
        }
        setNames(names);
    }

    private void setNames(List<String> names) {
        mLetters.clear();
        mFirstRows.clear();
        for (int i = 0; i < names.size(); i++) {
            String letter = letterOf(names.get(i));
            if (!mLetters.contains(letter)) {
                mLetters.add(letter);
                mFirstRows.add(i);
            }
        }
        mIndexBar.setLetters(new ArrayList<>(mLetters));
        mIndexBar.setVisibility(mLetters.isEmpty() ? View.GONE : View.VISIBLE);
        updateSelection();
    }

    /** Upper-case first letter, or "#" for a name that does not start with a letter. */
    static String letterOf(String name) {
        String trimmed = name == null ? "" : name.trim();
        if (!trimmed.isEmpty() && Character.isLetter(trimmed.charAt(0))) {
            return trimmed.substring(0, 1).toUpperCase();
        }
        return "#";
    }

    @Override
    public void onIndexTouched(int index) {
        int row = mFirstRows.get(index);
        if (mMapper != null) {
            row = mMapper.adjustPosition(row);
        }
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(row, 0);
        } else {
            mRecyclerView.scrollToPosition(row);
        }
    }

    private void updateSelection() {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int row = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        if (row < 0) {
            return;
        }
        int data = mMapper != null ? mMapper.restorePosition(row) : row;
        int selected = -1;
        while (selected + 1 < mFirstRows.size() && mFirstRows.get(selected + 1) <= data) {
            selected++;
        }
        mIndexBar.setSelectedIndex(selected);
    }

    public void release() {
        mRecyclerView.removeOnScrollListener(mScrollListener);
        mIndexBar.setOnIndexTouchListener(null);
    }
}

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

    private final RecyclerView recyclerView;
    private final RecyclerIndexBar indexBar;
    private PositionMapper mapper;
    private final List<String> letters = new ArrayList<>();
    /** Data index of the first row of each letter, rising. */
    private final List<Integer> firstRows = new ArrayList<>();
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            updateSelection();
        }
    };

    public IndexBarBinder(RecyclerView recyclerView, RecyclerIndexBar indexBar) {
        this.recyclerView = recyclerView;
        this.indexBar = indexBar;
        indexBar.setOnIndexTouchListener(this);
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void setPositionMapper(PositionMapper mapper) {
        this.mapper = mapper;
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
        letters.clear();
        firstRows.clear();
        for (int i = 0; i < names.size(); i++) {
            String letter = letterOf(names.get(i));
            if (!letters.contains(letter)) {
                letters.add(letter);
                firstRows.add(i);
            }
        }
        indexBar.setLetters(new ArrayList<>(letters));
        indexBar.setVisibility(letters.isEmpty() ? View.GONE : View.VISIBLE);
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
        int row = firstRows.get(index);
        if (mapper != null) {
            row = mapper.adjustPosition(row);
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(row, 0);
        } else {
            recyclerView.scrollToPosition(row);
        }
    }

    private void updateSelection() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int row = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        if (row < 0) {
            return;
        }
        int data = mapper != null ? mapper.restorePosition(row) : row;
        int selected = -1;
        while (selected + 1 < firstRows.size() && firstRows.get(selected + 1) <= data) {
            selected++;
        }
        indexBar.setSelectedIndex(selected);
    }

    public void release() {
        recyclerView.removeOnScrollListener(scrollListener);
        indexBar.setOnIndexTouchListener(null);
    }
}

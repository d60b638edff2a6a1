/*
 * Search screen that fills four SearchAdapter sections with the library's tracks, albums, artists
 * and folders, filters them as the query text changes, and acts on what the user taps. refreshData
 * calls startLoad, loadData builds the sections, and onDataLoaded passes them to the adapter and
 * updates the empty state. Tapping a track either queues it or plays it within a list taken from
 * the first section. Tapping a set opens the folder screen, and menu buttons open a dialog for the
 * item.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.base.activity.BaseDialog;
import com.prisario.music.activity.ActivityFolderMusic;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.SearchView;
import com.prisario.music.view.recycle.MusicRecyclerView;

import app.common.MusicPreferences;
import app.ui.skin.EmptyStateHelper;

import data.PlaylistManager;

import player.PlayerManager;

import util.KeyboardUtil;
import util.ListUtil;
import util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import media.player.video.musicplayer.R;

import music.dialog.MusicInfoDialog;
import music.dialog.MusicSetMenuDialog;

import search.MusicItem;
import search.MusicSetItem;
import search.SearchAdapter;
import search.SearchItem;
import search.SearchSection;

import base.BaseFragment;

public class SearchFragment extends BaseFragment implements SearchView.OnQueryTextListener, SearchAdapter.OnItemClickListener {
    private SearchView searchView;
    private SearchAdapter adapter;
    private EmptyStateHelper emptyView;
    /**
     * The set whose tracks fill the tracks section; it is also passed to the music info dialog. It
     * starts as the all-music set.
     */
    private MusicSet musicSet = MusicSet.getAllMusicSet();

    /**
     * Does nothing before the adapter exists. Otherwise it shows the empty state exactly when the
     * adapter has no rows.
     */
    private void updateEmptyState() {
        if (adapter != null) {
            if (adapter.getItemCount() > 0) {
                emptyView.hideEmpty();
            } else {
                emptyView.showEmpty();
            }
        }
    }

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected Object loadData(Object object) {
        List<SearchSection> sections = new ArrayList<>();
        if (adapter.getSectionCount() > 0) {
            sections.addAll(adapter.getSections());
        }
        // Keeps the expanded state of the sections shown before
        List<SearchSection> allSections = new ArrayList<>(3);
        SearchSection section = new SearchSection(R.string.tracks);
        section.setMusicList(PlaylistManager.getInstance().getMusicList(musicSet));
        section.setExpanded(sections.size() <= 0 || sections.get(0).isExpanded());
        allSections.add(section);
        section = new SearchSection(R.string.albums);
        section.setMusicSets(PlaylistManager.getInstance().getMusicSets(-5));
        section.setExpanded(sections.size() <= 1 || sections.get(1).isExpanded());
        allSections.add(section);
        section = new SearchSection(R.string.artists);
        section.setMusicSets(PlaylistManager.getInstance().getMusicSets(-4));
        section.setExpanded(sections.size() <= 2 || sections.get(2).isExpanded());
        allSections.add(section);
        section = new SearchSection(R.string.folders);
        section.setMusicSets(PlaylistManager.getInstance().getMusicSets(-6));
        section.setExpanded(sections.size() <= 3 || sections.get(3).isExpanded());
        allSections.add(section);
        return allSections;
    }

    @Override
    public void onBackPressed() {
        KeyboardUtil.hideSoftInput(searchView.getEditText(), activity);
        super.onBackPressed();
    }

    @Override
    public void onMusicChanged(Music currentMusic) {
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        final ViewGroup contentView = activity.findViewById(android.R.id.content);
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentView.clearFocus();
            }
        }, 50L);
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The search view is created here and added to the toolbar at full width. Focus and the
        // soft keyboard are requested after a 100 ms delay.
        searchView = new SearchView(activity);
        searchView.setOnQueryTextListener(this);
        searchView.postDelayed(new Runnable() {
            @Override
            public void run() {
                EditText editText = searchView.getEditText();
                editText.requestFocus();
                KeyboardUtil.showSoftInput(editText, activity);
            }
        }, 100L);
        Toolbar.LayoutParams marginLayoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        toolbar.addView(searchView, marginLayoutParams);
        MusicRecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        adapter = new SearchAdapter(activity);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        emptyView = new EmptyStateHelper(recyclerView, view.findViewById(R.id.layout_list_empty));
        // Starts the first load only after the adapter exists, because loadData reads the
        // adapter's sections.
        this.refreshData();
    }

    @Override
    public void refreshData() {
        this.startLoad();
    }

    @Override
    protected void onDataLoaded(Object key, Object data) {
        super.onDataLoaded(key, data);
        // The sections are read from data, not from key.
        adapter.setSections((List<SearchSection>) data);
        updateEmptyState();
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        adapter.setFilter(newText.trim().toLowerCase());
        updateEmptyState();
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        KeyboardUtil.hideSoftInput(searchView.getEditText(), activity);
        return false;
    }

    @Override
    public void onItemClick(View view, SearchItem item, int position) {
        KeyboardUtil.hideSoftInput(searchView.getEditText(), activity);
        BaseDialog dialog;
        if (item.isMusic()) {
            Music music = ((MusicItem) item).getMusic();
            if (view.getId() == R.id.music_item_menu) {
                dialog = MusicInfoDialog.newInstance(music, musicSet);
            } else {
                if (MusicPreferences.getInstance().isClickAddQueue()) {
                    PlayerManager.getInstance().addToQueue(music, 1);
                    return;
                }
                int type = MusicPreferences.getInstance().getQueueForSearching();
                List<Music> musicList = collectMusic(adapter, type == 1);
                PlayerManager.getInstance().play(null, musicList, music, 2);
                return;
            }
        } else {
            MusicSet set = ((MusicSetItem) item).getMusicSet();
            if (view.getId() == R.id.music_item_menu) {
                dialog = MusicSetMenuDialog.newInstance(set);
            } else {
                if (set.getId() == -6) {
                    ActivityFolderMusic.start(activity, set);
                    return;
                }
                ActivityFolderMusic.start(activity, set);
                return;
            }
        }
        dialog.show(getDialogFragmentManager(), null);
    }

    /**
     * Returns null when there are no sections, when the first section has no items, or when its
     * first item is not a track; otherwise it maps every item to its track. Example: with 40 items
     * in getAllItems and 3 in getDisplayItems, allItems false gives 3 tracks and true gives 40.
     */
    private List<Music> collectMusic(SearchAdapter adapter, boolean allItems) {
        List<SearchSection> sections = adapter.getSections();
        if (ListUtil.size(sections) == 0)
            return null;
        SearchSection section = sections.get(0);
        List items = allItems ? section.getAllItems() : section.getDisplayItems();
        if (ListUtil.size(items) == 0)
            return null;
        if (!(items.get(0) instanceof MusicItem))
            return null;
        return ListUtil.map(items, item -> toMusic((SearchItem) item));
    }

    /**
     * The caller must pass a MusicItem. collectMusic checks only the first item's type before
     * mapping them all.
     */
    private static Music toMusic(SearchItem item) {
        return ((MusicItem) item).getMusic();
    }
}

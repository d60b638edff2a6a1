/*
 * Screen for choosing folders to hide. `loadData` wraps the folder sets (id -6) into a
 * `LoadResult` for a `FolderListAdapter` whose action icon serves as a checkbox. Tapping a row
 * toggles its folder in `selectedSets`. The toolbar menu saves: it hides each checked folder on a
 * background thread, then notifies the player, while the screen closes at once without waiting.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.MusicRecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import adapter.FolderListAdapter;
import data.PlaylistManager;
import load.LoadResult;
import media.player.video.musicplayer.R;
import player.PlayerManager;
import thread.BackgroundExecutor;

/**
 * Picks folders to hide: tapping a folder checks it, save hides the checked folders.
 */
public class ActivityHiddenFoldersAdd extends BaseActivity {
    /**
     * Checked folders, each at most once, in the order they were tapped.
     */
    private final Set<MusicSet> selectedSets = new LinkedHashSet<>();
    private FolderListAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityHiddenFoldersAdd.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hidden_folders;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.hide_folders);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.inflateMenu(R.menu.menu_activity_hidden_folders_add);
        // Every menu item click saves; the only menu is the one inflated above.
        toolbar.setOnMenuItemClickListener(item -> {
            saveHiddenFolders();
            return true;
        });
        MusicRecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FolderListAdapter(this) {
            @Override
            protected void bindAction(ImageView action, Object item) {
                action.setImageResource(R.drawable.selector_check);
                action.setSelected(selectedSets.contains(item));
            }

            @Override
            protected void onItemClick(Object item, boolean onAction) {
                // `remove` returns false for an unchecked folder, so this toggles: add when
                // absent, remove when present.
                if (!selectedSets.remove(item)) {
                    selectedSets.add((MusicSet) item);
                }
                // Rebinds every row so the tapped row's check icon follows the new state.
                notifyDataSetChanged();
            }
        };
        recyclerView.setAdapter(adapter);
        startLoad();
    }

    @Override
    protected Object loadData(Object key) {
        LoadResult<List<MusicSet>, Object> result = new LoadResult<>();
        // Only the first part of the result is set, holding the folder sets.
        result.setFirst(PlaylistManager.getInstance().getMusicSets(-6));
        return result;
    }

    @Override
    protected void onDataLoaded(Object key, Object data) {
        adapter.setData((LoadResult) data);
    }

    private void saveHiddenFolders() {
        // A snapshot, so the background loop iterates a list that later taps on the UI thread
        // cannot change.
        List<MusicSet> sets = new ArrayList<>(selectedSets);
        BackgroundExecutor.execute(() -> {
            for (MusicSet set : sets) {
                PlaylistManager.getInstance().setHidden(set, true);
            }
            // Called once after every checked folder is hidden, so the lists reload a single time.
            PlayerManager.getInstance().notifyDataChanged();
        });
        // Runs immediately; the hiding continues in the background after the screen has closed.
        finish();
    }
}

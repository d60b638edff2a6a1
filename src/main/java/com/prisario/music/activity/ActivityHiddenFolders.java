/*
 * Lists hidden folders and hidden tracks, with a menu action that opens the screen for adding one
 * and an empty state when there is nothing to show. loadData reads two collections from
 * PlaylistManager into one LoadResult, and onDataLoaded passes that result to the adapter and
 * toggles the empty view. refreshData restarts loading. initView calls refreshData once, after the
 * adapter and empty helper exist.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.recycle.MusicRecyclerView;

import data.PlaylistManager;

import util.StatusBarUtil;

import load.LoadResult;

import media.player.video.musicplayer.R;

import adapter.FolderListAdapter;
import adapter.HiddenFoldersAdapter;
import app.ui.skin.EmptyStateHelper;

public class ActivityHiddenFolders extends BaseActivity {
    private EmptyStateHelper emptyViewController;
    private MusicRecyclerView recyclerView;
    private FolderListAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityHiddenFolders.class));
    }

    @Override
    protected Object loadData(Object loadKey) {
        // The first slot holds the music sets and the second holds the track list, each picked by
        // the id passed to PlaylistManager. The adapter reads both from this single result.
        LoadResult result = new LoadResult<>();
        result.setFirst(PlaylistManager.getInstance().getMusicSets(-14));
        result.setSecond(PlaylistManager.getInstance().getMusicList(-18));
        return result;
    }

    @Override
    protected void onDataLoaded(Object loadKey, Object loadData) {
        LoadResult result = (LoadResult) loadData;
        adapter.setData(result);
        // The empty state is decided from the adapter's item count after the new data is set, so
        // it shows only when the adapter reports zero items.
        if (adapter.getItemCount() == 0) {
            emptyViewController.showEmpty();
        } else {
            emptyViewController.hideEmpty();
        }
    }

    @Override
    public void refreshData() {
        startLoad();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hidden_folders;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(findViewById(R.id.status_bar_space));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.hidden_folders);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_activity_hidden_folders);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the add item opens the add screen; other items are consumed and ignored.
                if (item.getItemId() == R.id.menu_add) {
                    ActivityHiddenFoldersAdd.start(ActivityHiddenFolders.this);
                }
                return true;
            }
        });
        recyclerView = (MusicRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new HiddenFoldersAdapter(this);
        recyclerView.setAdapter(adapter);
        // The helper is built on the same recycler view and empty-layout stub before loading
        // starts, because onDataLoaded calls it.
        emptyViewController = new EmptyStateHelper(recyclerView, ((ViewStub) findViewById(R.id.layout_list_empty)));
        emptyViewController.setButtonVisible(false);
        emptyViewController.setEmptyImage(R.drawable.folder_empty_image);
        emptyViewController.setEmptyText(getString(R.string.no_hidden_folders));
        // Loading starts last, once the adapter and the empty helper it needs are in place.
        refreshData();
    }
}

/*
 * Browser for the folder tree under the library's songs. `loadData` reads all folder sets, folds
 * their paths to the deepest common folder as `root`, then, for the requested directory (`root`
 * when the key is null), merges deeper folders into its immediate children and sums their song
 * counts. It also fetches the songs that sit directly in that directory. `onDataLoaded` records
 * that directory as `path`; folder taps reload with the child, and back reloads with the parent
 * until `root`.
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
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.MusicRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import adapter.FolderListAdapter;
import data.PlaylistManager;
import load.LoadResult;
import media.player.video.musicplayer.R;
import player.PlayerManager;

/**
 * The music directory (set -16): the folder tree of the library's songs, from the folder that
 * holds them all; a folder row opens it, a song row plays the folder's songs from it, back goes
 * up a level.
 */
public class ActivityMusicDirectory extends BaseActivity {
    private Toolbar toolbar;
    private FolderListAdapter adapter;
    /**
     * Written in `loadData` and read in `onDataLoaded` and `onBackPressed`; volatile makes the
     * written value visible to those readers.
     */
    private volatile String root;
    /**
     * The directory currently shown; null before the first load and when there are no folders.
     */
    private String path;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityMusicDirectory.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hidden_folders;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.music_directory);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        MusicRecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FolderListAdapter(this) {
            @Override
            protected void bindAction(ImageView action, Object item) {
                action.setVisibility(View.GONE);
            }

            @Override
            protected void onItemClick(Object item, boolean onAction) {
                if (item instanceof MusicSet) {
                    // A child entry's name is its full path, so it serves directly as the load
                    // key.
                    startLoad(((MusicSet) item).getName());
                } else {
                    // Plays the current directory's songs (copied) as a folder set named by
                    // `path`, starting from the tapped song.
                    PlayerManager.getInstance().play(new MusicSet(-6, path, musics.size()), new ArrayList<>(musics), (Music) item, 1);
                }
            }
        };
        recyclerView.setAdapter(adapter);
        // A null key loads from `root`.
        startLoad(null);
    }

    @Override
    public void refreshData() {
        // Reloads the directory currently shown, not the top.
        startLoad(path);
    }

    @Override
    protected Object loadData(Object key) {
        List<MusicSet> folders = PlaylistManager.getInstance().getMusicSets(-6);
        String top = null;
        for (MusicSet folder : folders) {
            // Folds all paths to their common folder, e.g. "/s/Music/A" and "/s/Music/B/C" give
            // "/s/Music".
            top = top == null ? folder.getName() : commonFolder(top, folder.getName());
        }
        root = top;
        String dir = key == null ? top : (String) key;
        Map<String, MusicSet> children = new LinkedHashMap<>();
        for (MusicSet folder : folders) {
            String name = folder.getName();
            // Appending "/" keeps "/s/Music2" from counting as inside "/s/Music", and `dir` itself
            // is never its own child.
            if (dir != null && name.startsWith(dir + "/")) {
                // Cuts at the next separator after `dir`: with `dir` "/s/Music", "/s/Music/B/C"
                // becomes "/s/Music/B", and "/s/Music/A" has no further slash, so it stays whole.
                int end = name.indexOf('/', dir.length() + 1);
                String child = end < 0 ? name : name.substring(0, end);
                MusicSet set = children.get(child);
                if (set == null) {
                    children.put(child, new MusicSet(-6, child, folder.getMusicCount()));
                } else {
                    // Several deeper folders under the same child add their song counts into one
                    // entry.
                    set.setMusicCount(set.getMusicCount() + folder.getMusicCount());
                }
            }
        }
        LoadResult<List<MusicSet>, List<Music>> result = new LoadResult<>();
        result.setFirst(new ArrayList<>(children.values()));
        // The songs directly in `dir` come from a temporary folder set with a count of 0; with no
        // folders at all the second part stays null.
        result.setSecond(dir == null ? null : PlaylistManager.getInstance().getMusicList(new MusicSet(-6, dir, 0)));
        return result;
    }

    private static String commonFolder(String a, String b) {
        // The trailing slashes keep "/a/bc" from matching "/a/b"; each pass climbs `a` one level,
        // e.g. "/s/M/A" against "/s/M/B" stops at "/s/M".
        while (!(b + "/").startsWith(a + "/")) {
            a = new File(a).getParent();
            // With no common folder below the filesystem root the result is "", which the subtitle
            // shows as "/".
            if (a == null || a.equals("/")) {
                return "";
            }
        }
        return a;
    }

    @Override
    protected void onDataLoaded(Object key, Object data) {
        // The displayed directory is taken from the key this load used, so it matches the data
        // just set.
        path = key == null ? root : (String) key;
        toolbar.setSubtitle(path == null || path.isEmpty() ? "/" : path);
        adapter.setData((LoadResult) data);
    }

    @Override
    public void onBackPressed() {
        // At `root` (or before any load) back leaves the screen; deeper levels go up one folder.
        if (path != null && !path.equals(root)) {
            String parent = new File(path).getParent();
            // A top-level parent maps to "", the same value `commonFolder` gives for no common
            // folder.
            startLoad(parent == null || parent.equals("/") ? "" : parent);
        } else {
            super.onBackPressed();
        }
    }
}

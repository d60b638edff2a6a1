/*
 * Shows every `.lrc` file found on external storage so one can be set as a song's lyric.
 * `onInterceptCreate` requires the song extra, and `initView` builds the list over `files` and
 * starts the load. `loadData` walks the whole storage tree recursively, and `onDataLoaded` swaps
 * the result in. Tapping a file stores its path as the song's lyric, raises `MusicPlayActivity`'s
 * static change flag, and closes the screen.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.BaseRecyclerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;
import lyric.LyricManager;
import media.player.video.musicplayer.R;
import util.StatusBarUtil;

/**
 * The .lrc files found on the device storage, to pick one as the song's lyric; the browse button
 * opens ActivityLrcBrowse to pick one folder by folder.
 */
public class ActivityLyricList extends BaseActivity {
    /**
     * The song whose lyric is being chosen; later code uses it without a null check.
     */
    private Music music;
    private final List<File> files = new ArrayList<>();
    private RecyclerView recyclerView;

    public static void start(Context context, Music music) {
        Intent intent = new Intent(context, ActivityLyricList.class);
        intent.putExtra("KEY_MUSIC", music);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lyric_list;
    }

    @Override
    protected boolean onInterceptCreate(Bundle savedInstanceState) {
        music = getIntent().getParcelableExtra("KEY_MUSIC");
        // True when the extra is missing; `initView` dereferences `music` directly, so it relies
        // on this intercepting creation.
        return music == null;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(music.getTitle());
        // The browse button hands the same song to `ActivityLrcBrowse`, which picks a file folder
        // by folder.
        view.findViewById(R.id.lyric_list_browse).setOnClickListener(v -> ActivityLrcBrowse.start(this, music));
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new BaseRecyclerAdapter() {
            @Override
            public int getDataCount() {
                return files.size();
            }

            @Override
            public BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
                return new BaseViewHolder(getLayoutInflater().inflate(R.layout.activity_lrc_browser_item, parent, false));
            }

            @Override
            public void onBindHolder(BaseViewHolder holder, int position) {
                File file = files.get(position);
                ((TextView) holder.itemView.findViewById(R.id.lrc_browser_item_title)).setText(file.getName());
                ImageLoader.displayResource(holder.itemView.findViewById(R.id.lrc_browser_item_image), R.drawable.vector_icon_lrc);
                // Each bind sets a fresh listener holding this row's file, so recycled rows point
                // at the right file.
                holder.itemView.setOnClickListener(v -> onLyricClick(file));
            }
        });
        startLoad();
    }

    private void onLyricClick(File file) {
        // Raises the static flag before storing the new path, then closes.
        MusicPlayActivity.lyricChanged = true;
        LyricManager.setLyricPath(music, file.getPath());
        finish();
    }

    @Override
    protected Object loadData(Object key) {
        List<File> found = new ArrayList<>();
        // Walks the entire external storage directory; the list appears only once the whole walk
        // has finished.
        collect(Environment.getExternalStorageDirectory(), found);
        return found;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onDataLoaded(Object key, Object data) {
        files.clear();
        files.addAll((List<File>) data);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private static void collect(File dir, List<File> found) {
        // `listFiles` returns null for unreadable directories and for non-directories, and those
        // are skipped instead of failing the walk.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Names starting with "." are skipped, so hidden files and whole hidden directories
            // such as ".cache" are never entered.
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, found);
            } else if (child.getName().toLowerCase().endsWith(".lrc")) {
                found.add(child);
            }
        }
    }
}

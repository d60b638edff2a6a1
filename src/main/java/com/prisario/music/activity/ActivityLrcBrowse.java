/*
 * Browses folders to pick a lyric file for one song, which is passed in the intent under
 * "KEY_MUSIC". LyricBrowser holds the current directory. Entering a folder saves the list's scroll
 * position keyed by the parent's depth, and going back restores that position and then removes it.
 * Tapping a file sets the song's lyric path, raises MusicPlayActivity.lyricChanged, and finishes
 * every registered ActivityLrcBrowse or ActivityLyricList. Long-pressing a file opens a dialog for
 * it.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.prisario.music.activity.base.BaseActivity;
import player.PlayerStateListener;
import com.prisario.music.activity.browser.LyricBrowser;
import com.prisario.music.entity.LyricFile;
import com.prisario.music.entity.Music;
import image.ImageLoader;
import player.PlayerManager;
import com.prisario.music.view.recycle.MusicRecyclerView;
import util.AppLog;
import util.StatusBarUtil;

import skin.SkinManager;
import core.app.music.dialog.LyricFileDialog;
import lyric.LyricManager;

import java.util.List;

import media.player.video.musicplayer.R;

public class ActivityLrcBrowse extends BaseActivity {
    private Music music;
    /**
     * Keyed by directory depth; the entry for depth d is where the list returns when back brings
     * the user to depth d.
     */
    private SparseArray<ScrollState> scrollStates = new SparseArray<>();
    private LyricBrowser browserModel;
    private MusicRecyclerView recyclerView;
    private TextView dirText;
    private LrcBrowserAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * The position is the first visible adapter index, and the offset is that row's top in pixels,
     * so the exact scroll can be restored.
     */
    private static final class ScrollState {
        int position;
        int offset;
    }

    private class LrcItemHolder extends com.prisario.music.view.BaseRecyclerAdapter.BaseViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView imageView;
        TextView titleView;
        LyricFile lyricFile;

        LrcItemHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.lrc_browser_item_image);
            titleView = view.findViewById(R.id.lrc_browser_item_title);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind(LyricFile lyricFile) {
            this.lyricFile = lyricFile;
            titleView.setText(lyricFile.getName());
            ImageLoader.displayResource(imageView, lyricFile.isDirectory() ? R.drawable.vector_icon_folder : R.drawable.vector_icon_lrc);
        }

        @Override
        public void onClick(View v) {
            if (lyricFile.isDirectory()) {
                // When enter returns false, nothing is saved and the list stays as it is.
                if (browserModel.enter(lyricFile)) {
                    if (AppLog.debug) {
                        Log.e("ActivityBrowser", "forward depth : " + lyricFile.getDepth());
                    }
                    // Remember the scroll position of the parent directory
                    ScrollState scrollState = new ScrollState();
                    scrollState.position = layoutManager.findFirstVisibleItemPosition();
                    View topView = recyclerView.getChildAt(0);
                    // With no child laid out, the offset falls back to 0.
                    scrollState.offset = topView != null ? topView.getTop() : 0;
                    // Saved under the parent's depth, e.g. entering a folder at depth 3 stores the
                    // state under 2, the key onBackPressed reads after returning.
                    scrollStates.put(lyricFile.getDepth() - 1, scrollState);
                    refreshBrowser();
                }
            } else {
                MusicPlayActivity.lyricChanged = true;
                LyricManager.setLyricPath(music, lyricFile.getPath());
                // Walks the player's listeners and finishes every lyric browse or lyric list
                // screen, this one included, so the user goes straight back past all of them.
                for (PlayerStateListener activity : PlayerManager.getInstance().getListeners()) {
                    BaseActivity finishActivity = null;
                    if (activity instanceof ActivityLrcBrowse) {
                        finishActivity = (BaseActivity) activity;
                    } else if (activity instanceof ActivityLyricList) {
                        finishActivity = (ActivityLyricList) activity;
                    }
                    if (finishActivity != null) {
                        finishActivity.finish();
                    }
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Only files get the long-press dialog; directories return false.
            if (!lyricFile.isDirectory()) {
                LyricFileDialog.newInstance(lyricFile).show(getSupportFragmentManager(), null);
                return true;
            }
            return false;
        }
    }

    private class LrcBrowserAdapter extends com.prisario.music.view.BaseRecyclerAdapter {
        private List<LyricFile> lyricFiles;
        private LayoutInflater inflater;

        LrcBrowserAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getDataCount() {
            // Zero before the first setLyricFiles call, so an empty list is drawn until files
            // arrive.
            return lyricFiles != null ? lyricFiles.size() : 0;
        }

        @Override
        public void onBindHolder(com.prisario.music.view.BaseRecyclerAdapter.BaseViewHolder holder, int position) {
            LrcItemHolder fileItemHolder = (LrcItemHolder) holder;
            fileItemHolder.bind(lyricFiles.get(position));
            SkinManager.getInstance().applySkin(holder.itemView);
        }

        @Override
        public LrcItemHolder onCreateHolder(ViewGroup parent, int viewType) {
            return new LrcItemHolder(this.inflater.inflate(R.layout.activity_lrc_browser_item, parent, false));
        }

        public void setLyricFiles(List<LyricFile> lyricFiles) {
            this.lyricFiles = lyricFiles;
            notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lrc_browser;
    }

    @Override
    protected boolean onInterceptCreate(Bundle savedInstanceState) {
        if (getIntent() != null) {
            music = getIntent().getParcelableExtra("KEY_MUSIC");
        }
        // A missing song makes this return true without asking the base class; otherwise the base
        // class decides.
        return music == null || super.onInterceptCreate(savedInstanceState);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.file_choose);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Built with the application context rather than the activity.
        browserModel = new LyricBrowser(getApplicationContext());
        dirText = findViewById(R.id.lrc_browser_dir);
        recyclerView = findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LrcBrowserAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);

        refreshBrowser();
    }

    public void reloadDirectory() {
        browserModel.reload();
        refreshBrowser();
    }

    private void refreshBrowser() {
        dirText.setText(browserModel.getCurrentDir().getPath());
        adapter.setLyricFiles(browserModel.getFiles());
    }

    @Override
    public void onBackPressed() {
        // When there is no parent to go back to, the activity closes normally.
        if (browserModel.back(browserModel.getCurrentDir())) {
            refreshBrowser();
            // Read after moving back, so this is the parent's depth, the same key that onClick
            // used when saving.
            int depth = browserModel.getCurrentDir().getDepth();
            if (AppLog.debug) {
                Log.e("ActivityBrowser", "back depth : " + depth);
            }
            ScrollState scrollState = scrollStates.get(depth, null);
            // Removed once used, so a later visit to the same depth does not reuse an old
            // position.
            scrollStates.delete(depth);
            if (scrollState != null) {
                // Scrolls only after refreshBrowser has loaded the parent's files, so the position
                // refers to the right list.
                layoutManager.scrollToPositionWithOffset(scrollState.position, scrollState.offset);
            }
        } else {
            super.onBackPressed();
        }
    }

    public static void start(Context context, Music music) {
        Intent intent = new Intent(context, ActivityLrcBrowse.class);
        // onInterceptCreate reads this extra and refuses to build the screen without it.
        intent.putExtra("KEY_MUSIC", music);
        context.startActivity(intent);
    }
}

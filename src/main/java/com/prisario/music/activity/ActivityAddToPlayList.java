package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import image.ImageLoader;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.lb.library.AndroidUtil;
import util.DensityUtil;
import util.DrawableFactory;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ColorUtil;
import util.ViewUtil;

import skin.SkinManager;
import skin.SkinListener;
import skin.AdItemStyle;
import core.app.music.dialog.CreatePlaylistDialog;
import data.PlaylistManager;
import core.app.music.util.DataHolder;
import core.app.music.util.MusicUtil;
import app.common.ToolbarUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import media.player.video.musicplayer.R;

/**
 * Lets the user pick one or more playlists and adds the pending music list to all of them in one
 * background write.
 */
public class ActivityAddToPlayList extends BaseActivity {
    private View addButton;
    private AddToPlaylistAdapter adapter;
    /**
     * The pending music list, read from DataHolder in initView and put back in
     * onSaveInstanceState.
     */
    private List<Music> musics = new ArrayList<>();

    /**
     * Row 0 is a header that opens the create-playlist dialog. Rows from 1 on are playlists, and
     * their checked state lives in selectedSets.
     */
    private class AddToPlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;
        private final Set<MusicSet> selectedSets = new HashSet<>();
        private List<MusicSet> musicSets;

        AddToPlaylistAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * This only adds, so selecting a set that is already chosen keeps it chosen. The full
         * refresh redraws every checkbox from selectedSets.
         */
        public void selectSet(MusicSet musicSet) {
            selectedSets.add(musicSet);
            addButton.setSelected(selectedSets.size() > 0);
            notifyDataSetChanged();
        }

        public Set<MusicSet> getSelectedSets() {
            return selectedSets;
        }

        public void setMusicSets(List<MusicSet> musicSets) {
            this.musicSets = musicSets;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // One extra row for the header. For example, 3 playlists give 4 rows, and row 1 binds
            // playlist 0.
            return util.ListUtil.size(musicSets) + 1;
        }

        // Position 0 is the header that creates a new playlist
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 1;
            }
            return 2;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SkinManager.getInstance().applySkin(holder.itemView);
            if (holder.getItemViewType() == 1) {
                return;
            }
            ((MusicSetHolder) holder).bind(musicSets.get(position - 1));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new HeaderHolder(inflater.inflate(R.layout.activity_add_to_playlist_header, parent, false));
            } else {
                return new MusicSetHolder(inflater.inflate(R.layout.activity_add_to_playlist_item, parent, false));
            }
        }

    }

    private class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public HeaderHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            ImageView imageView = itemView.findViewById(R.id.music_item_album);
            imageView.setBackgroundColor(SkinManager.getInstance().getCurrentTheme().getOverlayColor());
            SkinManager.getInstance().applySkin(itemView);
        }

        @Override
        public void onClick(View v) {
            BaseActivity activity = (BaseActivity) v.getContext();
            CreatePlaylistDialog playlistDialog = CreatePlaylistDialog.newInstance(0);
            playlistDialog.show(activity.getSupportFragmentManager(), null);
        }
    }

    private class MusicSetHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CheckBox checkBox;
        ImageView imageView;
        TextView titleView;
        TextView extraView;
        MusicSet musicSet;

        /**
         * No change listener is set on the checkbox. Calling setChecked in bind therefore only
         * updates what is shown, and the row click does the toggling.
         */
        MusicSetHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.music_item_checkbox);
            checkBox.setOnCheckedChangeListener(null);

            imageView = itemView.findViewById(R.id.music_item_image);
            titleView = itemView.findViewById(R.id.music_item_title);
            extraView = itemView.findViewById(R.id.music_item_extra);

            itemView.setOnClickListener(this);
        }

        void bind(MusicSet musicSet) {
            this.musicSet = musicSet;
            // Set id 1 always gets its fixed default image instead of a loaded one.
            if (musicSet.getId() == 1) {
                imageView.setImageResource(MusicUtil.getDefaultSetImage(1));
            } else {
                ImageLoader.loadMusicSetImage(imageView, musicSet, MusicUtil.getDefaultSetImage(musicSet.getId()));
            }
            titleView.setText(musicSet.getName());
            extraView.setText(MusicUtil.formatMusicCount(musicSet.getMusicCount()));
            // Holders are recycled, so the checked state comes from selectedSets and not from the
            // view.
            checkBox.setChecked(adapter.selectedSets.contains(musicSet));
        }

        @Override
        public void onClick(View v) {
            // This flips the box, mirrors the result into selectedSets, then updates the add
            // button. Its selected state switches the drawable built in applyTheme.
            checkBox.setChecked(!checkBox.isChecked());
            if (checkBox.isChecked()) {
                adapter.selectedSets.add(musicSet);
            } else {
                adapter.selectedSets.remove(musicSet);
            }
            addButton.setSelected(adapter.selectedSets.size() > 0);
        }
    }

    public static void start(Context context, List<Music> musics) {
        // The caller's list is copied. The other two overloads pass their list as it is.
        DataHolder.put("key_music_items", new ArrayList<>(musics));
        AndroidUtil.start(context, ActivityAddToPlayList.class);
    }

    public static void start(Context context, Music music) {
        List<Music> musics = new ArrayList<>(1);
        musics.add(music);
        DataHolder.put("key_music_items", musics);
        AndroidUtil.start(context, ActivityAddToPlayList.class);
    }

    public static void start(Context context, MusicSet musicSet) {
        // The database query runs on the caller's thread, before the activity starts.
        List<Music> musics = PlaylistManager.getInstance().getMusicsBySet(musicSet);
        DataHolder.put("key_music_items", musics);
        AndroidUtil.start(context, ActivityAddToPlayList.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_to_playlist;
    }

    @Override
    protected Object loadData(Object key) {
        return PlaylistManager.getInstance().getMusicSets(true);
    }

    @Override
    protected void onDataLoaded(Object key, Object data) {
        // The adapter is created in initView before reloadData runs. If a load finishes with no
        // adapter, its result is dropped.
        if (adapter != null) {
            adapter.setMusicSets((List<MusicSet>) data);
        }
    }

    @Override
    public void refreshData() {
        startLoad();
    }

    public void selectMusicSet(MusicSet musicSet) {
        adapter.selectSet(musicSet);
    }

    public void goBack() {
        onBackPressed();
    }

    @Override
    public void applyTheme(AdItemStyle skinTheme) {
        SkinManager.getInstance().applySkin(this.rootView, new SkinListener() {
            @Override
            public boolean applySkin(AdItemStyle theme, Object tag, View view) {
                // Only views tagged themeStrokeButton are handled here, and true is returned for
                // them. Every other tag returns false.
                if ("themeStrokeButton".equals(tag)) {
                    // The corner radius is 4dp and the outline is 1.5dp wide. Selected means
                    // filled, and normal means outlined.
                    int radius = DensityUtil.dp2px(view.getContext(), 4);

                    Drawable unSelectDrawable = DrawableFactory.createStrokeDrawable(radius, DensityUtil.dp2px(view.getContext(), 1.5f), theme.getThemeColor(), theme.getAccentColor());
                    Drawable selectDrawable = DrawableFactory.createSelector(theme.getThemeColor(), theme.getAccentColor(), radius);
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    // StateListDrawable uses the first entry whose states match, so the selected
                    // entry must be added before the normal one.
                    stateListDrawable.addState(ColorUtil.STATE_SELECTED, selectDrawable);
                    stateListDrawable.addState(ColorUtil.STATE_NORMAL, unSelectDrawable);
                    stateListDrawable.setState(ColorUtil.STATE_NORMAL);
                    ViewUtil.setBackground(view, stateListDrawable);
                    ((TextView) view).setTextColor(theme.getThemeColor());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keep the pending music list so it can be restored
        DataHolder.put("key_music_items", musics);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Object objectList = DataHolder.get("key_music_items", true);
        if (objectList != null) {
            musics.addAll((List<Music>) objectList);
        }

        StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.add_to_list);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ToolbarUtil.applyStyle(toolbar);

        MusicRecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new AddToPlaylistAdapter(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        addButton = view.findViewById(R.id.add_to_list);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMusicsToPlaylist();
            }
        });
        // This must run after the adapter is set, so that onDataLoaded has an adapter to fill.
        refreshData();
    }

    private void addMusicsToPlaylist() {
        // With no music to add, a toast is shown and nothing is written.
        if (musics == null || musics.isEmpty()) {
            ToastUtil.show(this, R.string.select_musics_empty);
            return;
        }
        // This snapshot stops later checkbox changes from affecting the background write.
        final List<MusicSet> selected = new ArrayList<>(adapter.getSelectedSets());
        if (selected.isEmpty()) {
            ToastUtil.show(this, R.string.select_playlist_empty);
            return;
        }

        // The database write runs off the UI thread. Finishing and the toast are posted back to
        // it.
        core.app.music.model.database.DatabaseExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // When this is false, the toast says the list already contains the music.
                final boolean succeed = PlaylistManager.getInstance().addMusicsToSets(musics, selected);
                // A fresh MusicSet(1) is built here, so this match depends on MusicSet equality
                // and not on identity. Adding to set 1 also marks each song as favorite in memory.
                if (selected.contains(new MusicSet(1))) {
                    for (Music music : musics) {
                        music.setFavorite(1);
                    }
                    player.PlayerManager.getInstance().updateMusicList(musics);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The result is set before finish so the caller receives RESULT_OK.
                        setResult(RESULT_OK, new Intent());
                        finish();
                        player.PlayerManager.getInstance().notifyDataChanged();
                        ToastUtil.show(ActivityAddToPlayList.this, succeed ? R.string.succeed : R.string.list_contains_music);
                    }
                });
            }
        });
    }
}

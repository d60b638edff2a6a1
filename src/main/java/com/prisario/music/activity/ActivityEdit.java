/*
 * Multi-select editor for one set's songs. `open` passes the set and the long-pressed song as
 * extras, and `initView` checks that song before the list is loaded. `loadData` fetches the set's
 * songs, and `onDataLoaded` swaps them into `musics` and unchecks any song the reload no longer
 * contains. Row taps toggle membership in `selectedMusics` and refresh the title. The play, add
 * and delete buttons act on the checked songs in list order.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import data.PlaylistManager;
import helper.MusicIdCollector;
import image.ImageLoader;
import media.player.video.musicplayer.R;
import music.dialog.MusicDialogFactory;
import player.PlayerManager;
import skin.SkinManager;
import util.ToastUtil;

/**
 * Multi-select of a set's songs, the long-pressed one checked first: play the checked songs, add
 * them to playlists, or delete them (after the delete confirmation).
 */
public class ActivityEdit extends BaseActivity implements View.OnClickListener {
    /**
     * The set's songs in load order; the adapter reads this list directly, so each change is
     * followed by a notify call.
     */
    private final List<Music> musics = new ArrayList<>();
    /**
     * Holds each checked song at most once and is tested with `contains`, so it depends on
     * `Music`'s `equals` and `hashCode`.
     */
    private final Set<Music> selectedMusics = new LinkedHashSet<>();
    private MusicSet musicSet;
    private Toolbar toolbar;
    private ImageView checkAllView;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public static void open(Activity activity, MusicSet set, Music music) {
        Intent intent = new Intent(activity, ActivityEdit.class);
        intent.putExtra("set", set);
        intent.putExtra("music", music);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_edit;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        musicSet = getIntent().getParcelableExtra("set");
        Music music = getIntent().getParcelableExtra("music");
        // The extra may be absent, in which case nothing starts checked.
        if (music != null) {
            selectedMusics.add(music);
        }
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        checkAllView = view.findViewById(R.id.main_info_checkbox);
        checkAllView.setOnClickListener(this);
        view.findViewById(R.id.edit_play).setOnClickListener(this);
        view.findViewById(R.id.edit_add).setOnClickListener(this);
        view.findViewById(R.id.edit_delete).setOnClickListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = getLayoutInflater().inflate(R.layout.activity_add_music_item, parent, false);
                SkinManager.getInstance().applySkin(item);
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                Music item = musics.get(position);
                View itemView = holder.itemView;
                ImageLoader.loadCover(itemView.findViewById(R.id.music_item_image), item);
                ((TextView) itemView.findViewById(R.id.music_item_title)).setText(item.getTitle());
                ((TextView) itemView.findViewById(R.id.music_item_extra)).setText(item.getSubtitle());
                // The checkbox state is recomputed on every bind, so a recycled row never keeps
                // another song's check mark.
                itemView.findViewById(R.id.music_item_checkbox).setSelected(selectedMusics.contains(item));
                itemView.setOnClickListener(v -> {
                    // `remove` returns false when the song was not checked, so this one branch
                    // toggles it: unchecked songs are added, checked ones removed.
                    if (!selectedMusics.remove(item)) {
                        selectedMusics.add(item);
                    }
                    // Uses the holder's current position rather than the bound one, since a reload
                    // can shift rows after this listener was set.
                    notifyItemChanged(holder.getAdapterPosition());
                    updateTitle();
                });
            }

            @Override
            public int getItemCount() {
                return musics.size();
            }
        };
        recyclerView.setAdapter(adapter);
        // Shows the initial count (1 when a song was passed) before loading; check-all stays off
        // while `musics` is still empty.
        updateTitle();
        startLoad();
    }

    @Override
    protected Object loadData(Object key) {
        // Returns the set's current song list; the result is handed to `onDataLoaded` with the
        // same key.
        return PlaylistManager.getInstance().getMusicList(musicSet);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onDataLoaded(Object key, Object data) {
        musics.clear();
        musics.addAll((List<Music>) data);
        // Drops checked songs the reload no longer contains, such as deleted ones; e.g. checked
        // {A, B} and a reload of [A, C] leaves {A}.
        selectedMusics.retainAll(musics);
        adapter.notifyDataSetChanged();
        updateTitle();
    }

    /**
     * Songs were deleted or lists changed elsewhere.
     */
    @Override
    public void refreshData() {
        // Reloads, and `onDataLoaded` then prunes the selection to what still exists.
        startLoad();
    }

    private void updateTitle() {
        int count = selectedMusics.size();
        // Fewer than 2 picks the singular string, so 0 and 1 both use it; the count is the format
        // argument.
        toolbar.setTitle(getString(count < 2 ? R.string.select_music : R.string.select_musics, count));
        // Lit only when every loaded song is checked; the emptiness test keeps an empty list (0 ==
        // 0) from showing as all checked.
        checkAllView.setSelected(!musics.isEmpty() && count == musics.size());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_info_checkbox) {
            // Decides from the icon's current state: all checked clears everything; otherwise
            // every song gets checked, even if some already were.
            boolean all = !checkAllView.isSelected();
            selectedMusics.clear();
            if (all) {
                selectedMusics.addAll(musics);
            }
            adapter.notifyDataSetChanged();
            updateTitle();
            return;
        }
        // Play, add and delete all need at least one checked song.
        if (selectedMusics.isEmpty()) {
            ToastUtil.show(this, R.string.select_musics_empty);
            return;
        }
        // Copies `musics` and keeps only checked songs, so the result follows list order rather
        // than tap order and `get(0)` is the topmost checked song.
        List<Music> selected = new ArrayList<>(musics);
        selected.retainAll(selectedMusics);
        if (v.getId() == R.id.edit_play) {
            PlayerManager.getInstance().play(musicSet, selected, selected.get(0), 1);
        } else if (v.getId() == R.id.edit_add) {
            ActivityAddToPlayList.start(this, selected);
        } else {
            // The collector carries the source set along with each checked song and is handed to
            // the delete confirmation dialog.
            MusicIdCollector collector = new MusicIdCollector().setMusicSet(musicSet);
            for (Music music : selected) {
                collector.collect(music);
            }
            MusicDialogFactory.createDialog(1, collector).show(getSupportFragmentManager(), null);
        }
    }
}

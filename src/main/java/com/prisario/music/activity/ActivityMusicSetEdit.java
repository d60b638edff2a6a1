/*
 * Multi-select of albums, artists or folders. `start` passes the set list through `DataHolder` and
 * the preselected set as an extra, and `initView` takes the list and builds `MusicSetEditAdapter`
 * over the shared `musicSets` and `selectedSets`. It chooses a 2-column grid or a plain list from
 * the set type's view preference. Play and add gather every song of the checked sets on a
 * background thread, then return to the UI thread to play them or open the add-to-playlist screen.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.adapter.MusicSetEditAdapter;
import app.common.MusicPreferences;
import core.app.music.util.DataHolder;
import core.app.music.util.MusicUtil;
import helper.MusicIdCollector;
import image.ImageLoader;
import media.player.video.musicplayer.R;
import player.PlayerManager;
import thread.BackgroundExecutor;

/**
 * Multi-select of albums, artists or folders: play the songs of the checked sets, or add them to
 * playlists.
 */
public class ActivityMusicSetEdit extends BaseActivity implements View.OnClickListener {
    private final List<MusicSet> musicSets = new ArrayList<>();
    private final Set<MusicSet> selectedSets = new LinkedHashSet<>();
    private Toolbar toolbar;
    private ImageView checkAllView;
    private MusicSetEditAdapter adapter;
    private int setId;

    public static void start(Activity activity, int setId, List<MusicSet> sets, MusicSet selected) {
        // The caller's list is copied, so later changes by the caller don't reach this screen.
        DataHolder.put("key_music_sets", new ArrayList<>(sets));
        Intent intent = new Intent(activity, ActivityMusicSetEdit.class);
        intent.putExtra("setId", setId);
        intent.putExtra("selected", selected);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_edit;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initView(View view, Bundle savedInstanceState) {
        Object sets = DataHolder.get("key_music_sets", false);
        // Without a held entry the screen shows an empty list.
        if (sets != null) {
            musicSets.addAll((List<MusicSet>) sets);
        }
        // Defaults to -5 when the extra is absent.
        setId = getIntent().getIntExtra("setId", -5);
        MusicSet selected = getIntent().getParcelableExtra("selected");
        // Preselects only on first creation.
        if (selected != null && savedInstanceState == null) {
            selectedSets.add(selected);
        }
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        checkAllView = view.findViewById(R.id.main_info_checkbox);
        checkAllView.setOnClickListener(this);
        view.findViewById(R.id.edit_play).setOnClickListener(this);
        view.findViewById(R.id.edit_add).setOnClickListener(this);
        // Sets cannot be deleted from here, so the delete button is hidden.
        view.findViewById(R.id.edit_delete).setVisibility(View.GONE);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        adapter = new MusicSetEditAdapter(this, musicSets, selectedSets) {
            @Override
            protected void bindIcon(ImageView imageView, MusicSet musicSet, int position) {
                // Folders get a fixed icon; other sets load their image, falling back to the
                // type's default image.
                if (musicSet.getId() == -6) {
                    imageView.setImageResource(R.drawable.vector_icon_folder);
                } else {
                    ImageLoader.loadMusicSetImage(imageView, musicSet, MusicUtil.getDefaultSetImage(musicSet.getId()));
                }
            }
        };
        // Folders always use the list; other types use the grid when their view-as preference is
        // 1.
        boolean grid = setId != -6 && MusicPreferences.getInstance().getViewAs(setId) == 1;
        adapter.setEditMode(grid);
        recyclerView.setLayoutManager(grid ? new GridLayoutManager(this, 2) : new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        onSelectionChanged();
    }

    /**
     * Recomputes the title and the check-all icon from `selectedSets`, using the same singular and
     * plural rule as the song editor.
     */
    public void onSelectionChanged() {
        int count = selectedSets.size();
        toolbar.setTitle(getString(count < 2 ? R.string.select_music : R.string.select_musics, count));
        // Lit only when every set is checked; an empty list never counts as all checked.
        checkAllView.setSelected(!musicSets.isEmpty() && count == musicSets.size());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_info_checkbox) {
            // All checked clears everything; otherwise every set gets checked.
            boolean all = !checkAllView.isSelected();
            selectedSets.clear();
            if (all) {
                selectedSets.addAll(musicSets);
            }
            adapter.notifyDataSetChanged();
            onSelectionChanged();
            return;
        }
        if (selectedSets.isEmpty()) {
            util.ToastUtil.show(this, R.string.select_musics_empty);
            return;
        }
        boolean play = v.getId() == R.id.edit_play;
        MusicIdCollector collector = new MusicIdCollector();
        // Sets are added in the order they were checked, not in list order.
        for (MusicSet set : selectedSets) {
            collector.addMusicSet(set);
        }
        BackgroundExecutor.execute(() -> {
            // Gathers the songs off the UI thread, then posts the play or add step back to it.
            List<Music> musics = collector.getMusicList();
            runOnUiThread(() -> {
                if (play) {
                    // Plays the gathered songs with no source set and no chosen start song.
                    PlayerManager.getInstance().play(null, musics, null, 1);
                } else {
                    ActivityAddToPlayList.start(this, musics);
                }
            });
        });
    }
}

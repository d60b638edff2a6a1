/*
 * Lets the user pick songs from the whole library and add them to the music set passed in the
 * intent. loadData reads all songs and the set's current songs on a background executor and hands
 * them to the adapter on the UI thread. The adapter filters them by the lowercased search text and
 * feeds the list, the empty view and the index bar. Songs already in the set are shown disabled
 * and never enter selectedMusics, which row clicks, the check-all button and a restored instance
 * state all edit and updateTitle reports. Saving writes the selection on a worker thread and then
 * closes the screen.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.adv.helper.AdvHelper;
import com.prisario.music.activity.base.BaseActivity;
import app.ui.skin.EmptyStateHelper;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import image.ImageLoader;
import player.PlayerManager;
import com.prisario.music.view.CustomSpinner;
import com.prisario.music.view.index.IndexBarBinder;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.recycle.MusicRecyclerView;
import util.StatusBarUtil;
import util.StringUtil;

import thread.BackgroundExecutor;
import data.PlaylistManager;
import framework.base.music.ui.popup.SortPopup;
import core.app.music.util.DataHolder;
import util.EditTextUtil;
import framework.base.music.util.HighlightUtil;
import framework.base.music.util.SortSetUtil;
import skin.SkinManager;
import skin.AdItemStyle;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import media.player.video.musicplayer.R;

public class ActivityAddMusic extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener, View.OnClickListener {
    private IndexBarBinder indexBarHelper;
    private EmptyStateHelper emptyHelper;
    private EditText searchEditText;
    private ImageView searchCloseButton;
    private Toolbar toolbar;
    private CustomSpinner spinner;
    private ImageView checkAllView;
    private AdItemStyle settings;
    private MusicSet musicSet;
    private MusicAdapter adapter;
    /**
     * Being a set, it holds each song once even if it is added again, and it keeps songs in the
     * order they were added, which is the order saveSelectedMusic passes on.
     */
    private final LinkedHashSet<Music> selectedMusics = new LinkedHashSet<>();
    /**
     * Songs already in the target set; their rows are disabled, and check-all removes them from
     * the selection.
     */
    private final ArrayList<Music> existingMusics = new ArrayList<>();

    private void dismissAds() {
        AdvHelper.dismiss();
    }

    /**
     * Counts a displayed song as covered when it is selected or already in the set. Example: shown
     * A, B, C with A existing and B, C selected gives true. An empty selection or an empty list
     * gives false, even if every shown song already exists.
     */
    private boolean isAllSelected() {
        List<Music> list = adapter.displayMusic;
        if (selectedMusics.isEmpty() || list.isEmpty()) {
            return false;
        }

        for (Music music : list) {
            if (!selectedMusics.contains(music) && !existingMusics.contains(music)) {
                return false;
            }
        }
        return true;
    }


    private void updateTitle() {
        checkAllView.setSelected(isAllSelected());
        int count = selectedMusics.size();
        // Zero and one both use the singular string, so only 2 or more picks the plural string.
        if (count < 2) {
            toolbar.setTitle(getString(R.string.select_music, count));
        } else {
            toolbar.setTitle(getString(R.string.select_musics, count));
        }
    }

    public static void start2(Context context, MusicSet musicSet) {
        Intent intent = new Intent(context, ActivityAddMusic.class);
        // The set is stored under the key that onInterceptCreate reads back with
        // getParcelableExtra.
        intent.putExtra("KEY_MUSIC_SET", musicSet);
        context.startActivity(intent);
    }


    private void showAds() {
        AdvHelper.show(this);
    }

    public void loadData() {
        // Spinner index 0 maps to sort type -1 and any other index to -2, the same mapping filter
        // uses for the index bar's MusicSet.
        final int sortType = spinner.getSelection() == 0 ? -1 : -2;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final MusicFilterResult result = new MusicFilterResult();
                result.allMusic = PlaylistManager.getInstance().getMusicList(sortType);
                result.filteredMusic = PlaylistManager.getInstance().getMusicList(musicSet);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The isDestroyed check stops the result from touching views after the
                        // activity is gone. existingMusics is refilled before setSourceMusic so
                        // that filtering and binding see the current membership.
                        if (!isDestroyed()) {
                            existingMusics.clear();
                            existingMusics.addAll(result.filteredMusic);
                            adapter.setSourceMusic(result.allMusic);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void refreshData() {
        loadData();
    }

    /**
     * The selection is copied on the UI thread before the worker writes it. An empty selection
     * skips the database and the player but still closes the screen.
     */
    public void saveSelectedMusic() {
        showAds();
        // The selection is copied into a list so the worker does not read the live set while the
        // UI thread can still change it.
        final List<Music> selected = new ArrayList<>(selectedMusics);
        new Thread() {
            @Override
            public void run() {
                if (!selected.isEmpty()) {
                    PlaylistManager.getInstance().addMusicsToSets(selected, java.util.Collections.singletonList(musicSet));
                    // Only for the set whose id is 1 are the songs also updated with setFavorite
                    // and pushed to the player's list.
                    if (musicSet.getId() == 1) {
                        for (Music music : selected) {
                            music.setFavorite(musicSet.getId());
                        }
                        PlayerManager.getInstance().updateMusicList(selected);
                    }
                    PlayerManager.getInstance().notifyDataChanged();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed()) {
                            // The ad shown at the start of the save is dismissed here, after the
                            // write, and the screen is then closed.
                            dismissAds();
                            onBackPressed();
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        final String key;
        // The key is lowercased to match filter, which lowercases titles, so the search ignores
        // case. An empty key matches every song whose title is not null.
        if (StringUtil.isEmpty(editable)) {
            key = "";
        } else {
            key = editable.toString().toLowerCase();
        }
        searchCloseButton.setVisibility(TextUtils.isEmpty(key) ? View.GONE : View.VISIBLE);
        adapter.filter(key);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.main_info_checkbox) {
            checkAllView.setSelected(!checkAllView.isSelected());
            // Only the shown songs and existing songs are cleared, so picks hidden by the current
            // search stay. Example: with A, B shown and {B, C} selected, unchecking leaves {C} and
            // checking gives {A, B, C}.
            selectedMusics.removeAll(adapter.displayMusic);
            selectedMusics.removeAll(existingMusics);
            // view is checkAllView here, so this reads the state it was just toggled to.
            if (view.isSelected()) {
                selectedMusics.addAll(adapter.displayMusic);
                selectedMusics.removeAll(existingMusics);
            }
            adapter.notifyDataSetChanged();
            updateTitle();
        } else if (id == com.google.android.material.R.id.search_close_btn) {
            searchEditText.setText("");
        }
    }


    @Override
    protected void onDestroy() {
        dismissAds();
        // Null when initView has not created the binder.
        if (indexBarHelper != null) {
            indexBarHelper.release();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MenuItem item = toolbar.getMenu().findItem(R.id.menu_sort);
        if (item != null) {
            // The sort menu is shown only while the first spinner entry is chosen; the list is
            // then reloaded with the matching sort type.
            item.setVisible(position == 0);
        }
        loadData();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The selection is kept in DataHolder rather than in the bundle, and initView takes it
        // back under the same key when the activity is recreated.
        DataHolder.put("KEY_SELECT_MUSIC", new ArrayList<>(selectedMusics));
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    protected void initView(View view, Bundle bundle) {
        settings = SkinManager.getInstance().getCurrentTheme();
        StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.add_songs);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_activity_add_music);
        this.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.menu_save) {
                    saveSelectedMusic();
                } else {
                    // The sort set comes from the spinner choice, and the popup is anchored to the
                    // menu item's own view. It is skipped when the toolbar has no view for that
                    // item.
                    MusicSet musicSet = (spinner.getSelection() == 0 ? SortSetUtil.getPrimarySortSet(ActivityAddMusic.this) : SortSetUtil.getSecondarySortSet(ActivityAddMusic.this));
                    View view = toolbar.findViewById(menuItem.getItemId());
                    if (view != null) {
                        new SortPopup(ActivityAddMusic.this, musicSet).show(view);
                    }
                }
                return true;
            }
        });
        searchEditText = (EditText) view.findViewById(R.id.search_edit_text);
        searchEditText.addTextChangedListener(this);
        EditTextUtil.configure(searchEditText);
        searchCloseButton = (ImageView) view.findViewById(com.google.android.material.R.id.search_close_btn);
        searchCloseButton.setOnClickListener(this);
        spinner = (CustomSpinner) view.findViewById(R.id.main_info_spinner);
        spinner.setEntriesResourceId(R.array.search_set_array);
        spinner.setOnItemClickListener(this);
        checkAllView = (ImageView) view.findViewById(R.id.main_info_checkbox);
        checkAllView.setOnClickListener(this);
        ArrayList<Music> lastSelectedMusic;
        // The selection is restored only on recreation; a fresh start begins with an empty
        // selection.
        if (bundle != null) {
            selectedMusics.clear();
            lastSelectedMusic = (ArrayList<Music>) DataHolder.get("KEY_SELECT_MUSIC", true);
            if (lastSelectedMusic != null) selectedMusics.addAll(lastSelectedMusic);
        }
        MusicRecyclerView recyclerView = (MusicRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new MusicAdapter(getLayoutInflater());
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        emptyHelper = new EmptyStateHelper(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        RecyclerIndexBar indexBar = (RecyclerIndexBar) view.findViewById(R.id.recyclerview_index);
        indexBarHelper = new IndexBarBinder(recyclerView, indexBar);
        // The first load fills the list; filter then also updates the title, the empty view and
        // the index bar.
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_music;
    }

    @Override
    protected boolean onInterceptCreate(Bundle bundle) {
        if (getIntent() != null) {
            musicSet = getIntent().getParcelableExtra("KEY_MUSIC_SET");
        }
        // When the extra is missing this returns true without calling the superclass, so the
        // superclass check runs only when a set is present.
        return musicSet == null || super.onInterceptCreate(bundle);
    }

    /**
     * Carries both lists from the worker to the UI thread in one object.
     */
    private static class MusicFilterResult {
        List<Music> allMusic;
        List<Music> filteredMusic;

        private MusicFilterResult() {
        }
    }

    private class MusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView coverImage;
        ImageView checkBox;
        TextView extraView;
        Music music;
        TextView titleView;

        MusicViewHolder(View view) {
            super(view);
            checkBox = (ImageView) view.findViewById(R.id.music_item_checkbox);
            coverImage = (ImageView) view.findViewById(R.id.music_item_image);
            titleView = (TextView) view.findViewById(R.id.music_item_title);
            extraView = (TextView) view.findViewById(R.id.music_item_extra);
            itemView.setOnClickListener(this);
            SkinManager.getInstance().applySkin(view);
        }

        public void bind(Music music, int position) {
            this.music = music;
            ImageLoader.loadCover(coverImage, music);
            // The part of the title matching the current search keyword is highlighted in the
            // theme color.
            titleView.setText(HighlightUtil.highlight(music.getTitle(), adapter.keyword, settings.getThemeColor()));
            extraView.setText(music.getSubtitle());
            // Rows for songs already in the set get a disabled checkbox, which makes onClick
            // ignore them.
            if (existingMusics.contains(music)) {
                checkBox.setEnabled(false);
            } else {
                checkBox.setEnabled(true);
                checkBox.setSelected(selectedMusics.contains(music));
            }
        }

        @Override
        public void onClick(View view) {
            if (!checkBox.isEnabled()) {
                return;
            }
            checkBox.setSelected(!checkBox.isSelected());
            if (checkBox.isSelected()) {
                selectedMusics.add(music);
            } else {
                selectedMusics.remove(music);
            }
            updateTitle();
        }
    }

    private class MusicAdapter extends RecyclerView.Adapter<MusicViewHolder> {
        private LayoutInflater inflater;
        /**
         * sourceMusic is the full loaded list and displayMusic the filtered view of it.
         * displayMusic is one list that is cleared and refilled, so isAllSelected and the
         * check-all click always read the current filter result.
         */
        private List<Music> sourceMusic;
        private String keyword = "";
        private final List<Music> displayMusic;

        MusicAdapter(LayoutInflater layoutInflater) {
            inflater = layoutInflater;
            displayMusic = new ArrayList<>();
        }


        @Override
        public void onBindViewHolder(MusicViewHolder holder, int position) {
            holder.bind(displayMusic.get(position), position);
        }

        @Override
        public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MusicViewHolder(inflater.inflate(R.layout.activity_add_music_item, parent, false));
        }

        /**
         * Reapplies the current keyword so a reload keeps the active search.
         */
        public void setSourceMusic(List<Music> list) {
            sourceMusic = list;
            filter(keyword);
        }

        /**
         * Songs with a null title never match. After refilling, the empty state, the title and the
         * index bar are updated, and the index bar gets a set chosen the same way as loadData's
         * sort type.
         */
        public void filter(String key) {
            keyword = key;
            displayMusic.clear();
            if (sourceMusic != null) {
                for (Music music : sourceMusic) {
                    if (music.getTitle() != null && music.getTitle().toLowerCase().contains(key)) {
                        displayMusic.add(music);
                    }
                }
            }
            notifyDataSetChanged();
            updateTitle();
            if (getItemCount() == 0) {
                emptyHelper.showEmpty();
            } else {
                emptyHelper.hideEmpty();
            }
            MusicSet set = spinner.getSelection() == 0 ? new MusicSet(-1) : new MusicSet(-2);
            indexBarHelper.setData(set, displayMusic);
        }

        @Override
        public int getItemCount() {
            return displayMusic != null ? displayMusic.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }
    }
}

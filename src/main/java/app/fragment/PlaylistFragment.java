/*
 * Lists three sets built by MusicSetUtil followed by the PlaylistManager's playlists in a
 * RecyclerView, with drag reordering from position 3 onward. loadData builds that list, caches a
 * copy in MemoryCache and returns it; onDataLoaded puts it into the adapter and updates the count
 * label. refreshData shows any cached list at once and then starts a fresh load. Dragging swaps
 * entries in the adapter's list, renumbers every set's sort value from 1 and writes the order
 * through PlaylistManager on BackgroundExecutor. Rows open the set or its menu dialog, and a track
 * change refreshes the rows at positions 1 and 2.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.common.MusicSetUtil;
import app.ui.skin.EmptyStateHelper;

import com.prisario.music.activity.ActivityFolderMusic;
import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.IndexTarget;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.view.recycle.WrapContentLinearLayoutManager;

import thread.BackgroundExecutor;
import data.PlaylistManager;

import drag.DragCallback;
import drag.ItemTouchAdapter;
import drag.ItemTouchViewHolder;
import itemtouch.RecyclerItemAnimator;

import util.MemoryCache;
import util.UiHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import media.player.video.musicplayer.R;

import event.PlaylistUpdateEvent;

import music.dialog.AddPlaylistDialog;
import music.dialog.MusicSetMenuDialog;

import image.CoverLoader;
import image.ImageLoader;

import skin.AdItemStyle;
import skin.SkinManager;

import base.BaseFragment;

import popup.MoreMenu;

public class PlaylistFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener {
    private TextView countText;

    /**
     * Switches between the list and the empty layout; marked loading until the first onDataLoaded.
     */
    private EmptyStateHelper emptyController;
    private PlaylistAdapter adapter;

    public static PlaylistFragment newInstance() {
        return new PlaylistFragment();
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof PlaylistUpdateEvent) {
            this.refreshData();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_playlist;
    }

    @Override
    public void onMusicChanged(Music music) {
        super.onMusicChanged(music);
        // After a track change, waits 500 ms, then refreshes positions 1 and 2 through
        // PlaylistManager and rebinds them; position 0 is not refreshed. Lists with fewer than
        // three items are skipped.
        UiHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter.getItemCount() > 2) {
                    PlaylistManager.getInstance().updateMusicSet(adapter.items.get(1));
                    PlaylistManager.getInstance().updateMusicSet(adapter.items.get(2));
                    adapter.notifyItemChanged(1);
                    adapter.notifyItemChanged(2);
                }
            }
        }, 500L);
    }

    @Override
    protected void onViewCreated(View parent, LayoutInflater layoutInflater, Bundle bundle) {
        countText = parent.findViewById(R.id.main_list_count);
        parent.findViewById(R.id.main_playlist_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddPlaylistDialog.newInstance(0).show(getDialogFragmentManager(), null);
            }
        });
        MusicRecyclerView recyclerView = parent.findViewById(R.id.recyclerview);
        recyclerView.setTag(getFragmentManager());
        adapter = new PlaylistAdapter(layoutInflater);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.setItemAnimator(new RecyclerItemAnimator());
        recyclerView.setAdapter(adapter);
        // The first three entries are the built-in sets and cannot be dragged.
        new ItemTouchHelper(
                new DragCallback(new DragCallback.DragFilter() {
                    @Override
                    public boolean canDrag(int position) {
                        return position > 2;
                    }
                })).attachToRecyclerView(recyclerView);
        emptyController = new EmptyStateHelper(recyclerView, parent.findViewById(R.id.layout_list_empty));
        // Loading is set before refreshData, which may show cached data at once and clear it.
        emptyController.setLoading(true);
        refreshData();
        ((MainActivity) activity).onFragmentViewCreated();
    }

    @Override
    public void refreshData() {
        // The key matches the one loadData writes; a missing or empty cache goes straight to
        // loading.
        List<MusicSet> cacheList = (List<MusicSet>) MemoryCache.get("FragmentPlayList_cache", true);
        if (cacheList != null && !cacheList.isEmpty()) {
            // Cached data goes through the same path as a finished load, with a null key.
            onDataLoaded(null, cacheList);
        }
        startLoad();
    }

    @Override
    protected void onDataLoaded(Object key, Object data) {
        emptyController.setLoading(false);
        List<MusicSet> list = (List<MusicSet>) data;
        if (adapter != null) {
            adapter.setItems(list);
            // The count includes the three built-in sets, e.g. two playlists show " (5)".
            countText.setText(" (" + adapter.getItemCount() + ")");
        }
    }

    @Override
    public void onLocationChanged(IndexTarget indexTarget, RecyclerLocationView locationView) {
        super.onLocationChanged(indexTarget, locationView);
    }

    @Override
    public void onThemeChanged(AdItemStyle adItemStyle) {
        super.onThemeChanged(adItemStyle);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected List<MusicSet> loadData(Object arg) {
        MusicSet recent_add = MusicSetUtil.createRecentAddSet(activity);
        // Each generated set is updated through PlaylistManager before it is listed.
        PlaylistManager.getInstance().updateMusicSet(recent_add);

        MusicSet recent_play = MusicSetUtil.createRecentPlaySet(activity);
        PlaylistManager.getInstance().updateMusicSet(recent_play);

        MusicSet mostPlayed = MusicSetUtil.createMostPlayedSet(activity);
        PlaylistManager.getInstance().updateMusicSet(mostPlayed);

        List<MusicSet> playlists = PlaylistManager.getInstance().getPlaylists(true);
        // Capacity covers the three built-in sets plus all playlists; this order fixes positions 0
        // to 2, which the drag filter, onMusicChanged and getItemViewType rely on.
        List<MusicSet> result = new ArrayList<MusicSet>(playlists.size() + 3);

        result.add(recent_add);
        result.add(recent_play);
        result.add(mostPlayed);
        result.addAll(playlists);

        // The cache gets its own list, so swaps in the returned list do not reorder it.
        MemoryCache.put("FragmentPlayList_cache", new ArrayList<MusicSet>(result));
        return result;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_search:
                ActivitySearch.start(activity);
                break;
            case R.id.menu_more:
                // The anchor is the root view's child with the menu item's id; without it no menu
                // is shown. Every click is reported as handled.
                View view = rootView.findViewById(menuItem.getItemId());
                if (view != null) {
                    new MoreMenu(activity).show(view);
                }
                break;
        }
        return true;
    }

    /**
     * Row for one MusicSet, assigned in onBindViewHolder; the row opens the set and the menu icon
     * opens its action dialog.
     */
    private class PlaylistItemHolder extends RecyclerView.ViewHolder
            implements ItemTouchViewHolder, View.OnClickListener {

        ImageView imageView;
        TextView titleText;
        TextView extraText;
        MusicSet musicSet;
        View menuView;

        PlaylistItemHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.music_item_image);
            menuView = view.findViewById(R.id.music_item_menu);
            titleText = view.findViewById(R.id.music_item_title);
            extraText = view.findViewById(R.id.music_item_extra);
            menuView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * Alpha drops to 0.6 while the row is picked up for dragging and returns to 1 on release.
         */
        @Override
        public void onItemClear() {
            itemView.setAlpha(1.0f);
        }

        @Override
        public void onItemSelected() {
            itemView.setAlpha(0.6f);
        }

        @Override
        public void onClick(View view) {
            if (view == menuView) {
                MusicSetMenuDialog.newInstance(musicSet).show(getDialogFragmentManager(), null);
            } else {
                ActivityFolderMusic.start(activity, musicSet);
            }
        }
    }

    private class PlaylistAdapter extends RecyclerView.Adapter<PlaylistItemHolder>
            implements ItemTouchAdapter {
        private LayoutInflater inflater;
        private List<MusicSet> items;

        PlaylistAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Moves with no list or a position past the end are ignored.
            if (items == null) return;
            if (fromPosition >= getItemCount() || toPosition >= getItemCount()) {
                return;
            }
            // After the swap every set's sort becomes its position plus one, e.g. the item at
            // position 4 gets sort 5; the built-in sets are included.
            Collections.swap(items, fromPosition, toPosition);

            // The background task gets its own list, so later swaps do not reorder what it saves.
            List<MusicSet> list = new ArrayList<>(items);
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setSort(i + 1);
            }
            BackgroundExecutor.execute(new Runnable() {
                public void run() {
                    PlaylistManager.getInstance().updatePlaylistSort(list);
                }
            });
        }

        @Override
        public void onBindViewHolder(PlaylistItemHolder holder, int position) {
            MusicSet set = items.get(position);
            // Sets with ids -3, -2 and -11 only show their default image; any other set loads its
            // cover, with the default image passed along.
            if (set.getId() != -3 && set.getId() != -2 && set.getId() != -11) {
                ImageLoader.loadMusicSetImage(holder.imageView, set, CoverLoader.getDefaultImage(set.getId()));
            } else {
                ImageLoader.displayResource(holder.imageView, CoverLoader.getDefaultImage(set.getId()));
            }
            holder.titleText.setText(set.getName());
            holder.extraText.setText(MusicSetUtil.formatTrackCountLabel(set.getMusicCount()));
            holder.musicSet = set;
            // Alpha is reset because a recycled row may still carry the 0.6 drag alpha.
            holder.itemView.setAlpha(1);
            SkinManager.getInstance().applySkin(holder.itemView);
        }

        @Override
        public PlaylistItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PlaylistItemHolder(inflater.inflate(R.layout.fragment_playlist_item, parent, false));
        }

        public void setItems(List<MusicSet> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions 0 to 2 get view type 3, apart from the playlists; onCreateViewHolder
            // ignores the type and inflates the same layout.
            return position < 3 ? 3 : super.getItemViewType(position);
        }
    }
}

/*
 * Lists the music sets of one category, chosen by setId, in a RecyclerView. The list is shown
 * either as vertical rows or as a grid of two or three columns, with an optional shuffle header at
 * position 0 and native ad slots. Data comes through the base fragment's startLoad cycle: loadData
 * builds a MusicSetListResult, and onDataLoaded pushes it into the adapter, the empty-state view
 * and the index bar. Music and set change events restart that cycle. A single
 * NativeAdPositionMapper is shared by the adapter, the grid span lookup and the index bar, and
 * turns adapter positions into list indices around the header offset and ad rows. The scroll
 * position is saved in MemoryCache when a set is opened, and restored after each load and on
 * resume.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityFolderMusic;
import com.prisario.music.activity.ActivityHiddenFolders;
import com.prisario.music.activity.ActivityMusicDirectory;
import com.prisario.music.activity.ActivityMusicSetEdit;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.IndexTarget;
import com.prisario.music.view.ItemSpacingDecoration;
import com.prisario.video.view.recycle.RecyclerAdapter;
import com.prisario.music.view.index.IndexBarBinder;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.lb.library.AndroidUtil;

import data.PlaylistManager;

import player.PlayerManager;

import util.DensityUtil;
import util.ListUtil;
import util.MemoryCache;
import util.PathUtil;
import util.ViewUtil;

import m6.MusicChangeEvent;
import m6.SetChangeEvent;

import image.CoverLoader;
import image.ImageLoader;

import skin.AdItemStyle;
import skin.SkinManager;

import base.BaseFragment;

import app.ui.skin.EmptyStateHelper;

import w7.MusicSetPopupMenu;

import app.common.ClickUtil;
import app.common.MusicPreferences;
import app.common.MusicSetUtil;
import app.common.NativeAdPositionMapper;
import app.common.NavigationUtil;

import music.dialog.MusicSetMenuDialog;
import music.dialog.ViewByDialog;

import java.io.File;
import java.util.List;

import media.player.video.musicplayer.R;

public class MusicSetListFragment extends BaseFragment {
    /**
     * Set to -5 when the fragment has no arguments. The value -6 forces list layout, adds two
     * extra entries in loadData, and picks the folder row layout.
     */
    public int setId;
    private MusicRecyclerView recyclerView;
    private EmptyStateHelper emptyViewController;
    private MusicSetAdapter adapter;
    private IndexBarBinder indexBarHelper;
    private RecyclerView.ItemDecoration itemDecoration;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Created with ads turned off and with an offset of one when the header is shown. The
     * adapter's count, view types and binding all go through it, so it must exist before the
     * adapter is used.
     */
    private NativeAdPositionMapper sectionHelper;
    /**
     * When true, position 0 is the shuffle header and every set row moves down by one.
     */
    private boolean showRandomItem;

    /**
     * Both values go into the arguments and are read back in onViewCreated.
     */
    public static MusicSetListFragment newInstance(int setId, boolean showRandomItem) {
        MusicSetListFragment fragment = new MusicSetListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("setId", setId);
        bundle.putBoolean("showRandomItem", showRandomItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Number of rows in front of the first set; it is given to the mapper as its offset.
     */
    private int getRandomItemOffset() {
        return this.showRandomItem ? 1 : 0;
    }

    private void startScanActivity(View view) {
        AndroidUtil.start(activity, ScanMusicActivity.class);
    }

    /**
     * Acts only when both values are cached. GridLayoutManager extends LinearLayoutManager, so the
     * grid is restored too.
     */
    private void restoreScrollPosition() {
        Object positionObj = MemoryCache.get("FragmentAlbum_lastPosition", true);
        Object offsetObj = MemoryCache.get("FragmentAlbum_lastOffset", true);
        if (positionObj != null && offsetObj != null) {
            int position = (Integer) positionObj;
            int offset = (Integer) offsetObj;
            RecyclerView.LayoutManager manager = this.layoutManager;
            if (manager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, offset);
            }
        }
    }

    /**
     * Stores the adapter position and top pixel offset of the first attached child. For example,
     * position 4 with top -37 stores 4 and -37. A list resting at the very top, position 0 with
     * top 0, writes nothing, so earlier cached values stay in place.
     */
    private void saveScrollPosition() {
        View childAt = this.layoutManager.getChildAt(0);
        if (childAt != null) {
            int top = childAt.getTop();
            int position = this.layoutManager.getPosition(childAt);
            if (top != 0 || position != 0) {
                MemoryCache.put("FragmentAlbum_lastOffset", top);
                MemoryCache.put("FragmentAlbum_lastPosition", position);
            }
        }
    }

    public void onEvent(Object event) {
        super.onEvent(event);
        // Either event reloads the whole list rather than patching single rows.
        if (event instanceof MusicChangeEvent || (event instanceof SetChangeEvent)) {
            startLoad();
        }
    }

    protected int getLayoutId() {
        return R.layout.layout_recyclerview;
    }

    public void onViewCreated(View view, LayoutInflater layoutInflater, Bundle bundle) {
        // Without arguments the defaults are set -5 and no header.
        if (getArguments() != null) {
            this.setId = getArguments().getInt("setId", -5);
            this.showRandomItem = getArguments().getBoolean("showRandomItem", false);
        } else {
            this.setId = -5;
        }

        // Initialize the native ad position mapper
        this.sectionHelper = new NativeAdPositionMapper(activity, false);
        this.sectionHelper.setEnabled(false);
        this.sectionHelper.setOffset(getRandomItemOffset());

        // Create the adapter
        this.adapter = new MusicSetAdapter(layoutInflater);
        this.recyclerView = view.findViewById(R.id.recyclerview);
        this.recyclerView.setHasFixedSize(true);

        // Configure the layout manager
        updateLayoutManager();
        this.recyclerView.setAdapter(this.adapter);

        // Setup the empty-state view
        this.emptyViewController = new EmptyStateHelper(this.recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        this.emptyViewController.setShowIcon(true);
        this.emptyViewController.setButtonVisible(true);
        this.emptyViewController.setButtonText(activity.getString(R.string.rescan_library));
        this.emptyViewController.setOnButtonClickListener(listEmptyView -> startScanActivity(listEmptyView));
        // The empty view stays in its loading state until the first onDataLoaded clears it.
        this.emptyViewController.setLoading(true);

        // Setup the index bar
        RecyclerIndexBar indexBar = view.findViewById(R.id.recyclerview_index);
        this.indexBarHelper = new IndexBarBinder(this.recyclerView, indexBar);
        // The index bar reads positions through the same mapper, so its jumps land on the right
        // rows when the header or ads shift them.
        this.indexBarHelper.setPositionMapper(this.sectionHelper);
        refreshData();
    }

    public void refreshData() {
        startLoad();
    }

    /**
     * data is the MusicSetListResult returned by loadData.
     */
    protected void onDataLoaded(Object key, Object data) {
        this.emptyViewController.setLoading(false);
        MusicSetListResult musicSetListResult = (MusicSetListResult) data;
        if (this.adapter != null) {
            // setItems notifies the adapter, so the count checked next already includes the new
            // list.
            this.adapter.setItems(musicSetListResult.musicSets);
            if (this.adapter.getItemCount() == 0) {
                this.emptyViewController.showEmpty();
            } else {
                this.emptyViewController.hideEmpty();
            }
            // The index bar gets the set category together with the list it indexes.
            this.indexBarHelper.setData(this.setId, musicSetListResult.musicSets);
        }
        // Done after the items are set, so the cached position exists in the adapter.
        restoreScrollPosition();
    }

    @Override
    protected void onSplitModeChanged(boolean isLandscape) {
        super.onSplitModeChanged(isLandscape);
        // Only the grid depends on orientation: updateLayoutManager rebuilds it with 3 columns in
        // landscape and 2 otherwise.
        if (this.adapter != null && this.adapter.gridMode) {
            updateLayoutManager();
            if (this.layoutManager instanceof GridLayoutManager) {
                ((GridLayoutManager) this.layoutManager).setSpanCount(landscape ? 3 : 2);
            }
        }
    }

    @Override
    public void onLocationChanged(IndexTarget target, RecyclerLocationView view) {
        super.onLocationChanged(target, view);
        if (target != null) {
            // Any index target passed in is detached, with null for both arguments.
            target.attachTo(null, null);
        }
    }

    @Override
    public void onThemeChanged(AdItemStyle themeStyle) {
        super.onThemeChanged(themeStyle);
        if (this.adapter != null) {
            // Rebinding every row runs applySkin again in onBindViewHolder, so the visible rows
            // pick up the new theme.
            this.adapter.notifyDataSetChanged();
        }
    }

    public void onDestroyView() {
        // Frees the ad containers and the index bar before the view hierarchy goes away.
        sectionHelper.destroyAds();
        indexBarHelper.release();
        super.onDestroyView();
    }

    public void onResume() {
        super.onResume();
        // Runs again on return, for example after an opened set screen closes, so the list reopens
        // where the user left it.
        restoreScrollPosition();
    }

    protected MusicSetListResult loadData(Object key) {
        MusicSetListResult musicSetListResult = new MusicSetListResult();
        // Precondition: the list returned for this set must be modifiable, because the -6 branch
        // appends to it. The appended entries come after the real sets, and each one can be turned
        // off by its own preference, which defaults to shown.
        musicSetListResult.musicSets = PlaylistManager.getInstance().getMusicSets(this.setId);
        if (this.setId == -6) {
            if (MusicPreferences.getInstance().getBoolean("show_directory", true)) {
                musicSetListResult.musicSets.add(MusicSetUtil.createMusicDirectorySet(activity));
            }
            if (MusicPreferences.getInstance().getBoolean("show_hidden_folders", true)) {
                musicSetListResult.musicSets.add(MusicSetUtil.createHiddenFoldersSet(activity));
            }
        }
        return musicSetListResult;
    }

    public void updateLayoutManager() {
        if (this.recyclerView != null) {
            // Category -6 always uses list mode (0); other categories use their stored view-as
            // value, where 1 means grid.
            int layoutMode = this.setId == -6 ? 0 : MusicPreferences.getInstance().getViewAs(this.setId);
            // The previous decoration is removed first, so switching modes never stacks the
            // spacing.
            if (this.itemDecoration != null) {
                this.recyclerView.removeItemDecoration(this.itemDecoration);
            }
            if (layoutMode == 1) {
                // In landscape the padding is 16dp horizontal and 8dp vertical; in portrait it is
                // 2dp on each side. The same values go into the item decoration and the
                // RecyclerView padding.
                int horizontalPadding = landscape ? DensityUtil.dp2px(this.activity, 16.0f) : DensityUtil.dp2px(this.activity, (float) 2);
                int verticalPadding = landscape ? DensityUtil.dp2px(this.activity, 8.0f) : DensityUtil.dp2px(this.activity, (float) 2);
                this.itemDecoration = new ItemSpacingDecoration(horizontalPadding, verticalPadding)
                        .setSkipCount(this.showRandomItem ? 1 : 0);
                this.recyclerView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                this.recyclerView.addItemDecoration(this.itemDecoration);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this.activity, landscape ? 3 : 2);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    public int getSpanSize(int position) {
                        // Header and ad rows take the full width. For example, with 3 columns they
                        // get span 3, and every set cell gets span 1.
                        return (MusicSetListFragment.this.sectionHelper.isInOffsetRange(position)
                                || MusicSetListFragment.this.sectionHelper.isAdPosition(position)) ? gridLayoutManager.getSpanCount() : 1;
                    }
                });
                this.layoutManager = gridLayoutManager;
                this.adapter.setGridMode(true);
            } else {
                // List mode clears the padding that grid mode set.
                this.recyclerView.setPadding(0, 0, 0, 0);
                this.layoutManager = new LinearLayoutManager(this.activity, RecyclerView.VERTICAL, false);
                this.adapter.setGridMode(false);
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
        }
    }

    public void showSetMenu(View view) {
        // Passes the adapter's current list together with the category to the popup menu.
        new MusicSetPopupMenu(this.activity, this.setId, this.adapter.items).show(view);
    }

    private class MusicSetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<MusicSet> items;
        private LayoutInflater inflater;
        private boolean gridMode;

        MusicSetAdapter(LayoutInflater layoutInflater) {
            this.inflater = layoutInflater;
        }

        public void setItems(List<MusicSet> list) {
            this.items = list;
            notifyDataSetChanged();
        }

        void setGridMode(boolean gridMode) {
            this.gridMode = gridMode;
        }

        public int getItemCount() {
            // The mapper turns the number of sets into the number of adapter rows, which includes
            // the header and any ad rows.
            return sectionHelper.adjustPositionForInsert(ListUtil.size(items));
        }

        public long getItemId(int position) {
            // The id is only the position, so ids move with rows rather than staying with a set.
            return (long) position;
        }

        /**
         * View types: 0 is the header, 5000 an ad, 2 a grid cell and 1 a list row.
         * onCreateViewHolder and onBindViewHolder branch on these values.
         */
        public int getItemViewType(int position) {
            if (sectionHelper.isInOffsetRange(position)) {
                return 0;
            }
            if (sectionHelper.isAdPosition(position)) {
                return 5000;
            }
            return this.gridMode ? 2 : 1;
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Ad rows return right after binding, so only header and set rows reach applySkin
            // below.
            if (holder.getItemViewType() == 5000) {
                ((NativeAdPositionMapper.NativeAdViewHolder) holder).bindAd(SkinManager.getInstance().getCurrentTheme());
                return;
            } else {
                if (holder.getItemViewType() == 0) {
                    ((ShuffleHeaderHolder) holder).setCount(ListUtil.size(items));
                } else {
                    ((MusicSetViewHolder) holder).bind(items.get(sectionHelper.restorePosition(position)));
                }
            }
            SkinManager.getInstance().applySkin(holder.itemView);
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 5000) {
                return new NativeAdPositionMapper.NativeAdViewHolder(sectionHelper.createAdContainer(R.layout.layout_native_banner_item));
            }
            if (viewType == 0) {
                return new ShuffleHeaderHolder(inflater.inflate(R.layout.fragment_music_item_random, parent, false));
            }
            if (viewType == 2) {
                return new MusicSetViewHolder(inflater.inflate(R.layout.fragment_album_grid_item_2, parent, false));
            }
            // In list mode, category -6 uses the folder row layout; all other categories use the
            // plain list row.
            if (setId == -6) {
                return new MusicSetViewHolder(inflater.inflate(R.layout.fragment_album_folder_item, parent, false));
            }
            return new MusicSetViewHolder(inflater.inflate(R.layout.fragment_album_list_item, parent, false));
        }
    }

    private class MusicSetViewHolder extends RecyclerAdapter.RecyclerViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView titleView;
        TextView artistView;
        TextView countView;
        ImageView coverView;
        ImageView menuButton;
        MusicSet musicSet;

        MusicSetViewHolder(View view) {
            super(view);
            this.coverView = view.findViewById(R.id.music_item_image);
            this.menuButton = view.findViewById(R.id.music_item_menu);
            this.titleView = view.findViewById(R.id.music_item_title);
            this.artistView = view.findViewById(R.id.music_item_artist);
            this.countView = view.findViewById(R.id.music_item_count);
            this.menuButton.setOnClickListener(this);
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
        }

        /**
         * The cover loads with a default image chosen by the set's id.
         */
        public void bind(MusicSet musicSet) {
            this.musicSet = musicSet;
            if (musicSet.getId() == -6) {
                int coverType = CoverLoader.getDefaultImage(musicSet.getId());
                ImageLoader.loadMusicSetImage(this.coverView, musicSet, coverType);
            } else {
                boolean isGrid = MusicSetListFragment.this.adapter.gridMode;
                ImageLoader.loadMusicSetImage(this.coverView, musicSet, CoverLoader.getDefaultImage(musicSet.getId()));
            }
            // Ids -14 and -16 are the entries that open the hidden-folders and directory screens.
            // They hide the artist line and the menu button, and their title gets 24dp of right
            // padding.
            boolean specialSet = musicSet.getId() == -14 || musicSet.getId() == -16;
            ViewUtil.setHidden(this.artistView, specialSet);
            ViewUtil.setHidden(this.menuButton, specialSet);
            // The count view exists only in some row layouts. It starts hidden and is shown only
            // for -6 sets below.
            if (this.countView != null) {
                ViewUtil.setHidden(this.countView, true);
            }
            if (specialSet) {
                this.titleView.setPadding(0, 0, DensityUtil.dp2px(MusicSetListFragment.this.activity, 24.0f), 0);
            } else {
                this.titleView.setPadding(0, 0, 0, 0);
            }
            // For -6 the name is a path, so the title shows only its last part, while the artist
            // line shows the full path.
            this.titleView.setText(musicSet.getId() == -6 ? new File(musicSet.getName()).getName() : musicSet.getName());
            // -4 sets show a formatted description; -6 and all other sets show a track-count
            // label.
            if (musicSet.getId() == -4) {
                this.artistView.setText(MusicSetUtil.formatSetDescription(musicSet));
            } else if (musicSet.getId() == -6) {
                this.artistView.setText(musicSet.getName());
                if (this.countView != null) {
                    this.countView.setText(MusicSetUtil.formatTrackCountLabel(musicSet.getMusicCount()));
                    this.countView.setVisibility(View.VISIBLE);
                }
            } else {
                this.artistView.setText(MusicSetUtil.formatTrackCountLabel(musicSet.getMusicCount()));
            }
        }

        public void onClick(View view) {
            if (view == this.menuButton) {
                // ClickUtil.isValidClick throttles the menu button so repeated taps do not open
                // several dialogs.
                if (ClickUtil.isValidClick()) {
                    MusicSetMenuDialog.newInstance(this.musicSet).show(getDialogFragmentManager(), null);
                }
            } else {
                // Saved before leaving, so onResume can bring the list back to this place.
                saveScrollPosition();
                if (this.musicSet.getId() == -14) {
                    ActivityHiddenFolders.start(activity);
                    return;
                } else if (this.musicSet.getId() == -16) {
                    ActivityMusicDirectory.start(activity);
                    return;
                } else if (this.musicSet.getId() == -6) {
                    ActivityFolderMusic.start(activity, this.musicSet);
                } else {
                    ActivityFolderMusic.start(activity, this.musicSet);
                }
                // Only the branches that open ActivityFolderMusic reach this call; the -14 and -16
                // branches return first.
                NavigationUtil.onPageOpened(activity, true);
            }
        }

        public boolean onLongClick(View view) {
            // These two entries have no edit screen. Returning false leaves the long press
            // unconsumed.
            if (this.musicSet.getId() == -14 || this.musicSet.getId() == -16) {
                return false;
            }
            // The edit screen receives the category, the whole list and the pressed set.
            ActivityMusicSetEdit.start(activity, setId, adapter.items, this.musicSet);
            return true;
        }
    }

    private class ShuffleHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView countText;
        private TextView nameText;
        private ImageView viewByButton;

        ShuffleHeaderHolder(View view) {
            super(view);
            this.countText = (TextView) view.findViewById(R.id.music_item_shuffle_count);
            this.nameText = (TextView) view.findViewById(R.id.music_item_shuffle_name);
            this.viewByButton = (ImageView) view.findViewById(R.id.music_item_view_by);
            this.viewByButton.setOnClickListener(this);
            // The label is set only for -5 and -4; other categories keep the text from the layout.
            if (setId == -5) {
                this.nameText.setText(R.string.view_by_albums);
            } else if (setId == -4) {
                this.nameText.setText(R.string.view_by_artists);
            }
            view.setOnClickListener(this);
        }

        public void setCount(int count) {
            // For example, a count of 12 shows " (12)" after the name.
            this.countText.setText(" (" + count + ")");
        }

        public void onClick(View view) {
            // The view-by button opens the layout dialog, and a tap anywhere else on the header
            // shuffles the tracks set built by MusicSetUtil.
            if (view.getId() == R.id.music_item_view_by) {
                ViewByDialog.newInstance().show(getDialogFragmentManager(), null);
            } else {
                PlayerManager.getInstance().playShuffle(MusicSetUtil.createTracksSet(activity), null);
            }
        }
    }

    /**
     * Carries the list from loadData to onDataLoaded.
     */
    private class MusicSetListResult {
        List<MusicSet> musicSets;
    }
}

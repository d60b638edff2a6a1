/*
 * Lists the tracks of one MusicSet in a vertical RecyclerView. The list can carry a header row
 * with the track count, shuffle and a view-by or add button, a native banner row, and native ad
 * rows placed by NativeAdPositionMapper. Loading runs through BaseFragment's loadData and
 * onDataLoaded pair: loadData builds a LoadResult from PlaylistManager, and onDataLoaded hands it
 * to the adapter, the empty-state helper and the index bar. The mapper converts between adapter
 * positions and list indices, so every lookup into musics goes through it. The set id decides
 * which rows, buttons, drag support and long-click behaviour appear.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityAddMusic;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.IndexTarget;
import com.prisario.music.view.NativeAdBanner;
import com.prisario.music.view.PlayStateView;
import com.prisario.music.view.index.IndexBarBinder;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.lb.library.AndroidUtil;

import data.OrderStore;
import data.PlaylistManager;

import drag.DragCallback;
import drag.ItemTouchAdapter;
import drag.ItemTouchViewHolder;

import app.player.MusicFormatter;
import player.PlaybackFlags;
import player.PlayerManager;

import util.ListUtil;
import util.ToastUtil;
import util.ViewUtil;

import image.ImageLoader;

import skin.AdItemStyle;
import skin.SkinManager;

import base.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import media.player.video.musicplayer.R;

import app.ui.skin.EmptyStateHelper;

import app.common.MusicPreferences;
import app.common.MusicSetUtil;
import app.common.NativeAdPositionMapper;

import music.dialog.MusicInfoDialog;
import music.dialog.ViewByDialog;

import popup.MusicPopupMenu;

public class MusicListFragment extends BaseFragment {
    private MusicAdapter adapter;
    private EmptyStateHelper emptyView;

    private RecyclerLocationView locationView;
    private IndexBarBinder indexBinder;
    private MusicRecyclerView recyclerView;
    /**
     * The set shown here; it is read from the arguments in onViewCreated, falling back to the set
     * from MusicSetUtil.createTracksSet.
     */
    public MusicSet musicSet;
    private NativeAdPositionMapper sectionHelper;
    private boolean hasHeader;
    /**
     * pendingRefresh records a track change that arrived while the fragment was not resumed, so
     * onResume can apply the highlight then.
     */
    private boolean hasBanner, pendingRefresh;
    private NativeAdBanner nativeBanner;

    private void loadMusicSet() {
        Bundle bundle = getArguments();
        if (bundle != null)
            musicSet = bundle.getParcelable("set");
        // Missing arguments and a missing "set" entry both fall back to createTracksSet, so
        // musicSet is non-null after this.
        if (musicSet == null) musicSet = MusicSetUtil.createTracksSet(activity);
    }

    public static MusicListFragment newInstance(MusicSet set) {
        MusicListFragment musicListFragment = new MusicListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", set);
        musicListFragment.setArguments(bundle);
        return musicListFragment;
    }

    /**
     * Rows above the first track, one each for the banner and the header, giving 0, 1 or 2. The
     * mapper uses this as its offset.
     */
    private int countHeaders() {
        int offset = 0;
        if (hasBanner) offset++;
        if (hasHeader) offset++;
        return offset;
    }

    // Check if position is selectable for drag & drop
    private static boolean isSelectable(int position) {
        // Accepts every position, so drags are not restricted by row type here.
        return true;
    }

    public void showMenu(View view) {
        MusicPopupMenu menu = new MusicPopupMenu(activity, musicSet);
        menu.show(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recyclerview;
    }

    @Override
    public void onMusicChanged(Music music) {
        // Sets with id -2 or -11 are reloaded 500 ms after every track change, in addition to
        // having their highlight moved.
        if (musicSet.getId() == -2 ||
                musicSet.getId() == -11) {
            // recyclerView is null until onViewCreated has run, so no reload is posted before then.
            if (recyclerView != null) recyclerView.postDelayed(this::startLoad, 500);
        }
        // Moving the highlight needs the adapter; when the fragment is not resumed, the work is
        // deferred to onResume through pendingRefresh.
        if (isResumed()) adapter.setCurrentMusic(music);
        else pendingRefresh = true;
    }

    @Override
    public void onViewCreated(View contentView, LayoutInflater inflater, Bundle savedInstanceState) {
        loadMusicSet();
        // A header row appears for ids -1, -6, -3, -2, -11 and every id of 1 or more; any other
        // id, such as 0 or -4, gets none.
        hasHeader = musicSet.getId() == -1 ||
                musicSet.getId() == -6 ||
                musicSet.getId() == 1 ||
                musicSet.getId() == -3 ||
                musicSet.getId() == -2 ||
                musicSet.getId() == -11 ||
                musicSet.getId() > 1;

        // Only set id -4 gets the native banner as its first row, together with the sub-sets that
        // loadData fetches for it.
        if (musicSet.getId() == -4) {
            nativeBanner = new NativeAdBanner(activity);
            hasBanner = true;
        }
        // The mapper is enabled only for id -1. countHeaders must run after hasHeader and
        // hasBanner are set above, or the offset would count neither row.
        sectionHelper = new NativeAdPositionMapper(activity, musicSet.getId() != -1);
        sectionHelper.setEnabled(musicSet.getId() == -1);
        sectionHelper.setOffset(countHeaders());

        recyclerView = contentView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        adapter = new MusicAdapter(inflater);
        recyclerView.setAdapter(adapter);

        emptyView = new EmptyStateHelper(recyclerView, contentView.findViewById(R.id.layout_list_empty));
        // The empty state gets an action button for ids -1, -3 and any positive id. For -1 and -3
        // it is a rescan button that opens ScanMusicActivity; for the others it opens
        // ActivityAddMusic for this set.
        if (musicSet.getId() > 0 ||
                musicSet.getId() == -1 ||
                musicSet.getId() == -3) {
            if (musicSet.getId() == -1 || musicSet.getId() == -3) {
                emptyView.setRescanMode(true);
                emptyView.setButtonText(activity.getString(R.string.rescan_library));
            }
            emptyView.setButtonVisible(true);
            emptyView.setOnButtonClickListener(v -> {
                if (musicSet.getId() != -1 && musicSet.getId() != -3)
                    ActivityAddMusic.start2(activity, musicSet);
                else AndroidUtil.start(activity, ScanMusicActivity.class);
            });
        }
        // Loading stays shown until onDataLoaded replaces it with the list or the empty state.
        emptyView.setLoading(true);
        // Drag reordering is attached only for positive ids, and those are also the only sets
        // whose order onItemMove saves in practice.
        if (musicSet.getId() > 0) {
            ItemTouchHelper helper = new ItemTouchHelper(new DragCallback(MusicListFragment::isSelectable));
            helper.attachToRecyclerView(recyclerView);
        }
        RecyclerIndexBar indexBar = contentView.findViewById(R.id.recyclerview_index);
        indexBinder = new IndexBarBinder(recyclerView, indexBar);
        indexBinder.setPositionMapper(sectionHelper);
        // The location view is looked up in the host activity's layout, not in this fragment's
        // view, so it may be null. It is attached here and detached in onDestroyView.
        locationView = activity.findViewById(R.id.recyclerview_location);
        attachLocationView();
        refreshData();

        // For id -1 the host must be MainActivity, or the cast throws ClassCastException.
        if (musicSet.getId() == -1) ((MainActivity) activity).onMusicListReady();
    }


    @Override
    public void refreshData() {
        startLoad();
    }

    /**
     * The count is stored before the adapter rebinds, because the header row reads
     * musicSet.getMusicCount(). setMusics clears the highlight, so the current track is applied again
     * right after it.
     */
    @Override
    protected void onDataLoaded(Object key, Object data) {
        emptyView.setLoading(false);
        LoadResult loadResult = (LoadResult) data;
        musicSet.setMusicCount(loadResult.count);
        adapter.setMusics(loadResult.musics);
        adapter.setCurrentMusic(PlayerManager.getInstance().getCurrentMusic());
        if (adapter.getItemCount() == 0) emptyView.showEmpty();
        else emptyView.hideEmpty();
        // The index bar gets the adapter's own list, the same instance that was set just above.
        indexBinder.setData(musicSet, adapter.musics);
        // Only id -4 has a banner; for other ids loadResult.sets stays null and is not read.
        if (nativeBanner != null) {
            nativeBanner.setMusicSets(loadResult.sets);
        }
    }

    @Override
    public void onLocationChanged(IndexTarget indexBar, RecyclerLocationView locationView) {
        if (indexBar != null) {
            indexBar.attachTo(recyclerView, musicSet);
        }
        if (this.locationView != null) {
            this.locationView.setAllowShown(true);
        }
    }

    @Override
    public void applyTheme(AdItemStyle adItemStyle) {
        super.applyTheme(adItemStyle);
        if (adapter != null) {
            adapter.applyTheme(adItemStyle);
        }
    }

    @Override
    public void onDestroyView() {
        // Ads, the index bar binding and the location view are released before the base class
        // tears the view down.
        sectionHelper.destroyAds();
        indexBinder.release();
        detachLocationView();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the highlight that onMusicChanged deferred while the fragment was not resumed.
        if (pendingRefresh) adapter.setCurrentMusic(PlayerManager.getInstance().getCurrentMusic());
    }

    /**
     * Attach location view to current RecyclerView and update position
     */
    public void attachLocationView() {
        if (locationView != null) {
            locationView.attachTo(recyclerView);
            // Puts the scroll marker on the highlighted row; selectedPosition is an adapter
            // position and is -1 until a track is highlighted, as on the first call from
            // onViewCreated.
            locationView.setPosition(adapter.selectedPosition);
        }
    }

    /**
     * Detach location view from current RecyclerView
     */
    public void detachLocationView() {
        if (locationView != null) {
            locationView.detachFrom(recyclerView);
        }
    }

    @Override
    protected LoadResult loadData(Object param) {
        LoadResult loadResult = new LoadResult();
        // count is taken from the loaded list, so the header shows the number of tracks actually
        // loaded once onDataLoaded stores it.
        ArrayList<Music> musics = PlaylistManager.getInstance().getMusicList(musicSet);
        loadResult.count = musics.size();
        loadResult.musics = musics;
        if (musicSet.getId() == -4) {
            // Sub-sets are looked up by the set's name, and only for id -4, the one set that has a
            // banner.
            loadResult.sets = PlaylistManager.getInstance().getSubSets(musicSet.getName());
        }
        return loadResult;
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView countView;
        private ImageView viewByButton;

        HeaderViewHolder(View itemView) {
            super(itemView);
            countView = itemView.findViewById(R.id.music_item_shuffle_count);
            viewByButton = itemView.findViewById(R.id.music_item_view_by);
            // The button depends on the id: -1 shows the view-by button, ids below 1 hide it, and
            // positive ids turn it into an add button with its label changed to match.
            if (musicSet.getId() == -1) {
                viewByButton.setVisibility(View.VISIBLE);
                viewByButton.setOnClickListener(this);
                viewByButton.setImageResource(R.drawable.vector_menu_view_by);
            } else if (musicSet.getId() < 1) {
                viewByButton.setVisibility(View.GONE);
            } else {
                viewByButton.setVisibility(View.VISIBLE);
                viewByButton.setOnClickListener(this);
                viewByButton.setImageResource(R.drawable.vector_add);
                ((TextView) itemView.findViewById(R.id.music_item_view_by_word)).setText(R.string.add);
            }
            // Any click on the header other than on the button plays the set shuffled.
            itemView.setOnClickListener(this);
        }

        public void setCount(int count) {
            // For a count of 12 this shows " (12)", with the leading space.
            countView.setText(" (" + count + ")");
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.music_item_view_by) {
                if (musicSet.getId() == -1)
                    ViewByDialog.newInstance().show(getDialogFragmentManager(), null);
                else if (musicSet.getId() >= 1) {
                    ActivityAddMusic.start2(activity, musicSet);
                }
            } else {
                // playShuffle receives a copy of the adapter's list; with no tracks a toast is
                // shown instead.
                List<Music> musics = adapter.getMusics();
                if (musics.size() == 0) ToastUtil.show(activity, R.string.list_is_empty);
                else
                    PlayerManager.getInstance().playShuffle(musicSet, musics);
            }
        }
    }

    private class PaddingViewHolder extends RecyclerView.ViewHolder {
        PaddingViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Carries loadData's output to onDataLoaded.
     */
    private class LoadResult {
        ArrayList<Music> musics;
        ArrayList<MusicSet> sets;
        int count;
    }

    private class MusicViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, ItemTouchViewHolder, View.OnLongClickListener {
        ImageView qualityFlag;
        ImageView cover;
        View menuButton;
        PlayStateView playState;
        TextView titleView, artistView, durationView;
        /**
         * The track bound last; the click and long-click handlers act on it.
         */
        Music music;

        MusicViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.music_item_image);
            menuButton = itemView.findViewById(R.id.music_item_menu);
            titleView = itemView.findViewById(R.id.music_item_title);
            artistView = itemView.findViewById(R.id.music_item_artist);
            durationView = itemView.findViewById(R.id.music_item_duration);
            qualityFlag = itemView.findViewById(R.id.music_item_quality_flag);
            playState = itemView.findViewById(R.id.music_item_state);
            itemView.setOnClickListener(this);
            menuButton.setOnClickListener(this);
            // Long-press editing is offered only for sets with a negative id.
            if (musicSet.getId() < 0) itemView.setOnLongClickListener(this);
        }

        @Override
        public void onItemClear() {
            // Restores full opacity after a drag; onItemSelected dims the row to 0.6 while it is
            // held.
            itemView.setAlpha(1.0f);
        }

        @Override
        public void onItemSelected() {
            itemView.setAlpha(0.6f);
        }

        public void bind(Music music, boolean selected) {
            this.music = music;
            ImageLoader.loadCover(cover, music);
            titleView.setText(music.getTitle());
            artistView.setText(music.getArtist());
            durationView.setText(MusicFormatter.formatTime(music.getDuration()));
            int qualityResId = MusicFormatter.getQualityIcon(music);
            // The quality icon shows only when the preference allows it and MusicFormatter returns
            // a non-zero resource id; 0 means no icon.
            boolean showQuality = PlaybackFlags.isQualityFlagShown() && qualityResId != 0;
            ViewUtil.setHidden(qualityFlag, !showQuality);
            if (showQuality) qualityFlag.setImageResource(qualityResId);
            updateSelection(selected);
        }

        public void updateSelection(boolean selected) {
            // A highlighted row swaps its duration for the play-state indicator and takes the
            // theme color; the others use the adapter's colors, which applyTheme can change.
            playState.setVisibility(selected);
            durationView.setVisibility(selected ? View.GONE : View.VISIBLE);
            if (selected) {
                int color = SkinManager.getInstance().getCurrentTheme().getThemeColor();
                titleView.setTextColor(color);
                artistView.setTextColor(color);
            } else {
                titleView.setTextColor(adapter.titleColor);
                artistView.setTextColor(adapter.artistColor);
            }
        }

        @Override
        public void onClick(View v) {
            if (v == menuButton) {
                MusicInfoDialog dialog = MusicInfoDialog.newInstance(music, musicSet);
                dialog.show(getDialogFragmentManager(), null);
            } else {
                List<Music> musics = adapter.getMusics();
                // With click-to-queue on, the track goes into the queue instead of replacing
                // playback. Otherwise the whole list is played from this track, with mode 1 or 2
                // chosen by the track-click preference.
                if (MusicPreferences.getInstance().isClickAddQueue()) {
                    PlayerManager.getInstance().addToQueue(music, 1);
                } else {
                    PlayerManager.getInstance().play(musicSet, musics, music,
                            MusicPreferences.getInstance().isTrackClickOperation() ? 1 : 2);
                }
                // The player screen opens on that same preference, whether the track was queued or
                // played.
                if (MusicPreferences.getInstance().isTrackClickOperation())
                    AndroidUtil.start(activity, MusicPlayActivity.class);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so no click follows.
            ActivityEdit.open(activity, musicSet, music);
            return true;
        }
    }

    private class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchAdapter {
        /**
         * Adapter position of the highlighted row, or -1 for none; setMusics resets it.
         */
        private int selectedPosition = -1;
        private List<Music> musics;
        private LayoutInflater inflater;
        private OrderStore orderSaver;
        /**
         * Default text colors from the current theme, replaced by applyTheme.
         */
        private int titleColor, artistColor;

        MusicAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            orderSaver = new OrderStore();
            this.titleColor = SkinManager.getInstance().getCurrentTheme().getTextColor();
            this.artistColor = SkinManager.getInstance().getCurrentTheme().getTextExtraColor();
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Converts adapter positions to list indices by removing one row when a header or
            // banner is present.
            if (hasHeader || hasBanner) {
                fromPosition--;
                toPosition--;
            }
            // Moves that involve a row outside the list are dropped.
            if (musics == null ||
                    fromPosition <= -1 ||
                    fromPosition >= getItemCount() ||
                    toPosition >= getItemCount() ||
                    toPosition <= -1)
                return;
            // When the highlighted row takes part in the swap, the highlight follows its track.
            // For example, a move from list index 2 to 3 with selectedPosition 3 sets it to 4.
            if (selectedPosition == fromPosition + 1) {
                selectedPosition = toPosition + 1;
            } else if (selectedPosition == toPosition + 1) {
                selectedPosition = fromPosition + 1;
            }
            Collections.swap(musics, fromPosition, toPosition);
            // The order is saved from a copy of the swapped list, under this set's id.
            ArrayList<Music> musicList = new ArrayList<>(musics);
            orderSaver.saveOrder(musicList, musicSet.getId());
        }

        public List<Music> getMusics() {
            // Returns a copy, so callers cannot reorder the adapter's list.
            return new ArrayList<>(musics);
        }

        public void applyTheme(AdItemStyle adItemStyle) {
            titleColor = adItemStyle.getTextColor();
            artistColor = adItemStyle.getTextExtraColor();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // The mapper expands the track count into the total row count.
            return sectionHelper.adjustPositionForInsert(ListUtil.size(musics));
        }

        @Override
        public int getItemViewType(int position) {
            // View types are 1 for the banner at row 0, 4 for a header row in the offset range,
            // 5000 for an ad row and 2 for a track. With both banner and header, row 0 is type 1
            // and row 1 is type 4; with only a header, row 0 is type 4.
            if (sectionHelper.isInOffsetRange(position))
                return nativeBanner != null && position == 0 ? 1 : 4;
            else if (sectionHelper.isAdPosition(position))
                return 5000;
            else return 2;
        }

        public void setMusics(List<Music> musics) {
            this.musics = musics;
            selectedPosition = -1;
            notifyDataSetChanged();
        }

        void setSelectedPosition(int position) {
            // Only the old and new rows are redrawn, each with a payload, and positions outside
            // the adapter are skipped. Setting -1 therefore only clears the old highlight.
            if (selectedPosition == position) return;
            int oldPosition = selectedPosition;
            selectedPosition = position;
            if (oldPosition >= 0 && oldPosition < getItemCount())
                notifyItemChanged(oldPosition, false);
            if (position >= 0 && position < getItemCount()) notifyItemChanged(position, true);
        }

        void setCurrentMusic(Music music) {
            // Finds the track's list index, which is -1 when the track is absent or the list is
            // empty, and converts it to an adapter position with the mapper before highlighting
            // it.
            int index = ListUtil.size(musics) == 0 ? -1 : musics.indexOf(music);
            index = sectionHelper.adjustPosition(index);
            setSelectedPosition(index);
            if (locationView != null) {
                locationView.setPosition(index);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Ad rows are bound by the mapper's holder and skip the skin pass that other rows
            // receive.
            if (holder.getItemViewType() == 5000) {
                ((NativeAdPositionMapper.NativeAdViewHolder) holder).bindAd(SkinManager.getInstance().getCurrentTheme());
                return;
            }
            SkinManager.getInstance().applySkin(holder.itemView);
            if (holder.getItemViewType() == 1) {
                // Native banner - no data needed
            } else if (holder.getItemViewType() == 4) {
                ((HeaderViewHolder) holder).setCount(musicSet.getMusicCount());
            } else {
                // The adapter position is mapped back to a list index, skipping header and ad
                // rows, before musics is read.
                int offset = sectionHelper.restorePosition(position);
                Music music = musics.get(offset);
                ((MusicViewHolder) holder).bind(music, position == selectedPosition);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 5000) {
                return new NativeAdPositionMapper.NativeAdViewHolder(
                        sectionHelper.createAdContainer(R.layout.layout_native_banner_item));
            } else if (viewType == 1) {
                // The banner's own view becomes the row.
                return new PaddingViewHolder(nativeBanner.getView());
            } else if (viewType == 4) {
                View headerView = inflater.inflate(R.layout.fragment_music_item_random, parent, false);
                return new HeaderViewHolder(headerView);
            }
            View menuView = inflater.inflate(R.layout.fragment_music_list_item, parent, false);
            return new MusicViewHolder(menuView);
        }
    }
}

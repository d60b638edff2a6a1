/*
 * Shows the player's current queue as a reorderable list, with a toolbar title giving the playing
 * position and menu actions to clear or save the queue. The fragment reads the list and current
 * index from PlayerManager and hands the list to QueueAdapter, which binds the rows and highlights
 * the row at the current index. A drag starts only from a row's handle. Each swap is applied both
 * to the adapter's list and to PlayerManager, and when the drag ends the queue is saved, listeners
 * are notified and the list is redrawn once. onMusicChanged and refreshData rebind the rows and
 * the title.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.prisario.music.activity.ActivityAddToPlayList;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.PlayStateView;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.view.recycle.WrapContentLinearLayoutManager;

import helper.MusicIdCollector;

import app.common.ClickUtil;
import app.common.ToolbarUtil;
import app.ui.skin.EmptyStateHelper;

import drag.DragCallback;
import drag.ItemTouchAdapter;
import drag.ItemTouchViewHolder;

import app.player.MusicFormatter;
import player.PlaybackFlags;
import player.PlayerManager;

import util.ScreenUtil;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ViewUtil;

import event.PlayListChangedEvent;

import skin.SkinManager;
import base.BaseFragment;

import java.util.Collections;
import java.util.List;

import media.player.video.musicplayer.R;

import music.dialog.MusicDialogFactory;
import music.dialog.MusicItemDialog;

@SuppressLint("NotifyDataSetChanged")
public class PlayQueueFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener {
    private Toolbar toolbar;
    private MusicRecyclerView recyclerView;
    private AppBarLayout appBarLayout;
    private RecyclerLocationView locationView;
    private QueueAdapter adapter;
    private EmptyStateHelper emptyView;

    private ItemTouchHelper itemTouchHelper;
    private WrapContentLinearLayoutManager layoutManager;

    public static PlayQueueFragment newInstance() {
        return new PlayQueueFragment();
    }

    /**
     * Set by onItemMove when a drag actually moved a row. onItemClear reads it so the queue is saved
     * and refreshed once per drag instead of on every swap.
     */
    private boolean queueReordered;

    /**
     * Puts the row at PlayerManager's current index at the top of the list with no offset, so
     * opening the queue shows the playing track first. Stack-from-end is then turned off so later
     * layouts fill from the top.
     */
    private void scrollToPlayingPosition() {
        layoutManager.scrollToPositionWithOffset(PlayerManager.getInstance().getCurrentIndex(), 0);
        layoutManager.setStackFromEnd(false);
    }

    /**
     * Builds the title as (position/total) from PlayerManager and moves the location indicator to
     * the playing row. The position is clamped to the total: index 4 in a queue of 10 gives
     * (5/10), while index 0 with an empty queue gives min(1, 0) = 0 and reads (0/0). locationView
     * must already be assigned, so this cannot run before onViewCreated sets it.
     */
    private void updateTitle() {
        int total = PlayerManager.getInstance().getQueueSize();
        int playingPosition = PlayerManager.getInstance().getCurrentIndex();
        locationView.setPosition(playingPosition);
        int pos = Math.min(playingPosition + 1, total);
        toolbar.setTitle(activity.getString(R.string.playing_queue) + " (" + pos + "/" + total + ")");
    }

    @Override
    public void refreshTitle() {
        updateTitle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_queue;
    }

    @Override
    public void onMusicChanged(Music playMusic) {
        if (playMusic != null) {
            adapter.notifyDataSetChanged();
            updateTitle();
        }
    }

    @Override
    public void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.playing_queue);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        ToolbarUtil.applyStyle(toolbar);
        toolbar.inflateMenu(R.menu.menu_fragment_queue);
        toolbar.setOnMenuItemClickListener(this);
        appBarLayout = view.findViewById(R.id.appbar_layout);
        recyclerView = view.findViewById(R.id.recyclerview);
        layoutManager = new WrapContentLinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter = new QueueAdapter(inflater));
        emptyView = new EmptyStateHelper(recyclerView, view.findViewById(R.id.layout_list_empty));
        emptyView.setEmptyText(getString(R.string.music_empty));
        locationView = view.findViewById(R.id.recyclerview_location);
        locationView.attachTo(recyclerView);
        // Long-press dragging is off, so a drag can only start from a row's handle, through
        // QueueItemHolder.onTouch calling itemTouchHelper.startDrag.
        DragCallback mCallback = new DragCallback(null);
        mCallback.setLongPressDragEnabled(false);
        itemTouchHelper = new ItemTouchHelper(mCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // These run last because they need the adapter, location view and layout manager set up
        // above: first the title, then the list data, then the scroll to the playing row.
        refreshTitle();
        refreshData();
        scrollToPlayingPosition();
    }

    @Override
    public void refreshData() {
        List<Music> items = PlayerManager.getInstance().getMusicList();
        adapter.setItems(items);
        locationView.setAllowShown(adapter.getItemCount() > 0);
        if (adapter.getItemCount() == 0) {
            appBarLayout.setExpanded(true, false);
        }
        if (adapter.getItemCount() == 0) {
            emptyView.showEmpty();
        } else {
            emptyView.hideEmpty();
        }
        updateTitle();
    }

    @Override
    public void onDestroyView() {
        // The null check covers a view whose location view was never assigned.
        if (locationView != null) {
            locationView.detachFrom(recyclerView);
        }
        super.onDestroyView();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_clear:
                if (!ClickUtil.isValidClick())
                    return true;
                if (adapter.getItemCount() != 0) {
                    MusicIdCollector collector = new MusicIdCollector();
                    MusicDialogFactory.createDialog(4, collector.addMusicSet(new MusicSet(-9)))
                            .show(activity.getSupportFragmentManager(), null);
                    return true;
                }
                break;
            case R.id.menu_save:
                if (!ClickUtil.isValidClick())
                    return true;
                if (adapter.getItemCount() != 0) {
                    ActivityAddToPlayList.start(activity, PlayerManager.getInstance().getMusicList());
                    return true;
                }
                break;
            default:
                return true;
        }
        // Reached only through the break of either case, which means the queue had no items.
        ToastUtil.show(activity, R.string.list_is_empty);
        return true;
    }

    /**
     * Adapter over the queue list. The theme colors and the layout type are read once in the
     * constructor, so they stay fixed for the adapter's lifetime.
     */
    private class QueueAdapter extends RecyclerView.Adapter<QueueItemHolder> implements ItemTouchAdapter {
        private List<Music> items;
        private LayoutInflater inflater;
        private int layoutType;
        private int playingTitleColor;
        private int titleColor;
        private int artistColor;

        QueueAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            // Every row reports this same view type, 1 in landscape and 2 otherwise, and
            // onCreateViewHolder inflates the same layout for either.
            layoutType = ScreenUtil.isLandscape(activity) ? 1 : 2;
            playingTitleColor = SkinManager.getInstance().getCurrentTheme().getThemeColor();
            titleColor = SkinManager.getInstance().getCurrentTheme().getTextColor();
            artistColor = SkinManager.getInstance().getCurrentTheme().getTextExtraColor();
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            if (items == null)
                return;
            if (fromPosition <= -1 || fromPosition >= getItemCount())
                return;
            if (toPosition <= -1 || toPosition >= getItemCount())
                return;
            Collections.swap(items, fromPosition, toPosition);
            PlayerManager.getInstance().swapQueueItems(fromPosition, toPosition);
            queueReordered = true;
        }

        @Override
        public void onBindViewHolder(QueueItemHolder holder, int position) {
            Music music = items.get(position);
            holder.music = music;
            holder.titleView.setText(music.getTitle());
            holder.artistView.setText(music.getArtist());
            holder.durationView.setText(MusicFormatter.formatTime(music.getDuration()));
            int resId = MusicFormatter.getQualityIcon(music);
            boolean show = PlaybackFlags.isQualityFlagShown() && resId != 0;
            ViewUtil.setHidden(holder.qualityFlag, !show);
            if (show) {
                holder.qualityFlag.setImageResource(resId);
            }
            if (position == PlayerManager.getInstance().getCurrentIndex()) {
                holder.titleView.setTextColor(playingTitleColor);
                holder.artistView.setTextColor(playingTitleColor);
                holder.playStateView.setVisibility(true);
                holder.durationView.setVisibility(View.GONE);
            } else {
                holder.titleView.setTextColor(titleColor);
                holder.artistView.setTextColor(artistColor);
                holder.playStateView.setVisibility(false);
                holder.durationView.setVisibility(View.VISIBLE);
            }
            SkinManager.getInstance().applySkin(holder.itemView);
        }

        @Override
        public QueueItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new QueueItemHolder(inflater.inflate(R.layout.fragment_queue_item, parent, false));
        }

        public void setItems(List<Music> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            return layoutType;
        }
    }

    /**
     * Row holder. A tap on the row plays that position, the menu button opens the track dialog,
     * and touching the drag handle starts a drag.
     */
    private class QueueItemHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder, View.OnClickListener, View.OnTouchListener {
        ImageView dragHandle;
        View menuButton;
        TextView titleView;
        TextView artistView;
        TextView durationView;
        ImageView qualityFlag;
        PlayStateView playStateView;
        Music music;

        @SuppressLint("ClickableViewAccessibility")
        QueueItemHolder(View itemView) {
            super(itemView);
            dragHandle = itemView.findViewById(R.id.music_item_drag);
            menuButton = itemView.findViewById(R.id.music_item_menu);
            titleView = itemView.findViewById(R.id.music_item_title);
            artistView = itemView.findViewById(R.id.music_item_artist);
            durationView = itemView.findViewById(R.id.music_item_duration);
            qualityFlag = itemView.findViewById(R.id.music_item_quality_flag);
            playStateView = itemView.findViewById(R.id.music_item_state);
            itemView.setOnClickListener(this);
            menuButton.setOnClickListener(this);
            dragHandle.setOnTouchListener(this);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1.0f);
            if (queueReordered) {
                queueReordered = false;
                PlayerManager.getInstance().saveQueue();
                updateTitle();
                PlayerManager.getInstance().notifyDataChanged();
                PlayerManager.getInstance().postEvent(new PlayListChangedEvent(0));
                notifyRunnable.run();
            }
        }

        @Override
        public void onItemSelected() {
            itemView.setAlpha(0.6f);
        }

        @Override
        public void onClick(View v) {
            if (v == menuButton) {
                MusicItemDialog.newInstance(music).show(getDialogFragmentManager(), null);
            } else {
                PlayerManager.getInstance().playAt(null, getAdapterPosition());
            }
        }

        // Retries the refresh until the list is no longer computing its layout
        private Runnable notifyRunnable = new Runnable() {
            @Override
            public void run() {
                // RecyclerView does not allow notifyDataSetChanged while it is computing a layout,
                // so the refresh waits. Any pending retry is removed before a new one is posted,
                // so at most one retry waits 100 ms at a time.
                if (!recyclerView.isComputingLayout()) {
                    adapter.notifyDataSetChanged();
                } else {
                    recyclerView.removeCallbacks(this);
                    recyclerView.postDelayed(this, 100L);
                }
            }
        };

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!recyclerView.isComputingLayout() && !recyclerView.getItemAnimator().isRunning() && event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!recyclerView.getItemAnimator().isRunning()) {
                    itemTouchHelper.startDrag(this);
                }
                return true;
            } else {
                return false;
            }
        }
    }
}

/*
 * Shows music sets that the user can reorder by dragging a row's handle and select by tapping the
 * row. Each drag step swaps two entries of the shared playlist list in place, then schedules a
 * task keyed "updateListSort" to run after 1.5 seconds. That task numbers the sort indexes from 1
 * in the current order, saves that order on a background executor and posts a PlaylistUpdateEvent.
 * Taps flip the row's checkbox and keep the shared selectedSets collection in step with it before
 * telling the activity. Subclasses supply each row's icon through bindIcon.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.prisario.music.activity.ActivityPlaylistEdit;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.MusicRecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import app.common.MusicSetUtil;
import app.data.BackgroundExecutor;
import app.data.PlaylistManager;
import app.drag.ItemTouchAdapter;
import app.drag.ItemTouchViewHolder;
import app.skin.AdItemStyle;
import app.skin.SkinListener;
import app.skin.ThemeManager;
import app.util.ListUtil;
import app.thread.ThreadUtils;
import app.player.PlayerManager;
import app.playlist.PlaylistUpdateEvent;
import media.player.video.musicplayer.R;

public abstract class DraggableMusicSetAdapter extends RecyclerView.Adapter<DraggableMusicSetAdapter.DraggableHolder> implements ItemTouchAdapter, SkinListener {
    protected final ActivityPlaylistEdit activity;
    protected final MusicRecyclerView recycler;
    protected final ItemTouchHelper itemTouchHelper;
    protected final List<MusicSet> playlist;
    protected final Collection<MusicSet> selectedSets;
    protected LayoutInflater inflater;

    public DraggableMusicSetAdapter(ActivityPlaylistEdit activity, MusicRecyclerView recycler, ItemTouchHelper itemTouchHelper, List<MusicSet> playlist, Collection<MusicSet> selectedSets) {
        this.inflater = activity.getLayoutInflater();
        this.activity = activity;
        this.recycler = recycler;
        this.itemTouchHelper = itemTouchHelper;
        this.playlist = playlist;
        this.selectedSets = selectedSets;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Both positions must pass ListUtil.isInvalidIndex for this playlist; if either fails,
        // nothing is swapped, saved or posted.
        if (!ListUtil.isInvalidIndex(playlist, fromPosition) && !ListUtil.isInvalidIndex(playlist, toPosition)) {
            // This is a swap, not a remove-and-insert, so a multi-row move keeps its order only
            // when each call covers one step. A single call from 0 to 3 exchanges items 0 and 3
            // and leaves items 1 and 2 where they were.
            Collections.swap(playlist, fromPosition, toPosition);
            ThreadUtils.runDelayed("updateListSort", new Runnable() {
                @Override
                public void run() {
                    // Copies the list when the delayed task runs, so the numbering and the
                    // background save work on a snapshot and not on the live list that later drags
                    // keep changing.
                    final List<MusicSet> list = new ArrayList<>(playlist);
                    int index = 0;
                    for (MusicSet music : list) {
                        // The pre-increment starts the numbering at 1: with three sets in the
                        // order B, A, C, they get 1, 2 and 3 respectively.
                        music.setSortIndex(++index);
                    }
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            PlaylistManager.getInstance().savePlaylistOrder(list);
                            // Posted from the same background task, after the savePlaylistOrder
                            // call has returned.
                            PlayerManager.getInstance().postEvent(new PlaylistUpdateEvent());
                        }
                    });
                }
            }, 1500L);
        }
    }

    protected abstract void bindIcon(ImageView imageView, MusicSet musicSet, int position);

    protected DraggableHolder createHolder(View view) {
        return new DraggableHolder(view);
    }

    @Override
    public void onBindViewHolder(DraggableHolder holder, int position) {
        // Passes this adapter as the skin listener. bindSpecialView returns false for every tag,
        // so the adapter adds no handling of its own.
        ThemeManager.getInstance().applySkin(holder.itemView, this);
        holder.bind(playlist.get(position), position);
    }

    @Override
    public DraggableHolder onCreateViewHolder(ViewGroup group, int viewType) {
        return createHolder(inflater.inflate(R.layout.activity_playlist_edit_item, group, false));
    }

    /**
     * Returns false for every tag and view.
     */
    @Override
    public boolean bindSpecialView(AdItemStyle skin, Object tag, View view) {
        return false;
    }

    @Override
    public int getItemCount() {
        return ListUtil.size(playlist);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so after a swap each of the two moved rows carries the other
        // set's former id.
        return position;
    }

    public class DraggableHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder, View.OnClickListener, View.OnTouchListener {
        public MusicSet musicSet;
        public ImageView checkBox;
        public ImageView dragHandle;
        public ImageView album;
        public TextView title;
        public TextView extra;
        /**
         * notifyDataSetChanged must not run while the RecyclerView is computing a layout, so the
         * task retries every 100 ms until it can. removeCallbacks runs first so at most one retry
         * of this task is queued.
         */
        public Runnable refreshTask = new Runnable() {
            @Override
            public void run() {
                if (!recycler.isComputingLayout()) {
                    notifyDataSetChanged();
                } else {
                    recycler.removeCallbacks(this);
                    recycler.postDelayed(this, 100L);
                }
            }
        };

        public DraggableHolder(View view) {
            super(view);
            checkBox = (ImageView) view.findViewById(R.id.music_item_checkbox);
            // The checkbox only displays state; it is made non-clickable so that taps on it go to
            // the row's click listener, which toggles it.
            checkBox.setClickable(false);
            dragHandle = (ImageView) view.findViewById(R.id.music_item_drag);
            album = (ImageView) view.findViewById(R.id.music_item_album);
            title = (TextView) view.findViewById(R.id.music_item_title);
            extra = (TextView) view.findViewById(R.id.music_item_extra);
            itemView.setOnClickListener(this);
            dragHandle.setOnTouchListener(this);
        }

        @Override
        public void onItemSelected() {
            itemView.setAlpha(0.8f);
            // Refreshes the whole list as soon as a drag picks up this row.
            refreshTask.run();
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1.0f);
        }

        public void bind(MusicSet musicSet, int position) {
            this.musicSet = musicSet;
            loadIcon(musicSet, position);
            title.setText(musicSet.getPath());
            extra.setText(MusicSetUtil.formatTrackCountLabel(musicSet.getCount()));
            checkBox.setSelected(selectedSets.contains(musicSet));
        }

        public void loadIcon(MusicSet musicSet, int position) {
            bindIcon(album, musicSet, position);
        }

        @Override
        public void onClick(View v) {
            // The checkbox's selected flag decides the outcome, and the shared collection is
            // updated to match it.
            checkBox.setSelected(!checkBox.isSelected());
            if (checkBox.isSelected()) {
                selectedSets.add(musicSet);
            } else {
                selectedSets.remove(musicSet);
            }
            // Called after the collection has changed, so the activity sees the new selection.
            activity.onSelectionChanged();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                RecyclerView.ItemAnimator animator = recycler.getItemAnimator();
                // A drag starts only when an item animator exists and is idle; with no animator
                // set, pressing the handle never starts a drag.
                if (animator != null && !animator.isRunning()) {
                    itemTouchHelper.startDrag(this);
                }
                // ACTION_DOWN is consumed even when no drag starts, so a press on the handle does
                // not reach the row's click listener.
                return true;
            }
            return false;
        }
    }
}

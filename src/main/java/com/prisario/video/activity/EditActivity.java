/*
 * Shows the videos of one set as a checkable list and passes the checked ones to a delete dialog.
 * Videos are queried and sorted on a background thread. On the UI thread they are then copied into
 * the activity's list and handed to the adapter, and the selection is cleared. Selection is a set
 * of row positions shared by the row holders, the select-all button and the delete action. Each
 * change calls updateSelectionState, which refreshes the title count and the select-all button.
 */
package com.prisario.video.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.prisario.video.activity.base.VideoBaseActivity;
import com.prisario.video.entity.Video;
import com.prisario.video.entity.VideoSet;
import com.prisario.video.mode.image.VideoImageLoader;
import com.prisario.video.view.RoundImageView;
import com.prisario.video.view.recycle.RecyclerAdapter;
import com.prisario.video.view.recycle.VideoRecyclerView;
import util.StatusBarUtil;
import util.ToastUtil;
import thread.BackgroundExecutor;

import skin.SkinManager;
import skin.AdItemStyle;
import module.common.video.R;
import app.theme.TagViewThemer;
import module.common.video.core.data.VideoRepository;
import module.common.video.core.sort.VideoSorter;
import module.common.video.dialog.DeleteDialog;
import media.player.video.util.FormatUtil;
import app.common.ToolbarUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class EditActivity extends VideoBaseActivity implements View.OnClickListener {

    private VideoSet videoSet;
    private Toolbar toolbar;
    private VideoRecyclerView recyclerView;
    private VideoAdapter adapter;
    private ArrayList<Video> videos = new ArrayList<>();
    /**
     * Holds indices into videos. A reload clears it, since its indices may then point at other
     * videos.
     */
    private HashSet<Integer> selectedPositions = new HashSet<>();
    private ImageView selectAllButton;

    /**
     * The extra key "videoSet" must match the one read in initView. A missing extra falls back to
     * the default set.
     */
    public static void launch(Context context, VideoSet videoSet) {
        Intent intent = new Intent(context, EditActivity.class);
        intent.putExtra("videoSet", videoSet);
        context.startActivity(intent);
    }

    // 更新全选按钮状态
    @SuppressLint("StringFormatMatches")
    private void updateSelectionState() {
        int selectedCount = selectedPositions.size();
        int totalCount = videos.size();
        toolbar.setTitle(getString(R.string.selected_count_format, selectedCount, totalCount));
        // Select-all shows as checked only when every row is selected and at least one exists. For
        // example, 0 of 0 stays unchecked and 5 of 5 is checked.
        if (totalCount == 0 || selectedCount != totalCount) {
            selectAllButton.setSelected(false);
        } else {
            selectAllButton.setSelected(true);
        }
    }

    public void clearSelection() {
        // Clears every mark and rebinds all rows so no checkbox keeps a stale state.
        selectedPositions.clear();
        updateSelectionState();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void applyTheme(AdItemStyle theme) {
        super.applyTheme(theme);
        SkinManager.getInstance().applyTagTheme(recyclerView, TagViewThemer.INSTANCE, "TAG_RECYCLER_DIVIDER");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.select_all) {
            // The button toggles. When all rows are selected it clears them; otherwise it adds
            // every index from 0 to size - 1, including rows already marked.
            if (selectAllButton.isSelected()) {
                selectedPositions.clear();
            } else {
                for (int i = 0; i < videos.size(); i++) {
                    selectedPositions.add(i);
                }
            }
            updateSelectionState();
            // All rows are rebound, since every checkbox may have changed.
            adapter.notifyDataSetChanged();
        } else if (id == R.id.edit_action) {
            ArrayList<Video> list = new ArrayList<>();
            // Positions are range-checked against the current list. HashSet iteration order is
            // unspecified, so the dialog receives the videos in no fixed order.
            for (int p : selectedPositions) {
                if (p >= 0 && p < videos.size()) {
                    Video video = videos.get(p);
                    list.add(video);
                }
            }
            // With nothing selected, only a toast is shown and no dialog opens.
            if (list.size() <= 0) {
                ToastUtil.show(this, R.string.no_video_selected);
                return;
            }
            DeleteDialog.show(this, list);
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(findViewById(R.id.status_bar_space));
        if (getIntent() != null) {
            videoSet = getIntent().getParcelableExtra("videoSet");
        }
        // Past this point videoSet is non-null, which loadVideos relies on for the set id.
        if (videoSet == null) {
            videoSet = VideoSet.getDefault(this);
        }
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ToolbarUtil.applyStyle(toolbar);
        // The select-all button lives in an inflated layout added at the right end of the toolbar,
        // while the delete action is found in the root layout.
        View actionButtons = getLayoutInflater().inflate(R.layout.layout_edit_actions, null);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        toolbar.addView(actionButtons, layoutParams);
        selectAllButton = (ImageView) actionButtons.findViewById(R.id.select_all);
        selectAllButton.setOnClickListener(this);
        rootView.findViewById(R.id.edit_action).setOnClickListener(this);

        recyclerView = (VideoRecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setEmptyView(rootView.findViewById(R.id.empty_view));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new VideoAdapter(getLayoutInflater());
        // Item ids are the row positions, as returned by getItemId.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        // Shows a count of 0 of 0 until the first load completes.
        updateSelectionState();
        loadVideos();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit;
    }

    @Override
    public void loadVideos() {
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                // The query and sort run off the UI thread; only the finished list crosses over to
                // runOnUiThread.
                final ArrayList<Video> loaded = VideoRepository.getInstance().queryVideos(videoSet.getId());
                VideoSorter.sort(loaded);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The activity list and the adapter list receive the same videos in the
                        // same order, so a selected position names the same video in both.
                        videos.clear();
                        videos.addAll(loaded);
                        selectedPositions.clear();
                        adapter.setVideos(loaded);
                        updateSelectionState();
                    }
                });
            }
        });
    }

    private class VideoAdapter extends RecyclerAdapter {

        private List<Video> videos;
        private LayoutInflater inflater;

        public VideoAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getDataCount() {
            // Reports zero rows until setVideos has been called, so binding never reads a null
            // list.
            return videos != null ? videos.size() : 0;
        }

        @Override
        public void bindHolder(RecyclerAdapter.RecyclerViewHolder holder, int position) {
            // The skin is applied on every bind because holders are reused across rows.
            SkinManager.getInstance().applySkin(holder.itemView);
            ((VideoHolder) holder).bind(position, videos.get(position), getString(R.string.no_info));
        }

        @Override
        public RecyclerAdapter.RecyclerViewHolder createHolder(ViewGroup parent, int viewType) {
            return new VideoHolder(inflater.inflate(R.layout.item_edit_video, parent, false));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setVideos(List<Video> videos) {
            this.videos = videos;
            notifyDataSetChanged();
        }

    }

    private class VideoHolder extends RecyclerAdapter.RecyclerViewHolder implements View.OnClickListener {

        RoundImageView thumbnail;
        TextView titleView, sizeView, durationView;
        ImageView checkBox;
        private int position;

        public VideoHolder(View itemView) {
            super(itemView);
            thumbnail = (RoundImageView) itemView.findViewById(R.id.item_thumbnail);
            titleView = (TextView) itemView.findViewById(R.id.item_title);
            durationView = (TextView) itemView.findViewById(R.id.item_duration);
            sizeView = (TextView) itemView.findViewById(R.id.item_size);
            checkBox = (ImageView) itemView.findViewById(R.id.item_check);
            itemView.setOnClickListener(this);
        }

        public void bind(int position, Video video, String placeholder) {
            // The position is stored so a later click knows which index to toggle. The checkbox
            // state is then taken from the shared selection, not from the reused view.
            this.position = position;
            titleView.setText(TextUtils.isEmpty(video.getTitle()) ? placeholder : video.getTitle());
            if (video.getDuration() <= 0) {
                durationView.setText(placeholder);
            } else {
                durationView.setText(FormatUtil.formatDuration(video.getDuration()));
            }
            // A size that is not positive is replaced by the file's length on disk, which
            // File.length reports as 0 when the file is missing.
            sizeView.setText(FormatUtil.formatSize(video.getSize() > 0 ? video.getSize() : new File(video.getPath()).length()));
            VideoImageLoader.loadThumbnail(video, thumbnail);
            checkBox.setSelected(selectedPositions.contains(position));
        }

        @Override
        public void onClick(View v) {
            // Only this row's checkbox changes, so the adapter is not notified. The title and
            // select-all button are still refreshed through updateSelectionState.
            checkBox.setSelected(!checkBox.isSelected());
            if (checkBox.isSelected()) {
                selectedPositions.add(position);
            } else {
                selectedPositions.remove(position);
            }
            updateSelectionState();
        }

    }

}

/*
 * Shows a searchable list of videos. A background load fills allVideos, and each edit of the
 * search field rebuilds filteredVideos by a case-insensitive title substring match. The adapter
 * then redraws with the trimmed query, so the matching part of each title is tinted in the theme's
 * accent color. Tapping a row plays filteredVideos from that row's position, and its more button
 * opens a menu over the same list. A controller fragment sits in a container that is shown only
 * while the audio play service runs.
 */
package com.prisario.video.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.prisario.video.activity.base.VideoBaseActivity;
import videolist.VideoListFragment;
import com.prisario.video.entity.Video;
import com.prisario.video.mode.image.VideoImageLoader;
import com.prisario.video.service.MAudioPlayService;
import com.prisario.video.view.RoundImageView;
import com.prisario.video.view.recycle.RecyclerAdapter;
import com.prisario.video.view.recycle.VideoRecyclerView;
import util.KeyboardUtil;
import util.StatusBarUtil;
import util.StringUtil;
import util.ViewUtil;
import thread.BackgroundExecutor;

import androidx.core.graphics.ColorUtils;

import skin.AdItemStyle;
import skin.SkinManager;
import media.player.video.R;
import media.player.video.config.PlayerPreferences;
import media.player.video.dialog.VideoMenuDialog;
import app.theme.TagViewThemer;
import media.player.video.manager.data.VideoManager;
import media.player.video.manager.filter.VideoFilter;
import media.player.video.manager.player.PlayerLauncher;
import media.player.video.popup.VideoMenuPopup;
import media.player.video.util.FormatUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchActivity extends VideoBaseActivity implements View.OnClickListener, TextWatcher {
    private EditText searchInput;
    private VideoRecyclerView recyclerView;
    private View fragmentContainer;
    private SearchAdapter adapter;
    /**
     * The adapter holds this same list object, and the play and menu calls receive it too, so
     * adapter positions always index straight into it.
     */
    private final ArrayList<Video> filteredVideos = new ArrayList<>();
    /**
     * Unfiltered result of the last loadVideos; written only on the UI thread.
     */
    private final ArrayList<Video> allVideos = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public boolean applySkin(AdItemStyle theme, Object tag, View view) {
        if ("searchViewBackground2".equals(tag)) {
            ViewUtil.setBackgroundTint(view, theme.getTextColor());
            return true;
        }
        if ("VideoSearchEditText".equals(tag)) {
            EditText editText = (EditText) view;
            editText.setTextColor(theme.getTextColor());
            editText.setHintTextColor(theme.getHintColor());
            // Selection highlight is the accent color at alpha 0x4d (77 of 255). When the accent
            // equals the panel color it uses the text color instead.
            editText.setHighlightColor(ColorUtils.setAlphaComponent(theme.getAccentColor() == theme.getPanelColor() ? theme.getTextColor() : theme.getAccentColor(), 0x4d));
            return true;
        }
        return super.applySkin(theme, tag, view);
    }

    @Override
    public void applyTheme(AdItemStyle theme) {
        super.applyTheme(theme);
        // The recycler's divider is re-themed separately after the base theme is applied.
        SkinManager.getInstance().applyTagTheme(recyclerView, TagViewThemer.INSTANCE, "TAG_RECYCLER_DIVIDER");
    }

    @Override
    public void hideLoading() {
        // Shows and hides the controller container, not a progress indicator; onResume drives it
        // from the audio service state.
        fragmentContainer.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        fragmentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onBackPressed() {
        // The back action runs first and the soft keyboard is hidden afterwards.
        super.onBackPressed();
        KeyboardUtil.hideSoftInput(searchInput, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_back:
                onBackPressed();
                break;
            case R.id.search_clear:
                KeyboardUtil.hideSoftInput(searchInput, this);
                // With an empty field the clear button acts as back. Otherwise setText("") fires
                // onTextChanged, which restores the full list and hides this button.
                if (searchInput.getEditableText().length() == 0) {
                    onBackPressed();
                } else {
                    searchInput.setText("");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resets the soft input state for the new configuration.
        KeyboardUtil.resetSoftInput(searchInput, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the container follows a service that started or stopped
        // while the screen was away.
        if (MAudioPlayService.isRunning()) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    /**
     * Read by onTextChanged, so it must be assigned in initView before any text change or load
     * callback arrives.
     */
    private ImageView clearButton;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing this list also empties the adapter's data, since both share it, until setData
        // below calls notifyDataSetChanged.
        filteredVideos.clear();
        if (TextUtils.isEmpty(s)) {
            filteredVideos.addAll(allVideos);
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
            // Whitespace-only input is not empty here, but it trims to "". Every title contains
            // "", so all videos match, and the adapter's "" keyword leaves titles unhighlighted.
            String keyword = s.toString().trim().toLowerCase(Locale.CHINA);
            for (Video video : allVideos) {
                // Example: the query "Hol " becomes "hol" and matches the title "My Holiday".
                if (video.getTitle().toLowerCase(Locale.CHINA).contains(keyword)) {
                    filteredVideos.add(video);
                }
            }
        }
        // A null keyword reaches the adapter as null, and highlightKeyword then returns the title
        // unchanged. The highlight looks for the trimmed text, as the match does.
        adapter.setData(filteredVideos, s != null ? s.toString().trim() : null);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(findViewById(R.id.status_bar));

        findViewById(R.id.search_back).setOnClickListener(this);
        clearButton = findViewById(R.id.search_clear);
        clearButton.setOnClickListener(this);
        clearButton.setVisibility(View.GONE);
        searchInput = (EditText) findViewById(R.id.search_edit);
        // The listener is attached before loadVideos, so the load callback's explicit
        // onTextChanged call and user typing share one filter path.
        searchInput.addTextChangedListener(this);

        // Recycler view.
        recyclerView = (VideoRecyclerView) findViewById(R.id.recycler_view);
        View emptyView = findViewById(R.id.empty_view);
        ((TextView) emptyView.findViewById(R.id.empty_text)).setText(R.string.search_empty);
        recyclerView.setEmptyView(emptyView);
        // Fixed size is safe here because setData only swaps the content, never the recycler's own
        // dimensions.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new SearchAdapter(this);
        // With stable ids, each id is simply the row position (see getItemId).
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        // Load video list.
        loadVideos();

        // Controller view.
        fragmentContainer = findViewById(R.id.controller_container);
        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a duplicate. commitAllowingStateLoss avoids an exception if state has
        // already been saved.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.controller_container, VideoListFragment.newInstance(),
                            VideoListFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void loadVideos() {
        // Videos are fetched off the UI thread. The list is swapped in and the current query
        // reapplied on the UI thread, so text typed before loading finished still filters the new
        // list and never meets a half-filled one.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<Video> videos = VideoManager.getInstance().getVideos();
                VideoFilter.filter(videos);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        allVideos.clear();
                        allVideos.addAll(videos);
                        // Passing the current text makes an empty field show the whole list. A
                        // non-empty field refilters the new list.
                        onTextChanged(searchInput.getEditableText().toString(), 0, 0, 0);
                    }
                });
            }
        });
    }

    /**
     * Renders whatever list and keyword were last passed to setData; before the first call it
     * reports zero items.
     */
    private class SearchAdapter extends RecyclerAdapter {

        private List<Video> videos;
        private String keyword;
        private LayoutInflater inflater;

        public SearchAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Keeps references, not copies, so later edits to filteredVideos show up in the next bind.
         */
        public void setData(List<Video> videos, String keyword) {
            this.keyword = keyword;
            this.videos = videos;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return videos != null ? videos.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerAdapter.RecyclerViewHolder holder, int position) {
            // The skin is applied on each bind, so recycled rows take on the current theme.
            SkinManager.getInstance().applySkin(holder.itemView);
            ((SearchVideoHolder) holder).bindVideo(position, videos.get(position), getString(R.string.video_unknown));
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so after refiltering a given id can refer to a different
            // video.
            return position;
        }

        @Override
        public SearchVideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SearchVideoHolder(inflater.inflate(R.layout.item_search_video, parent, false));
        }
    }

    private class SearchVideoHolder extends RecyclerAdapter.RecyclerViewHolder implements View.OnClickListener {

        int position;
        Video video;
        RoundImageView thumbnail;
        TextView titleView;
        TextView durationView;
        TextView sizeView;
        ImageView moreButton;

        public SearchVideoHolder(View itemView) {
            super(itemView);
            thumbnail = (RoundImageView) itemView.findViewById(R.id.search_item_thumbnail);
            titleView = (TextView) itemView.findViewById(R.id.search_item_title);
            durationView = (TextView) itemView.findViewById(R.id.search_item_duration);
            moreButton = (ImageView) itemView.findViewById(R.id.search_item_more);
            sizeView = (TextView) itemView.findViewById(R.id.search_item_size);
            moreButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * Position and video are stored so that onClick opens the row that was bound last.
         */
        public void bindVideo(int position, Video video, String unknownTitle) {
            this.position = position;
            this.video = video;
            String fileTitle = video.getTitle();
            if (TextUtils.isEmpty(fileTitle)) {
                // Empty titles show the video_unknown string. The same string stands in for an
                // unknown duration below.
                fileTitle = unknownTitle;
            }
            titleView.setText(highlightKeyword(fileTitle, adapter.keyword, SkinManager.getInstance().getCurrentTheme().getAccentColor()));
            // Durations of zero or less count as unknown.
            durationView.setText(video.getDuration() <= 0 ? unknownTitle : FormatUtil.formatDuration(video.getDuration()));
            // If the stored size is zero or less, the on-disk file length is used. File.length
            // returns 0 for a missing file.
            sizeView.setText(video.getSize() > 0 ? FormatUtil.formatSize(video.getSize()) : FormatUtil.formatSize(new File(video.getPath()).length()));
            VideoImageLoader.loadThumbnail(video, thumbnail);
        }

        /**
         * 高亮关键字
         */
        public CharSequence highlightKeyword(String s, String keyword, int color) {
            if (StringUtil.isEmpty(keyword)) {
                return s;
            }
            int start = s.toLowerCase().indexOf(keyword.toLowerCase());
            int end = start + keyword.length();
            int length = s.length();
            if (start >= 0 && start < end && end <= length) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(s);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return spannableStringBuilder;
            }
            return s;
        }

        @Override
        public void onClick(View v) {
            // Any tap on a row closes the keyboard before a menu or the player opens.
            KeyboardUtil.hideSoftInput(searchInput, SearchActivity.this);
            if (v == moreButton) {
                // Menu style 2 selects the dialog form; every other value uses the anchored popup.
                // Both receive the list, position, video and the constant 3.
                if (PlayerPreferences.getInstance().getMenuStyle() == 2) {
                    VideoMenuDialog.newInstance(filteredVideos, position, video, 3).show(getSupportFragmentManager(), null);
                } else {
                    new VideoMenuPopup(SearchActivity.this, filteredVideos, position, video, 3).show(v);
                }
            } else {
                PlayerLauncher.play(SearchActivity.this, filteredVideos, position, 0);
            }
        }

    }
}

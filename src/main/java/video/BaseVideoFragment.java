/*
 * onViewCreated wires the header buttons, attaches the adapter and a MediaStore observer, then
 * calls loadVideos. loadData returns every device video, filtered and sorted, and each subclass's
 * onDataLoaded picks either the videos field or the folders field from it before calling this
 * class's onDataLoaded, which redraws the list. The adapter and every row read the shared videos
 * and folders fields; a non-null folders puts the whole page in folder mode. The observer and
 * display events trigger a reload or a rebind, and onDestroyView removes the observer.
 */
package video;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.video.activity.EditActivity;
import com.prisario.video.activity.SearchActivity;
import com.prisario.video.entity.Video;
import com.prisario.video.entity.VideoSet;
import com.prisario.video.mode.image.VideoImageLoader;
import com.prisario.video.view.recycle.RecyclerAdapter;
import com.prisario.video.view.recycle.VideoRecyclerView;

import java.util.ArrayList;
import java.util.List;

import base.BaseFragment;
import display.MediaDisplayManager;
import displayevent.MediaDisplayEvent;
import media.player.video.R;
import media.player.video.config.PlayerPreferences;
import media.player.video.dialog.VideoMenuDialog;
import media.player.video.manager.data.VideoManager;
import media.player.video.manager.filter.VideoFilter;
import media.player.video.manager.player.PlayerLauncher;
import media.player.video.popup.VideoMenuPopup;
import media.player.video.util.FormatUtil;
import module.common.video.core.sort.VideoSorter;
import settings.VideoStyleSettings;
import skin.AdItemStyle;
import skin.SkinManager;
import videolist.VideoGroupFragment;

/**
 * The video tab's pages: a header (thumbnails, list / folders, search, select) over a list of
 * videos or of folders, reloaded when MediaStore's videos change. A tap plays a video from its
 * list or opens a folder.
 */
public abstract class BaseVideoFragment extends BaseFragment<BaseActivity> implements View.OnClickListener {

    /**
     * Filled in by subclasses in onDataLoaded: "all videos" or the open folder's name.
     */
    protected TextView headerTitle;
    /**
     * Rows used while folders is null; subclasses replace it in onDataLoaded, and row clicks pass
     * it, with the row's position, to the player and to the menus.
     */
    protected List<Video> videos = new ArrayList<>();
    /** The folders shown instead of videos, or null. */
    protected List<VideoSet> folders;
    protected VideoRecyclerView recyclerView;
    /**
     * Callbacks run on the main looper; any change under the external video URI, child URIs
     * included, reloads the whole list.
     */
    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            loadVideos();
        }
    };
    /**
     * Folder mode wins: while folders is non-null the row count and rows come from it and videos
     * is ignored.
     */
    private final RecyclerAdapter adapter = new RecyclerAdapter() {
        @Override
        public int getDataCount() {
            return folders != null ? folders.size() : videos.size();
        }

        @Override
        public RecyclerViewHolder createHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because the RecyclerView adds the row itself; the
            // skin is applied once per new holder, not on each bind.
            View view = getLayoutInflater().inflate(R.layout.item_search_video, parent, false);
            SkinManager.getInstance().applySkin(view);
            return new ItemHolder(view);
        }

        @Override
        public void bindHolder(RecyclerViewHolder holder, int position) {
            ((ItemHolder) holder).bind(position);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_list;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        headerTitle = view.findViewById(R.id.video_header_title);
        headerTitle.setOnClickListener(this);
        // All four header buttons share this fragment's onClick, which dispatches on the view id.
        for (int id : new int[]{R.id.video_display, R.id.video_style, R.id.video_search, R.id.video_edit}) {
            view.findViewById(id).setOnClickListener(this);
        }
        recyclerView = view.findViewById(R.id.video_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(view.findViewById(R.id.video_empty));
        // notifyForDescendants is true so changes to single video entries also reload;
        // onDestroyView undoes this registration.
        getContext().getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, observer);
        loadVideos();
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super so no reload is started for a destroyed view.
        getContext().getContentResolver().unregisterContentObserver(observer);
        super.onDestroyView();
    }

    public void loadVideos() {
        // Called by the content observer and by subclasses to rebuild the list.
        startLoad();
    }

    /**
     * The device's videos whose files exist, sorted; the pages pick what they show from them.
     */
    @Override
    protected Object loadData(Object key) {
        // VideoFilter and VideoSorter return nothing used here and act on this same list, so the
        // returned list is already filtered and sorted.
        ArrayList<Video> loaded = VideoManager.getInstance().getVideos();
        VideoFilter.filter(loaded);
        VideoSorter.sort(loaded);
        return loaded;
    }

    @Override
    protected void onDataLoaded(Object key, Object data) {
        // Subclasses set videos or folders before calling this, so the adapter redraws from the
        // new data.
        adapter.notifyDataSetChanged();
    }

    public void onConfigChanged(AdItemStyle theme) {
        applyTheme(theme);
    }

    /** The host's player view changed; the plain list has no inline player to move. */
    public void onVideoViewChanged(View currentPlayView) {
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof MediaDisplayEvent) {
            // Every row is rebound because bind reads the current display type (thumbnails or
            // list).
            adapter.notifyDataSetChanged();
        }
    }

    /** The set that the select screen opens on. */
    protected VideoSet getVideoSet() {
        // Subclasses showing one folder return that folder instead.
        return VideoSet.getDefault(getContext());
    }

    /**
     * Does nothing here; the grouped page overrides it to open the tapped folder.
     */
    protected void onFolderClick(VideoSet folder) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_display) {
            MediaDisplayManager manager = MediaDisplayManager.getInstance();
            // Toggle: thumbnail mode goes to list, any other mode goes to thumbnails.
            manager.setDisplay(manager.getCurrentDisplay().getType() == MediaDisplayManager.TYPE_THUMB
                    ? MediaDisplayManager.TYPE_LIST : MediaDisplayManager.TYPE_THUMB);
        } else if (id == R.id.video_style) {
            // The grouped page asks for the plain-list style, every other page for the grouped
            // style.
            VideoStyleSettings.getInstance().setVideoStyle(this instanceof VideoGroupFragment
                    ? VideoStyleSettings.STYLE_LIST : VideoStyleSettings.STYLE_GROUP);
        } else if (id == R.id.video_search) {
            startActivity(new Intent(getContext(), SearchActivity.class));
        } else if (id == R.id.video_edit) {
            // The select screen opens on getVideoSet(), which depends on the page and folder.
            EditActivity.launch(getContext(), getVideoSet());
        }
    }

    /**
     * One row; position is stored at bind time and read by onClick, so a click acts on the row's
     * last bound index.
     */
    private class ItemHolder extends RecyclerAdapter.RecyclerViewHolder implements View.OnClickListener {

        ImageView thumbnail;
        TextView title;
        TextView duration;
        TextView size;
        ImageView more;
        int position;

        ItemHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.search_item_thumbnail);
            title = itemView.findViewById(R.id.search_item_title);
            duration = itemView.findViewById(R.id.search_item_duration);
            size = itemView.findViewById(R.id.search_item_size);
            more = itemView.findViewById(R.id.search_item_more);
            itemView.setOnClickListener(this);
            more.setOnClickListener(this);
        }

        void bind(int position) {
            this.position = position;
            // In folder mode the more button and size are hidden and the duration field shows a
            // video count.
            boolean folder = folders != null;
            more.setVisibility(folder ? View.GONE : View.VISIBLE);
            size.setVisibility(folder ? View.GONE : View.VISIBLE);
            // Thumbnails only for videos in thumbnail display; folder rows never show one.
            boolean thumb = !folder && MediaDisplayManager.getInstance().getCurrentDisplay().getType() == MediaDisplayManager.TYPE_THUMB;
            thumbnail.setVisibility(thumb ? View.VISIBLE : View.GONE);
            if (folder) {
                VideoSet set = folders.get(position);
                title.setText(set.getName());
                // The count both picks the plural form and fills its placeholder, e.g. 3 gives the
                // form for three with 3 in it.
                duration.setText(getResources().getQuantityString(R.plurals.plurals_video, set.getCount(), set.getCount()));
                return;
            }
            Video video = videos.get(position);
            title.setText(video.getTitle());
            // A duration of 0 or less shows the unknown-duration string instead of a formatted
            // time.
            duration.setText(video.getDuration() > 0 ? FormatUtil.formatDuration(video.getDuration()) : getString(R.string.video_unknown));
            size.setText(FormatUtil.formatSize(video.getSize()));
            if (thumb) {
                // Images are loaded only when the thumbnail is visible, so list mode fetches none.
                VideoImageLoader.loadThumbnail(video, thumbnail);
            }
        }

        @Override
        public void onClick(View v) {
            // In folder mode any tap on the row opens that folder.
            if (folders != null) {
                onFolderClick(folders.get(position));
            } else if (v == more) {
                Video video = videos.get(position);
                // Menu style 2 opens a dialog fragment; any other value opens a popup anchored to
                // the more button.
                if (PlayerPreferences.getInstance().getMenuStyle() == 2) {
                    VideoMenuDialog.newInstance(videos, position, video, 0).show(getDialogFragmentManager(), null);
                } else {
                    new VideoMenuPopup(activity, videos, position, video, 0).show(v);
                }
            } else {
                // Plays the tapped video with the whole current list and the row's position.
                PlayerLauncher.play(activity, videos, position, 0);
            }
        }
    }
}

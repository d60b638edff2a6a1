package videolist;

import android.os.Bundle;
import android.view.View;

import com.prisario.video.entity.Video;
import com.prisario.video.entity.VideoSet;

import java.util.ArrayList;

import media.player.video.R;
import module.common.video.core.data.VideoRepository;
import video.BaseVideoFragment;

/**
 * The videos grouped by folder: the folder list, and a folder's videos after a tap on it. A tap
 * on the header's title goes back to the folders.
 */
public class VideoGroupFragment extends BaseVideoFragment {

    private VideoSet folder;

    /**
     * folder: the folder to open on (null: the folder list); keepFolder: stay on that folder;
     * position: the row to scroll to, -1 for none.
     */
    public static VideoGroupFragment newInstance(VideoSet folder, boolean keepFolder, int position) {
        VideoGroupFragment fragment = new VideoGroupFragment();
        Bundle args = new Bundle();
        args.putParcelable("folder", folder);
        args.putBoolean("keepFolder", keepFolder);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        folder = getArguments().getParcelable("folder");
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onDataLoaded(Object key, Object data) {
        ArrayList<Video> all = (ArrayList<Video>) data;
        if (folder == null) {
            folders = VideoRepository.groupByFolder(all);
            headerTitle.setText(R.string.all_videos);
        } else {
            folders = null;
            videos = new ArrayList<>();
            for (Video video : all) {
                if (video.getBucketId() == folder.getId()) {
                    videos.add(video);
                }
            }
            headerTitle.setText(folder.getName());
        }
        super.onDataLoaded(key, data);
        int position = getArguments().getInt("position", -1);
        if (position >= 0) {
            recyclerView.scrollToPosition(position);
            getArguments().putInt("position", -1);
        }
    }

    @Override
    protected VideoSet getVideoSet() {
        return folder != null ? folder : super.getVideoSet();
    }

    @Override
    protected void onFolderClick(VideoSet folder) {
        this.folder = folder;
        loadVideos();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.video_header_title && folder != null && !getArguments().getBoolean("keepFolder")) {
            folder = null;
            loadVideos();
        } else {
            super.onClick(v);
        }
    }
}

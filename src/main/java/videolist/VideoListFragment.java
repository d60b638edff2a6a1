/*
 * The plain page takes the whole filtered, sorted load result as its rows and leaves folders null.
 */
package videolist;

import com.prisario.video.entity.Video;

import java.util.ArrayList;

import media.player.video.R;
import video.BaseVideoFragment;

/**
 * All of the device's videos in one list.
 */
public class VideoListFragment extends BaseVideoFragment {

    public static VideoListFragment newInstance() {
        return new VideoListFragment();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onDataLoaded(Object key, Object data) {
        // Set before super.onDataLoaded so the adapter redraws from the new list.
        videos = (ArrayList<Video>) data;
        headerTitle.setText(getString(R.string.all_videos));
        super.onDataLoaded(key, data);
    }
}

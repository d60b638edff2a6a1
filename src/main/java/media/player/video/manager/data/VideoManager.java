/*
 * Single shared entry point that returns every video by asking VideoRepository for VideoSet.ALL;
 * each call queries MediaStore again and blocks until the query ends.
 */
package media.player.video.manager.data;

import com.prisario.video.entity.Video;
import com.prisario.video.entity.VideoSet;

import java.util.ArrayList;

import module.common.video.core.data.VideoRepository;

/**
 * All of the device's videos, from the repository.
 */
public class VideoManager {

    private static final VideoManager INSTANCE = new VideoManager();

    public static VideoManager getInstance() {
        return INSTANCE;
    }

    public ArrayList<Video> getVideos() {
        return VideoRepository.getInstance().queryVideos(VideoSet.ALL);
    }
}

package media.player.video.manager.filter;

import com.prisario.video.entity.Video;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * Drops the rows whose file is gone from the device.
 */
public class VideoFilter {

    public static void filter(List<Video> videos) {
        Iterator<Video> iterator = videos.iterator();
        while (iterator.hasNext()) {
            if (!new File(iterator.next().getPath()).exists()) {
                iterator.remove();
            }
        }
    }
}

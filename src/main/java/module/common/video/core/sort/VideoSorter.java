/*
 * Sorts a list in place by title, ignoring case; String.valueOf turns a null title into "null", so
 * it sorts as that word.
 */
package module.common.video.core.sort;

import com.prisario.video.entity.Video;

import java.util.Collections;
import java.util.List;

/**
 * Orders videos by title, ignoring case.
 */
public class VideoSorter {

    public static void sort(List<Video> videos) {
        Collections.sort(videos, (a, b) -> String.valueOf(a.getTitle()).compareToIgnoreCase(String.valueOf(b.getTitle())));
    }
}

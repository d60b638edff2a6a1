package media.player.video.manager.player;

import android.app.Activity;
import android.content.Intent;

import com.prisario.video.activity.VideoPlayActivity;
import com.prisario.video.entity.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the video player on a list, at one of its videos, from a position in ms.
 */
public class PlayerLauncher {

    public static void play(Activity activity, List<Video> videos, int position, long startPosition) {
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        intent.putParcelableArrayListExtra(VideoPlayActivity.EXTRA_VIDEOS, new ArrayList<>(videos));
        intent.putExtra(VideoPlayActivity.EXTRA_POSITION, position);
        intent.putExtra(VideoPlayActivity.EXTRA_START, startPosition);
        activity.startActivity(intent);
    }
}

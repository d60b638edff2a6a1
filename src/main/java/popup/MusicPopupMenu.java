package popup;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.List;

import data.PlaylistManager;
import media.player.video.musicplayer.R;
import player.PlayerManager;
import thread.BackgroundExecutor;

/**
 * The overflow menu of a set: shuffle-play it, or add its songs to the queue.
 */
public class MusicPopupMenu {

    private final Activity activity;
    private final MusicSet set;

    public MusicPopupMenu(Activity activity, MusicSet set) {
        this.activity = activity;
        this.set = set;
    }

    public void show(View anchor) {
        PopupMenu menu = new PopupMenu(activity, anchor);
        menu.getMenu().add(0, R.string.shuffle_all, 0, R.string.shuffle_all);
        menu.getMenu().add(0, R.string.add_to_queue, 1, R.string.add_to_queue);
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.string.shuffle_all) {
                PlayerManager.getInstance().playShuffle(set, null);
            } else {
                BackgroundExecutor.execute(() -> {
                    List<Music> musics = PlaylistManager.getInstance().getMusicList(set);
                    activity.runOnUiThread(() -> {
                        for (Music music : musics) {
                            PlayerManager.getInstance().addToQueue(music, 1);
                        }
                    });
                });
            }
            return true;
        });
        menu.show();
    }
}

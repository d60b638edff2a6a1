package popup;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.prisario.music.entity.MusicSet;

import media.player.video.musicplayer.R;
import player.PlayerManager;

/**
 * The overflow menu of the playlists page: shuffle-play every song.
 */
public class MoreMenu {

    private final Activity activity;

    public MoreMenu(Activity activity) {
        this.activity = activity;
    }

    public void show(View anchor) {
        PopupMenu menu = new PopupMenu(activity, anchor);
        menu.getMenu().add(R.string.shuffle_all);
        menu.setOnMenuItemClickListener(item -> {
            PlayerManager.getInstance().playShuffle(MusicSet.getAllMusicSet(), null);
            return true;
        });
        menu.show();
    }
}

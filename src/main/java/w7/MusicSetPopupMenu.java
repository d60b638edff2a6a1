package w7;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.entity.MusicSet;

import java.util.List;

import app.common.MusicPreferences;
import media.player.video.musicplayer.R;
import player.PlayerManager;
import app.common.MusicSetUtil;

/**
 * The overflow menu of a list of sets: shuffle all songs, and show the albums / artists as a list
 * or as a grid (the view mode MusicSetListFragment reads for the set type).
 */
public class MusicSetPopupMenu {

    private final Activity activity;
    private final int setId;
    private final List<MusicSet> sets;

    public MusicSetPopupMenu(Activity activity, int setId, List<MusicSet> sets) {
        this.activity = activity;
        this.setId = setId;
        this.sets = sets;
    }

    public void show(View anchor) {
        PopupMenu menu = new PopupMenu(activity, anchor);
        if (sets != null && !sets.isEmpty()) {
            menu.getMenu().add(0, R.string.shuffle_all, 0, R.string.shuffle_all);
        }
        // Folders are always a list.
        if (setId != -6) {
            int viewAs = MusicPreferences.getInstance().getViewAs(setId);
            menu.getMenu().add(0, R.string.view_as_list, 1, R.string.view_as_list).setCheckable(true).setChecked(viewAs != 1);
            menu.getMenu().add(0, R.string.view_as_grid, 2, R.string.view_as_grid).setCheckable(true).setChecked(viewAs == 1);
        }
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.string.shuffle_all) {
                PlayerManager.getInstance().playShuffle(MusicSetUtil.createTracksSet(activity), null);
            } else {
                MusicPreferences.getInstance().setViewAs(setId, item.getItemId() == R.string.view_as_grid ? 1 : 0);
                ((MainActivity) activity).refreshLocalFragment();
            }
            return true;
        });
        menu.show();
    }
}

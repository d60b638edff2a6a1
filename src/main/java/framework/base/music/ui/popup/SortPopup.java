/*
 * Builds a popup menu for one set: a checkable group of sort columns with the set's stored column
 * ticked, plus a separate reverse toggle. A pick writes either the column or the flipped reverse
 * flag into MusicPreferences under the set's id, then asks PlayerManager to notify that data
 * changed.
 */
package framework.base.music.ui.popup;

import android.app.Activity;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.prisario.music.entity.MusicSet;

import app.common.MusicPreferences;
import media.player.video.musicplayer.R;
import player.PlayerManager;

/**
 * Chooses the sort order of a set's songs (the columns PlaylistManager sorts by) and its
 * direction; the lists reload after a pick.
 */
public class SortPopup {
    /**
     * Parallel to NAMES: index i is both the menu item id and the stored style string, so both
     * arrays must keep the same length and order.
     */
    private static final String[] STYLES = {"title", "artist", "album", "date", "duration"};
    private static final int[] NAMES = {R.string.sort_title, R.string.sort_artist, R.string.sort_album,
            R.string.sort_date, R.string.sort_duration};
    private final Activity activity;
    private final MusicSet set;

    public SortPopup(Activity activity, MusicSet set) {
        this.activity = activity;
        this.set = set;
    }

    public void show(View anchor) {
        MusicPreferences preferences = MusicPreferences.getInstance();
        PopupMenu popup = new PopupMenu(activity, anchor);
        Menu menu = popup.getMenu();
        for (int i = 0; i < STYLES.length; i++) {
            menu.add(1, i, i, NAMES[i]).setChecked(STYLES[i].equals(preferences.getSortStyle(set.getId())));
        }
        menu.setGroupCheckable(1, true, true);
        menu.add(2, STYLES.length, STYLES.length, R.string.sort_reverse).setCheckable(true)
                .setChecked(preferences.isSortReverse(set.getId()));
        popup.setOnMenuItemClickListener(item -> {
            // The reverse item's id is STYLES.length, one past the last column id; isChecked still
            // holds the state before the click, so negating it toggles the flag.
            if (item.getItemId() == STYLES.length) {
                preferences.setSortReverse(set.getId(), !item.isChecked());
            } else {
                preferences.setSortStyle(set.getId(), STYLES[item.getItemId()]);
            }
            PlayerManager.getInstance().notifyDataChanged();
            return true;
        });
        popup.show();
    }
}

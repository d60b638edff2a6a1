/*
 * Lists hidden folders and songs, each with an unhide button that is always visible. Tapping the
 * button clears the hidden flag in the background and tells the player manager that the data
 * changed.
 */
package adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.ActivityHiddenFolders;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import data.PlaylistManager;
import media.player.video.musicplayer.R;
import player.PlayerManager;
import thread.BackgroundExecutor;

/**
 * The hidden folders and songs; each row's button shows the folder or song again.
 */
public class HiddenFoldersAdapter extends FolderListAdapter {

    public HiddenFoldersAdapter(ActivityHiddenFolders activity) {
        super(activity);
    }

    @Override
    protected void bindAction(ImageView action, Object item) {
        // The button's label sits beside it in the same parent view, so it is found through
        // action.getParent().
        action.setVisibility(View.VISIBLE);
        action.setImageResource(R.drawable.vector_unhide);
        ((TextView) ((View) action.getParent()).findViewById(R.id.music_item_menu_word)).setText(R.string.unhide);
    }

    @Override
    protected void onItemClick(Object item, boolean onAction) {
        // Taps on the rest of the row do nothing; only the button acts.
        if (!onAction) {
            return;
        }
        // The flag change runs off the main thread, and notifyDataChanged follows it in the same
        // task.
        BackgroundExecutor.execute(() -> {
            if (item instanceof MusicSet) {
                PlaylistManager.getInstance().setHidden((MusicSet) item, false);
            } else {
                PlaylistManager.getInstance().setHidden((Music) item, false);
            }
            PlayerManager.getInstance().notifyDataChanged();
        });
    }
}

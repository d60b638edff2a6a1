/*
 * Shows a menu for a MusicSet whose items depend on the set's id. A click dismisses the menu
 * first, then dispatches on the item's string id. Play loads the songs on a worker and starts
 * playback on the UI thread, and rename opens AddPlaylistDialog. Delete either confirms through
 * DialogHelper and removes the playlist (ids above 1), or opens MusicDialogFactory type 1 to
 * delete the set's songs from the device.
 */
package music.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.ActivityAddToPlayList;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

import app.common.MusicSetUtil;
import app.dialog.DialogHelper;
import basedialog.DialogMenu;
import basedialog.ItemMenuDialog;
import data.PlaylistManager;
import event.PlaylistUpdateEvent;
import helper.MusicIdCollector;
import media.player.video.musicplayer.R;
import player.PlayerManager;
import thread.BackgroundExecutor;

/**
 * The menu of a set (album, artist, folder, playlist): play it, add its songs to a playlist; a
 * user playlist can be renamed and deleted, the songs of an album, artist or folder deleted.
 */
public class MusicSetMenuDialog extends ItemMenuDialog {

    private MusicSet set;

    public static MusicSetMenuDialog newInstance(MusicSet set) {
        MusicSetMenuDialog dialog = new MusicSetMenuDialog();
        Bundle args = new Bundle();
        args.putParcelable("set", set);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void loadArguments(Bundle arguments) {
        set = arguments.getParcelable("set");
    }

    @Override
    protected void setupHeader(View headerView, TextView titleText, ImageView actionButton) {
        titleText.setText(MusicSetUtil.getSetDisplayName(set));
    }

    @Override
    protected List<DialogMenu.MenuItem2> createMenuItems() {
        List<DialogMenu.MenuItem2> items = new ArrayList<>();
        items.add(DialogMenu.MenuItem2.create(R.string.play, R.drawable.vector_play));
        items.add(DialogMenu.MenuItem2.create(R.string.add_to, R.drawable.vector_add));
        // Only ids above 1, the user playlists, can be renamed; set 1, which PlayerManager uses
        // for favourites, is excluded.
        if (set.getId() > 1) {
            items.add(DialogMenu.MenuItem2.create(R.string.rename, R.drawable.vector_icon_playlist));
        }
        // Delete is offered for user playlists and for the three listed negative ids; every other
        // set gets only play and add.
        if (set.getId() > 1 || set.getId() == -4 || set.getId() == -5 || set.getId() == -6) {
            items.add(DialogMenu.MenuItem2.create(R.string.delete, R.drawable.vector_delete));
        }
        return items;
    }

    @Override
    protected void onMenuItemClick(DialogMenu.MenuItem2 item) {
        dismiss();
        if (item.getId() == R.string.play) {
            BackgroundExecutor.execute(() -> {
                List<Music> musics = PlaylistManager.getInstance().getMusicList(set);
                // Mode 1 is not 2, and the start song is null, so play replaces the queue with the
                // set's songs and opens the first one rather than toggling pause.
                activity.runOnUiThread(() -> PlayerManager.getInstance().play(set, musics, null, 1));
            });
        } else if (item.getId() == R.string.add_to) {
            ActivityAddToPlayList.start(activity, set);
        } else if (item.getId() == R.string.rename) {
            AddPlaylistDialog.newInstance(set).show(getDialogFragmentManager(), null);
        } else if (set.getId() > 1) {
            confirmDeletePlaylist();
        } else {
            // That dialog's background load resolves the collector into the set's songs.
            MusicDialogFactory.createDialog(1, new MusicIdCollector().addMusicSet(set))
                    .show(getDialogFragmentManager(), null);
        }
    }

    private void confirmDeletePlaylist() {
        // A local copy is used by the listener, which runs after this menu has been dismissed.
        MusicSet playlist = set;
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder();
        builder.message = activity.getString(R.string.delete_playlist_confirm, playlist.getName());
        builder.positiveText = activity.getString(R.string.confirm);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = (dialog, which) -> {
            dialog.dismiss();
            BackgroundExecutor.execute(() -> {
                // The update event is posted only after the delete has completed on the worker.
                PlaylistManager.getInstance().deletePlaylist(playlist);
                PlayerManager.getInstance().postEvent(new PlaylistUpdateEvent());
            });
        };
        DialogHelper.show(activity, builder);
    }
}

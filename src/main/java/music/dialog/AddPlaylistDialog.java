/*
 * Reads a name from the shared confirm layout's edit field. The mode is chosen by whether a "set"
 * argument exists: without it, OK creates a playlist; with it, OK renames that MusicSet. The
 * playlist write runs on a background thread and ends by posting a PlaylistUpdateEvent; a rename
 * also posts a MusicSetChangedEvent carrying the old and new set.
 */
package music.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.music.entity.MusicSet;

import data.PlaylistManager;
import event.MusicSetChangedEvent;
import event.PlaylistUpdateEvent;
import media.player.video.musicplayer.R;
import music.dialog.base.BaseContentDialog;
import player.PlayerManager;
import thread.BackgroundExecutor;

/**
 * Asks for a playlist's name: creates a new playlist, or renames the given one.
 */
public class AddPlaylistDialog extends BaseContentDialog implements View.OnClickListener {

    /**
     * Null in create mode; it is read from the arguments each time the view is built.
     */
    private MusicSet set;
    private EditText nameEdit;

    /**
     * Mode 0: a new, empty playlist.
     */
    public static AddPlaylistDialog newInstance(int mode) {
        return new AddPlaylistDialog();
    }

    public static AddPlaylistDialog newInstance(MusicSet set) {
        AddPlaylistDialog dialog = new AddPlaylistDialog();
        Bundle args = new Bundle();
        args.putParcelable("set", set);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-argument factory leaves getArguments() null, which is what selects create mode
        // here.
        set = getArguments() == null ? null : getArguments().getParcelable("set");
        View view = inflater.inflate(R.layout.dialog_music_confirm, container, false);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(set == null ? R.string.create_playlist : R.string.rename);
        view.findViewById(R.id.dialog_message).setVisibility(View.GONE);
        nameEdit = view.findViewById(R.id.dialog_edit);
        nameEdit.setVisibility(View.VISIBLE);
        nameEdit.setHint(R.string.playlist_name_hint);
        if (set != null) {
            nameEdit.setText(set.getName());
            // The cursor is placed at the end of the old name, so typing appends to it.
            nameEdit.setSelection(set.getName().length());
        }
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        String name = nameEdit.getText().toString().trim();
        // A blank name (after trim) keeps the dialog open on OK; Cancel always closes it.
        if (v.getId() == R.id.dialog_button_ok && name.isEmpty()) {
            return;
        }
        dismiss();
        if (v.getId() != R.id.dialog_button_ok) {
            return;
        }
        // Copied to a local so the background task works on the set as it was when OK was pressed.
        MusicSet oldSet = set;
        BackgroundExecutor.execute(() -> {
            if (oldSet == null) {
                PlaylistManager.getInstance().createPlaylist(name);
            } else {
                // A new MusicSet with the same id and song count carries the new name, so the
                // event can hand listeners both the old and the renamed object.
                MusicSet newSet = new MusicSet(oldSet.getId(), name, oldSet.getMusicCount());
                PlaylistManager.getInstance().renamePlaylist(newSet, name);
                PlayerManager.getInstance().postEvent(new MusicSetChangedEvent(oldSet, newSet));
            }
            PlayerManager.getInstance().postEvent(new PlaylistUpdateEvent());
        });
    }
}

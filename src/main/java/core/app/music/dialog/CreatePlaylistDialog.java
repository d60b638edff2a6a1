/*
 * newInstance stores the mode in the arguments, and onCreateView wires the OK and cancel buttons
 * to onClick. OK with a non-empty name closes the dialog. A background thread then creates the
 * playlist and asks PlayerManager to notify of the data change.
 */
package core.app.music.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prisario.music.activity.ActivityAddToPlayList;
import com.prisario.music.entity.MusicSet;

import data.PlaylistManager;
import media.player.video.musicplayer.R;
import music.dialog.base.BaseSimpleDialog;
import player.PlayerManager;
import thread.BackgroundExecutor;
import util.EditTextUtil;
import util.ToastUtil;

/**
 * Asks for a name and creates a playlist with it; opened from the playlist picker (mode 0), which
 * then gets the new playlist checked.
 */
public class CreatePlaylistDialog extends BaseSimpleDialog implements View.OnClickListener {
    private EditText nameInput;

    public static CreatePlaylistDialog newInstance(int mode) {
        CreatePlaylistDialog dialog = new CreatePlaylistDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_create_playlist, container, false);
        nameInput = view.findViewById(R.id.dialog_edit_text);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any click other than cancel is treated as OK.
        if (v.getId() == R.id.dialog_button_cancel) {
            dismiss();
            return;
        }
        String name = EditTextUtil.getText(nameInput, true);
        if (name.isEmpty()) {
            // Empty input keeps the dialog open and only shows an error toast.
            ToastUtil.show(activity, R.string.input_error);
            return;
        }
        dismiss();
        // Mode and host are read here on the UI thread, before the work moves to the worker. host
        // is null unless the mode is 0 and the activity is the playlist picker; otherwise the
        // playlist is created without being selected.
        boolean select = getArguments().getInt("mode") == 0 && activity instanceof ActivityAddToPlayList;
        ActivityAddToPlayList host = select ? (ActivityAddToPlayList) activity : null;
        BackgroundExecutor.execute(() -> {
            MusicSet set = PlaylistManager.getInstance().createPlaylist(name);
            PlayerManager.getInstance().notifyDataChanged();
            if (host != null) {
                // The new set is selected on the host's UI thread, not on the worker.
                host.runOnUiThread(() -> host.selectMusicSet(set));
            }
        });
    }
}

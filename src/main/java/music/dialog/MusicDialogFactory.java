/*
 * Uses one confirm dialog for three song operations, picked by the int type: 1 deletes, 6 sets a
 * ringtone, and any other value clears the play queue. The view appears at once with its title.
 * showLoading then runs loadData on a worker, turning the MusicIdCollector into songs.
 * onDataLoaded stores the list and fills the message; until that list arrives, OK only closes the
 * dialog.
 */
package music.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.prisario.music.entity.Music;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import android.provider.MediaStore;

import app.common.RingtoneHelper;
import data.PlaylistManager;
import event.PlaylistUpdateEvent;
import helper.MusicIdCollector;
import media.player.video.musicplayer.R;
import music.dialog.base.BaseContentDialog;
import player.PlayerManager;
import thread.BackgroundExecutor;
import util.ToastUtil;

/**
 * The confirmations of the song operations: 1 deletes the songs from the device and the library,
 * 4 clears the play queue, 6 sets the song as the phone ringtone.
 */
public class MusicDialogFactory extends BaseContentDialog implements View.OnClickListener {

    /**
     * Read from the arguments in onCreateContentView.
     */
    private int type;
    /**
     * Set directly by createDialog, not saved in the arguments.
     */
    private MusicIdCollector collector;
    private List<Music> musics;

    public static DialogFragment createDialog(int type, MusicIdCollector collector) {
        MusicDialogFactory dialog = new MusicDialogFactory();
        Bundle args = new Bundle();
        args.putInt("type", type);
        dialog.setArguments(args);
        dialog.collector = collector;
        return dialog;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        type = getArguments().getInt("type");
        View view = inflater.inflate(R.layout.dialog_music_confirm, container, false);
        TextView title = view.findViewById(R.id.dialog_title);
        // Type 4, and any other value besides 1 and 6, gets the generic confirm title.
        title.setText(type == 1 ? R.string.delete : type == 6 ? R.string.dlg_ringtone_2 : R.string.confirm);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        // The songs are read off the UI thread (a collected set is a library query).
        showLoading();
        return view;
    }

    @Override
    protected Object loadData(Object extras) {
        return collector.getMusicList();
    }

    @Override
    protected void onDataLoaded(Object extras, Object result) {
        musics = (List<Music>) result;
        // If the view is gone by the time the load returns, the list is still kept but no message
        // is set.
        if (getView() == null) {
            return;
        }
        TextView message = getView().findViewById(R.id.dialog_message);
        if (type == 1) {
            message.setText(getString(R.string.delete_songs_confirm, musics.size()));
        } else if (type == 6) {
            // An empty list puts an empty name in the message instead of calling get(0).
            message.setText(getString(R.string.ringtone_confirm, musics.isEmpty() ? "" : musics.get(0).getTitle()));
        } else {
            message.setText(R.string.clear_queue_confirm);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Both buttons close the dialog. OK pressed before loading finishes, while musics is still
        // null, does nothing else.
        if (v.getId() != R.id.dialog_button_ok || musics == null) {
            return;
        }
        if (type == 1) {
            deleteMusics(musics);
        } else if (type == 6) {
            if (!musics.isEmpty()) {
                // Only the first song becomes the ringtone.
                RingtoneHelper.setAsRingtone(activity, musics.get(0));
            }
        } else {
            // With the current song missing from the empty list, setPlayList releases the player
            // and leaves the placeholder song, paused.
            PlayerManager.getInstance().setPlayList(new ArrayList<>());
        }
    }

    /**
     * Deletes the songs' files and their MediaStore rows, drops them from the library and the
     * player, and tells the lists.
     */
    private void deleteMusics(List<Music> musics) {
        // The application context is captured because the loop runs after this dialog has been
        // dismissed.
        android.content.Context context = activity.getApplicationContext();
        BackgroundExecutor.execute(() -> {
            for (Music music : musics) {
                // The result of the file delete is not checked; the MediaStore row, library entry
                // and queue entry are removed either way.
                new File(music.getPath()).delete();
                context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_id=?",
                        new String[]{String.valueOf(music.getId())});
                PlaylistManager.getInstance().deleteMusic(music);
                PlayerManager.getInstance().removeMusic(music);
            }
            // One refresh and one playlist event are sent after the whole loop, not one per song.
            PlayerManager.getInstance().notifyDataChanged();
            PlayerManager.getInstance().postEvent(new PlaylistUpdateEvent());
        });
        // The toast shows right away, before the background deletion has run.
        ToastUtil.show(activity, R.string.delete_succeed);
    }
}

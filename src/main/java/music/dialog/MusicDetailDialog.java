/*
 * Shows one song's fields as a single formatted message under a title, both taken from the
 * arguments. The second factory lets the caller override the title, which otherwise is the song's
 * own title.
 */
package music.dialog;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.base.activity.BaseDialog;
import com.prisario.music.entity.Music;

import app.player.MusicFormatter;
import media.player.video.musicplayer.R;

/**
 * A song's details: title, artist, album, duration, size and path.
 */
public class MusicDetailDialog extends BaseDialog {

    public static MusicDetailDialog newInstance(Music music) {
        // A null title makes the dialog fall back to the song's title.
        return newInstance(music, null);
    }

    public static MusicDetailDialog newInstance(Music music, String title) {
        MusicDetailDialog dialog = new MusicDetailDialog();
        Bundle args = new Bundle();
        args.putParcelable("music", music);
        args.putString("title", title);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both values come from the arguments, so a recreated dialog shows the same song.
        Music music = getArguments().getParcelable("music");
        String title = getArguments().getString("title");
        // The detail string is filled in order with title, artist, album, duration via
        // MusicFormatter, the size in readable units from Formatter.formatFileSize, and the path.
        View view = inflater.inflate(R.layout.dialog_music_detail, container, false);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(title != null ? title : music.getTitle());
        ((TextView) view.findViewById(R.id.dialog_message)).setText(getString(R.string.detail_text,
                music.getTitle(), music.getArtist(), music.getAlbum(), MusicFormatter.formatTime(music.getDuration()),
                Formatter.formatFileSize(activity, music.getSize()), music.getPath()));
        return view;
    }
}

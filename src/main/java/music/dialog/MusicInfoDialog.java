package music.dialog;

import android.os.Bundle;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

/**
 * The menu of a song in a list: the song menu of MusicMenuDialog2.
 */
public class MusicInfoDialog extends MusicMenuDialog2 {

    public static MusicInfoDialog newInstance(Music music, MusicSet set) {
        MusicInfoDialog dialog = new MusicInfoDialog();
        Bundle args = new Bundle();
        args.putParcelable("music", music);
        dialog.setArguments(args);
        return dialog;
    }
}

/*
 * Chooses how the local library is grouped: by track (0), artist (1) or album (2), stored as
 * MusicPreferences' local index. The dialog shows the icon of the current choice only. Picking a
 * different choice saves it and asks MainActivity to refresh the local list. Picking the same
 * choice or cancel only closes the dialog.
 */
package music.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prisario.music.activity.MainActivity;

import util.ViewUtil;

import media.player.video.musicplayer.R;

import music.dialog.base.BaseContentDialog;

import app.common.MusicPreferences;

public class ViewByDialog extends BaseContentDialog implements View.OnClickListener {

    public static ViewByDialog newInstance() {
        return new ViewByDialog();
    }

    /**
     * The index read when the view was created; onClick compares against it to skip saving when
     * nothing changed.
     */
    private int viewBy;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_local_view_by, null);
        view.findViewById(R.id.view_by_track).setOnClickListener(this);
        view.findViewById(R.id.view_by_artist).setOnClickListener(this);
        view.findViewById(R.id.view_by_album).setOnClickListener(this);
        view.findViewById(R.id.view_by_cancel).setOnClickListener(this);

        ImageView trackIcon = (ImageView) view.findViewById(R.id.view_by_track_icon);
        ImageView artistIcon = (ImageView) view.findViewById(R.id.view_by_artist_icon);
        ImageView albumIcon = (ImageView) view.findViewById(R.id.view_by_album_icon);
        viewBy = MusicPreferences.getInstance().getLocalIndex();
        // Only the icon whose index equals viewBy stays visible; a saved 1 shows only the artist
        // icon.
        ViewUtil.setHidden(trackIcon, viewBy != 0);
        ViewUtil.setHidden(artistIcon, viewBy != 1);
        ViewUtil.setHidden(albumIcon, viewBy != 2);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any click closes the dialog, including cancel, which then returns without saving.
        dismiss();
        int index;
        if (v.getId() == R.id.view_by_track) {
            index = 0;
        } else if (v.getId() == R.id.view_by_artist) {
            index = 1;
        } else if (v.getId() == R.id.view_by_album) {
            index = 2;
        } else {
            return;
        }
        // A changed choice is saved before the refresh, so the refreshed list reads the new index;
        // the cast requires the host to be a MainActivity.
        if (viewBy != index) {
            MusicPreferences.getInstance().setLocalIndex(index);
            ((MainActivity) activity).refreshLocalFragment();
        }
    }
}

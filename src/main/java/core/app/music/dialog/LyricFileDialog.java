/*
 * newInstance parcels the LyricFile into the arguments and loadArguments reads it back. The header
 * then shows the file's name above a single delete item.
 */
package core.app.music.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.ActivityLrcBrowse;
import com.prisario.music.entity.LyricFile;

import java.io.File;
import java.util.Collections;
import java.util.List;

import basedialog.DialogMenu;
import basedialog.ItemMenuDialog;
import media.player.video.musicplayer.R;

/**
 * Actions on a lyric file of the browser: delete it, after which the browser re-lists its directory.
 */
public class LyricFileDialog extends ItemMenuDialog {
    private LyricFile lyricFile;

    public static LyricFileDialog newInstance(LyricFile lyricFile) {
        LyricFileDialog dialog = new LyricFileDialog();
        Bundle arguments = new Bundle();
        arguments.putParcelable("file", lyricFile);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public void loadArguments(Bundle arguments) {
        lyricFile = arguments.getParcelable("file");
    }

    @Override
    protected void setupHeader(View headerView, TextView titleText, ImageView actionButton) {
        titleText.setText(lyricFile.getName());
    }

    @Override
    protected List<DialogMenu.MenuItem2> createMenuItems() {
        return Collections.singletonList(DialogMenu.MenuItem2.create(R.string.delete, R.drawable.vector_menu_delete));
    }

    /**
     * Any item means delete, since createMenuItems offers only that one. The host must be an
     * ActivityLrcBrowse for the cast that makes it reload its listing, which happens whatever
     * File.delete returned.
     */
    @Override
    protected void onMenuItemClick(DialogMenu.MenuItem2 item) {
        dismiss();
        new File(lyricFile.getPath()).delete();
        ((ActivityLrcBrowse) activity).reloadDirectory();
    }
}

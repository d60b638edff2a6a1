/*
 * Shows a restore choice for one music entry passed in through the arguments. onCreateView reads
 * the entry and picks the message and buttons from its state. A state other than 1 shows the
 * delete tip and both the delete and restore actions. State 1 shows the hidden tip and no delete
 * button. The first tap on delete or restore sets actionDone and dismisses the dialog. Delete then
 * opens a follow-up dialog from MusicDialogFactory, while restore writes the change on a
 * background thread and then notifies the player.
 */
package music.dialog;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import util.DensityUtil;
import util.DrawableFactory;
import util.PathUtil;
import util.ViewUtil;

import java.io.File;

import media.player.video.musicplayer.R;

import music.dialog.base.BaseSimpleDialog;

import app.common.MusicSetUtil;

import helper.MusicIdCollector;

import thread.BackgroundExecutor;

import data.PlaylistManager;

import player.PlayerManager;

import skin.AdItemStyle;

/**
 * 目录还原弹窗
 */
public class DirectoryRestoreDialog extends BaseSimpleDialog implements View.OnClickListener {
    /**
     * Filled in onCreateView from the "Music" argument; showDeleteDialog and restoreDirectory both
     * read it, so they depend on the view having been created first.
     */
    private Music music;
    /**
     * Shared by the delete and restore branches so that only one of the two actions runs per
     * dialog instance, even if a second tap arrives before the dismissal takes effect.
     */
    private boolean actionDone;

    /**
     * Stores the entry under the key "Music", the same key onCreateView reads back; a dialog built
     * without this factory has no arguments to read.
     */
    public static DirectoryRestoreDialog newInstance(Music music) {
        DirectoryRestoreDialog dialog = new DirectoryRestoreDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("Music", music);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Builds the id collection from this entry plus the activity's current music set, then shows
     * the dialog that MusicDialogFactory creates for type 1.
     */
    private void showDeleteDialog() {
        MusicIdCollector idCollector = new MusicIdCollector()
                .collect(music)
                .setMusicSet(MusicSetUtil.getMusicSet(activity));
        MusicDialogFactory.createDialog(1, idCollector).show(activity.getSupportFragmentManager(), null);
    }

    /**
     * Runs off the main thread and branches on the same state test as onCreateView. For a state
     * other than 1, it sets the state to 1, clears the delete time to 0 and saves the entry
     * through PlaylistManager. For state 1, it builds a MusicSet with id -14, names it after the
     * parent path of the entry and passes it to setHidden with false.
     */
    private void restoreDirectory() {
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                if (music.getState() != 1) {
                    music.setState(1);
                    music.setDeleteTime(0);
                    PlaylistManager.getInstance().updateMusic(music, false);
                } else {
                    MusicSet set = new MusicSet(-14);
                    set.setName(PathUtil.getParentPath(music.getPath()));
                    PlaylistManager.getInstance().setHidden(set, false);
                }
                // Runs after either branch has written its change, so that listeners refresh
                // against the updated data.
                PlayerManager.getInstance().notifyDataChanged();
            }
        });
    }

    /**
     * Returns true only for the two keys handled here. "directoryButton" gets a theme-colour
     * selector with a 0x22FFFFFF pressed colour and a 48dp radius. "dialogClose" tints the icon
     * half-transparent black when the style uses light text, otherwise half-transparent white. Its
     * background is transparent, with the accent colour shown when pressed.
     */
    @Override
    public boolean applySkin(AdItemStyle style, Object key, View view) {
        Drawable drawable;
        if ("directoryButton".equals(key)) {
            int radius = DensityUtil.dp2px(view.getContext(), 48);
            drawable = DrawableFactory.createSelector(style.getThemeColor(), 0x22FFFFFF, radius);
        } else if ("dialogClose".equals(key)) {
            ImageViewCompat.setImageTintList((ImageView) view,
                    ColorStateList.valueOf(style.isLightText() ? 0x80000000 : 0x80FFFFFF));
            drawable = DrawableFactory.createSelector(Color.TRANSPARENT, style.getAccentColor());
        } else {
            return super.applySkin(style, key, view);
        }
        ViewUtil.setBackground(view, drawable);
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each action dismisses the dialog before it starts its follow-up, so the follow-up dialog
        // or the background work runs after this dialog is already closing.
        if (v.getId() == R.id.dialog_directory_delete) {
            if (actionDone) return;
            actionDone = true;
            dismiss();
            showDeleteDialog();
        } else if (v.getId() == R.id.dialog_directory_restore) {
            if (actionDone) return;
            actionDone = true;
            dismiss();
            restoreDirectory();
        } else if (v.getId() == R.id.dialog_close) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments is assumed non-null, so the dialog has to be created through newInstance.
        music = getArguments().getParcelable("Music");
        View view = inflater.inflate(R.layout.dialog_directory_restore, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(new File(music.getPath()).getName());
        TextView message = (TextView) view.findViewById(R.id.dialog_message);
        // The delete button gets its listener only in this branch; for state 1 it is removed from
        // the layout, so a delete click can only arrive for an entry whose state is not 1.
        if (music.getState() != 1) {
            message.setText(R.string.directory_delete_tip);
            view.findViewById(R.id.dialog_directory_delete).setOnClickListener(this);
        } else {
            message.setText(R.string.directory_hidden_tip);
            view.findViewById(R.id.dialog_directory_delete).setVisibility(View.GONE);
        }
        view.findViewById(R.id.dialog_directory_restore).setOnClickListener(this);
        view.findViewById(R.id.dialog_close).setOnClickListener(this);
        return view;
    }
}

/*
 * Shows a per-song action menu for a song passed in through the fragment arguments. The header
 * shows the title and a favorite toggle. Each menu row either opens another screen or dialog,
 * removes the song from the player, or shares it. Every menu click dismisses this dialog before
 * acting.
 */
package music.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.music.activity.ActivityAddToPlayList;
import com.prisario.music.entity.Music;

import helper.MusicIdCollector;

import app.common.ClickUtil;
import app.common.FavoriteAnimator;
import app.common.ShareUtil;

import player.PlayerManager;

import util.ColorUtil;
import util.PermissionUtil;

import skin.AdItemStyle;

import basedialog.DialogMenu;
import basedialog.ItemMenuDialog;

import java.util.ArrayList;
import java.util.List;

import media.player.video.musicplayer.R;

public class MusicItemDialog extends ItemMenuDialog {
    /**
     * Restored from the "music" argument in loadArguments; the header and every menu action read
     * it.
     */
    private Music music;

    /**
     * Packs the song into arguments so the base dialog can restore it through loadArguments.
     */
    public static MusicItemDialog newInstance(Music music) {
        MusicItemDialog dialog = new MusicItemDialog();
        Bundle args = new Bundle();
        args.putParcelable("music", music);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void loadArguments(Bundle arguments) {
        music = arguments.getParcelable("music");
    }

    @Override
    protected void setupHeader(View headerView, TextView titleText, ImageView actionButton) {
        titleText.setText(music.getTitle());
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setContentDescription(getString(R.string.favorite));
        // The selector holds the plain and selected favorite icons, so the selected state chooses
        // which one is drawn; it starts from the song's current favorite flag.
        actionButton.setImageDrawable(ColorUtil.createSelector(headerView.getContext(),
                new int[]{R.drawable.ic_menu_favorite, R.drawable.ic_menu_favorite_selected}));
        actionButton.setSelected(music.isFavorite());
        actionButton.setOnClickListener(view -> toggleFavorite(actionButton, view));
    }

    @Override
    protected List<DialogMenu.MenuItem2> createMenuItems() {
        // The order added here is the order shown. Each item's string resource is also the id that
        // onMenuItemClick switches on.
        List<DialogMenu.MenuItem2> menuItems = new ArrayList<>();
        menuItems.add(DialogMenu.MenuItem2.create(R.string.add_to, R.drawable.ic_menu_add));
        menuItems.add(DialogMenu.MenuItem2.create(R.string.remove, R.drawable.ic_menu_remove));
        menuItems.add(DialogMenu.MenuItem2.create(R.string.share, R.drawable.ic_menu_share));
        menuItems.add(DialogMenu.MenuItem2.create(R.string.dlg_ringtone_2, R.drawable.ic_menu_ringtone));
        menuItems.add(DialogMenu.MenuItem2.create(R.string.delete, R.drawable.ic_menu_delete));
        menuItems.add(DialogMenu.MenuItem2.create(R.string.details, R.drawable.ic_menu_song_detail));
        return menuItems;
    }

    @Override
    protected void onMenuItemClick(DialogMenu.MenuItem2 item) {
        dismiss();
        switch (item.getId()) {
            case R.string.add_to:
                // ClickUtil.isValidClick gates only the add-to action here.
                if (ClickUtil.isValidClick()) {
                    ActivityAddToPlayList.start(activity, music);
                }
                return;
            case R.string.delete:
                // The song is wrapped in a MusicIdCollector result and handed to the factory with
                // a numeric kind; the ringtone case below does the same with another kind.
                MusicDialogFactory.createDialog(1, new MusicIdCollector().collect(music))
                        .show(getDialogFragmentManager(), null);
                return;
            case R.string.dlg_ringtone_2:
                MusicDialogFactory.createDialog(6, new MusicIdCollector().collect(music))
                        .show(getDialogFragmentManager(), null);
                return;
            case R.string.details:
                // Unlike the other dialogs here, the details dialog is shown on the activity's
                // support fragment manager and gets the details string as a title.
                MusicDetailDialog.newInstance(music, activity.getString(R.string.details))
                        .show(activity.getSupportFragmentManager(), null);
                return;
            case R.string.remove:
                PlayerManager.getInstance().removeMusic(music);
                return;
            case R.string.share:
                ShareUtil.shareMusic(activity, music);
                return;
            default:
                return;
        }
    }

    @Override
    public boolean applySkin(AdItemStyle theme, Object tag, View view) {
        // Only ImageView rows tagged "dialogItem" get a color selector tint; other views fall
        // through to the base class.
        if ("dialogItem".equals(tag) && view instanceof ImageView) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createSelectorColor(
                    theme.getDialogItemColor(), -42406));
            return true;
        }
        return super.applySkin(theme, tag, view);
    }

    /**
     * Does nothing unless PermissionUtil allows it. The selected state is read back from the song
     * after toggling, so the icon follows the stored flag rather than simply flipping.
     */
    private void toggleFavorite(ImageView actionButton, View view) {
        if (PermissionUtil.isAllowed()) {
            FavoriteAnimator.getInstance().play(actionButton);
            PlayerManager.getInstance().toggleFavorite(music);
            actionButton.setSelected(music.isFavorite());
        }
    }
}

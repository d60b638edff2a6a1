/*
 * Shows a per-song menu with a header, a list of song actions and a volume row. The volume row
 * keeps a seek bar, a percent label and a mute icon in step with VolumeController. User drags
 * write the volume, and controller updates come back through onRefresh while this dialog is
 * registered as a listener between onViewCreated and onDestroyView. Actions that must read the
 * playlist store run on BackgroundExecutor, and artist and album views then return to the UI
 * thread to open the folder screen.
 */
package music.dialog;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.common.ShareUtil;

import com.prisario.music.activity.ActivityFolderMusic;
import com.prisario.music.activity.ActivityAddToPlayList;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.ArtworkRequest;
import com.prisario.music.view.SeekBar;

import thread.BackgroundExecutor;
import data.PlaylistManager;

import player.PlayerManager;
import player.VolumeController;

import util.ColorUtil;
import util.DensityUtil;
import util.DrawableFactory;
import util.ToastUtil;
import util.ViewUtil;

import helper.MusicIdCollector;

import skin.AdItemStyle;

import basedialog.DialogMenu;
import basedialog.ItemMenuDialog;

import java.util.ArrayList;
import java.util.List;

import media.player.video.musicplayer.R;

public class MusicMenuDialog2 extends ItemMenuDialog implements VolumeController.VolumeListener {
    /**
     * Restored from the "music" argument; the header and all menu actions read it.
     */
    private Music music;
    /**
     * The volume views exist only after addVolumeLayout has inflated the volume row; onRefresh and
     * toggleMute use them.
     */
    private SeekBar volumeSeekBar;
    private TextView volumeText;
    private ImageView volumeIcon;

    public static MusicMenuDialog2 newInstance(Music music) {
        MusicMenuDialog2 dialog = new MusicMenuDialog2();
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
        actionButton.setImageResource(R.drawable.ic_menu_song_detail);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setContentDescription(getString(R.string.details));
        // One listener serves both the detail icon and the title text, so tapping either opens the
        // details dialog.
        View.OnClickListener onClickListener = this::onDetailClick;
        actionButton.setOnClickListener(onClickListener);
        titleText.setOnClickListener(onClickListener);
    }

    @Override
    protected List<DialogMenu.MenuItem2> createMenuItems() {
        // The string resource of each item is also the id onMenuItemClick switches on; list order
        // is display order.
        List<DialogMenu.MenuItem2> menuItems = new ArrayList<>();
        menuItems.add(DialogMenu.MenuItem2.create(R.string.add_to, R.drawable.ic_menu_add));
        menuItems.add(DialogMenu.MenuItem2.create(R.string.dlg_more_view_artist, R.drawable.ic_more_artist));
        menuItems.add(DialogMenu.MenuItem2.create(R.string.dlg_more_view_album, R.drawable.ic_more_album));
        menuItems.add(DialogMenu.MenuItem2.create(R.string.dlg_manage_artwork, R.drawable.ic_menu_artwork));
        menuItems.add(DialogMenu.MenuItem2.create(R.string.dlg_ringtone_2, R.drawable.ic_menu_ringtone));
        menuItems.add(DialogMenu.MenuItem2.create(R.string.hide_music, R.drawable.ic_menu_hide_music));
        menuItems.add(DialogMenu.MenuItem2.create(R.string.dlg_share_music, R.drawable.ic_menu_share));
        menuItems.add(DialogMenu.MenuItem2.create(R.string.delete, R.drawable.ic_menu_delete));
        return menuItems;
    }

    @Override
    protected void addVolumeLayout(LayoutInflater inflater, LinearLayout volumeContainer) {
        // Attaches the row to the container, so the views below are looked up through the
        // container.
        inflater.inflate(R.layout.layout_bottom_menu_volume, volumeContainer, true);
        volumeSeekBar = volumeContainer.findViewById(R.id.dialog_seek_bar);
        volumeText = volumeContainer.findViewById(R.id.dialog_volume_text);
        volumeIcon = volumeContainer.findViewById(R.id.dialog_volume_icon);
        volumeIcon.setImageDrawable(ColorUtil.createSelector(activity,
                new int[]{R.drawable.vector_bottom_menu_volume, R.drawable.vector_bottom_menu_mute}));
        volumeIcon.setOnClickListener(view -> toggleMute(view));
        // The seek bar's range equals the controller's maximum, so progress is counted in the
        // controller's volume steps.
        volumeSeekBar.setMax(VolumeController.getInstance().getMaxVolume());
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Turns off the dialog's sliding while the thumb is dragged and turns it back on
                // on release.
                setSlidingEnabled(false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setSlidingEnabled(true);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags write the volume, as a fraction of max, so setProgress in
                // onRefresh does not feed back into the controller.
                if (fromUser) {
                    VolumeController.getInstance().setVolume((float) progress / volumeSeekBar.getMax());
                }
                // The label runs for every change, including programmatic ones: progress 7 of max
                // 15 gives 0.466 × 100, truncated to 46%.
                int percent = (int) ((progress / (float) seekBar.getMax()) * 100);
                volumeText.setText(percent + "%");
            }
        });
        // Syncs the seek bar and icon with the current volume as soon as the row exists.
        onRefresh();
    }

    @Override
    protected void onMenuItemClick(DialogMenu.MenuItem2 item) {
        // Each action dismisses this dialog before it opens the next screen or dialog.
        dismiss();
        switch (item.getId()) {
            case R.string.add_to:
                ActivityAddToPlayList.start(activity, music);
                break;
            case R.string.delete:
                MusicDialogFactory.createDialog(1, new MusicIdCollector().collect(music))
                        .show(getDialogFragmentManager(), null);
                break;
            case R.string.dlg_manage_artwork:
                ArtworkDialog.newInstance(ArtworkRequest.of(music)).show(getDialogFragmentManager(), null);
                break;
            case R.string.dlg_more_view_album:
                // The album and artist lookups run in the background, and their methods post the
                // result back to the UI thread.
                BackgroundExecutor.execute(this::viewAlbum);
                break;
            case R.string.dlg_more_view_artist:
                BackgroundExecutor.execute(this::viewArtist);
                break;
            case R.string.dlg_ringtone_2:
                MusicDialogFactory.createDialog(6, new MusicIdCollector().collect(music))
                        .show(getDialogFragmentManager(), null);
                break;
            case R.string.dlg_share_music:
                ShareUtil.shareMusic(activity, music);
                break;
            case R.string.hide_music:
                BackgroundExecutor.execute(this::hideMusic);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on BackgroundExecutor: marks the song hidden in the playlist store, drops it from the
     * player, then shows a toast.
     */
    private void hideMusic() {
        PlaylistManager.getInstance().setHidden(music, true);
        PlayerManager.getInstance().removeMusic(music);
        ToastUtil.show(activity, R.string.succeed);
    }

    // Loads the set off the main thread, then opens it on the UI thread
    private void viewAlbum() {
        MusicSet album = PlaylistManager.getInstance().getMusicSet(-5, music.getAlbumId());
        activity.runOnUiThread(() -> openAlbumMusic(album));
    }

    /**
     * Does the same as viewAlbum but looks up the artist's set.
     */
    private void viewArtist() {
        MusicSet artist = PlaylistManager.getInstance().getMusicSet(-4, music.getArtistId());
        activity.runOnUiThread(() -> openArtistMusic(artist));
    }

    private void openArtistMusic(MusicSet musicSet) {
        ActivityFolderMusic.start(activity, musicSet);
    }

    private void openAlbumMusic(MusicSet musicSet) {
        ActivityFolderMusic.start(activity, musicSet);
    }

    /**
     * Dismisses this menu before opening the details dialog on the dialog fragment manager.
     */
    private void onDetailClick(View view) {
        dismiss();
        MusicDetailDialog.newInstance(music)
                .show(getDialogFragmentManager(), null);
    }

    @Override
    public void onRefresh() {
        int currentVolume = Math.round(VolumeController.getInstance().getVolume() * VolumeController.getInstance().getMaxVolume());
        volumeIcon.setSelected(currentVolume == 0);
        if (volumeSeekBar.getProgress() != currentVolume) {
            volumeSeekBar.setProgress(currentVolume);
        }
    }

    private void toggleMute(View view) {
        // Flips the icon's selected state first, then passes that state to the controller as the
        // mute flag.
        volumeIcon.setSelected(!volumeIcon.isSelected());
        VolumeController.getInstance().setMute(volumeIcon.isSelected());
    }

    @Override
    public boolean applySkin(AdItemStyle theme, Object tag, View view) {
        // The volume icon, seek bar, volume text and divider each get their theme colors; any
        // other tag goes to the base class.
        if ("dialogVolumeIcon".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getDialogItemColor()));
            ViewUtil.setBackground(view, DrawableFactory.createSelector(Color.TRANSPARENT, theme.getAccentColor()));
            return true;
        } else if ("dialogSeekBar".equals(tag)) {
            int radius = DensityUtil.dp2px(view.getContext(), 8);
            // The track background color depends on whether the theme is dark; the fill and thumb
            // use the theme's secondary color.
            int bgColor = theme.isDarkTheme() ? 0x29000000 : 0x33FFFFFF;
            ((SeekBar) view).setProgressDrawable(DrawableFactory.createProgressDrawable(
                    bgColor, theme.getSecondaryColor(), radius));
            ((SeekBar) view).setThumbColor(theme.getSecondaryColor());
            return true;
        } else if ("dialogVolumeText".equals(tag)) {
            ((TextView) view).setTextColor(theme.getTextColor());
            return true;
        } else if ("dialogDivider".equals(tag)) {
            view.setBackgroundColor(theme.isDarkTheme() ? 0x0D000000 : 0x0DFFFFFF);
            return true;
        }
        return super.applySkin(theme, tag, view);
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the views go away, so onRefresh is not called on destroyed views.
        VolumeController.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers only after the base has built the view and the volume row exists.
        VolumeController.getInstance().addListener(this);
    }
}

/*
 * Shows a two-item menu for a song's artwork. Choosing opens the system image picker and continues
 * in onActivityResult; removing acts at once. Both paths run the ArtworkRequest on a background
 * thread, then on the UI thread clear Glide's memory cache, ask PlayerManager to refresh the lists
 * and show a toast. Only the song is stored in the arguments, and the request is rebuilt from it
 * in loadArguments.
 */
package music.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prisario.music.model.image.artwork.ArtworkRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import basedialog.DialogMenu;
import basedialog.ItemMenuDialog;
import media.player.video.musicplayer.R;
import player.PlayerManager;
import thread.BackgroundExecutor;
import util.ToastUtil;

/**
 * Replaces a song's album artwork with a picture the user picks, or removes it.
 */
public class ArtworkDialog extends ItemMenuDialog {
    /**
     * This request code is matched in onActivityResult to recognise the picker's result.
     */
    private static final int REQUEST_PICTURE = 1;
    private ArtworkRequest request;

    public static ArtworkDialog newInstance(ArtworkRequest request) {
        ArtworkDialog dialog = new ArtworkDialog();
        Bundle args = new Bundle();
        args.putParcelable("music", request.getMusic());
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void loadArguments(Bundle arguments) {
        request = ArtworkRequest.of(arguments.getParcelable("music"));
    }

    @Override
    protected void setupHeader(View headerView, TextView titleText, ImageView actionButton) {
        titleText.setText(request.getMusic().getTitle());
    }

    @Override
    protected List<DialogMenu.MenuItem2> createMenuItems() {
        List<DialogMenu.MenuItem2> menuItems = new ArrayList<>();
        menuItems.add(DialogMenu.MenuItem2.create(R.string.artwork_choose, R.drawable.ic_menu_artwork));
        menuItems.add(DialogMenu.MenuItem2.create(R.string.artwork_remove, R.drawable.ic_menu_delete));
        return menuItems;
    }

    @Override
    protected void onMenuItemClick(DialogMenu.MenuItem2 item) {
        // Menu items are identified by their string resource id; anything other than choose is
        // treated as remove.
        if (item.getId() == R.string.artwork_choose) {
            // The dialog stays open until the picture comes back.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICTURE);
        } else {
            dismiss();
            BackgroundExecutor.execute(() -> {
                request.remove(activity);
                onArtworkChanged();
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dismissed on every result, including a cancelled pick, because the dialog was kept open
        // while the picker ran.
        dismiss();
        // A cancelled picker, or one that returns no uri, does nothing beyond the dismiss.
        if (requestCode == REQUEST_PICTURE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            BackgroundExecutor.execute(() -> {
                try {
                    request.save(activity, data.getData());
                    onArtworkChanged();
                } catch (IOException e) {
                    // A toast must be shown on the UI thread, so the failure is posted back there.
                    activity.runOnUiThread(() -> ToastUtil.show(activity, R.string.artwork_failed));
                }
            });
        }
    }

    /**
     * Drops the covers Glide holds in memory and has the lists redrawn with the new artwork.
     */
    private void onArtworkChanged() {
        // The whole block is posted to the UI thread, because Glide's clearMemory must run on the
        // main thread.
        activity.runOnUiThread(() -> {
            Glide.get(activity).clearMemory();
            PlayerManager.getInstance().notifyDataChanged();
            ToastUtil.show(activity, R.string.succeed);
        });
    }
}

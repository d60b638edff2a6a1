/*
 * Shows a video's menu_video items as a list dialog titled with the video's name. The menu is
 * inflated into an off-screen MenuBuilder, its titles are copied in order into the dialog, and a
 * tap hands the matching item's id to VideoMenuPopup.onMenuItemClick, so the dialog and the popup
 * run the same actions.
 */
package media.player.video.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.DialogFragment;

import com.prisario.video.entity.Video;

import java.util.List;

import media.player.video.R;
import media.player.video.popup.VideoMenuPopup;

/**
 * A video's menu as a dialog, with the items of VideoMenuPopup.
 */
public class VideoMenuDialog extends DialogFragment {

    /** videos, position and source (3 = the search screen) say where the menu was opened. */
    public static VideoMenuDialog newInstance(List<Video> videos, int position, Video video, int source) {
        VideoMenuDialog dialog = new VideoMenuDialog();
        Bundle args = new Bundle();
        // The video travels in the arguments bundle, so onCreateDialog can read it back when the
        // fragment is recreated.
        args.putParcelable("video", video);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Video video = getArguments().getParcelable("video");
        final Menu menu = new MenuBuilder(getContext());
        getActivity().getMenuInflater().inflate(R.menu.menu_video, menu);
        // Titles keep the menu's order, so the index a tap reports is also the index of its menu
        // item.
        CharSequence[] titles = new CharSequence[menu.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = menu.getItem(i).getTitle();
        }
        return new AlertDialog.Builder(getContext())
                .setTitle(video.getTitle())
                .setItems(titles, (dialog, which) -> VideoMenuPopup.onMenuItemClick(getActivity(), video, menu.getItem(which).getItemId()))
                .create();
    }
}

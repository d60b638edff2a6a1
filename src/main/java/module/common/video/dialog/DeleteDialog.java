/*
 * Asks the user to confirm deleting a list of videos passed as parcelables. On confirm, it runs
 * VideoRepository.delete on a background thread. Back on the UI thread, it clears the selection
 * when the host is an EditActivity.
 */
package module.common.video.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.prisario.video.activity.EditActivity;
import com.prisario.video.entity.Video;

import java.util.ArrayList;

import media.player.video.R;
import module.common.video.core.data.VideoRepository;
import thread.BackgroundExecutor;
import util.UiHandler;

/**
 * Confirms, then deletes the videos' files and rows; the lists reload on MediaStore's change.
 */
public class DeleteDialog extends DialogFragment {

    /**
     * The videos go in the arguments Bundle rather than a field, so a recreated fragment still has
     * them.
     */
    public static void show(FragmentActivity activity, ArrayList<Video> videos) {
        DeleteDialog dialog = new DeleteDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList("videos", videos);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ArrayList<Video> videos = getArguments().getParcelableArrayList("videos");
        // The activity is captured while the dialog is attached, because the background task runs
        // after the dialog is gone, when getActivity() may already return null.
        final FragmentActivity activity = getActivity();
        return new AlertDialog.Builder(activity)
                .setMessage(getString(R.string.delete_videos, videos.size()))
                .setPositiveButton(R.string.delete, (dialog, which) -> BackgroundExecutor.execute(() -> {
                    VideoRepository.getInstance().delete(videos);
                    // The selection is cleared only after the delete has finished, and it is
                    // posted to the UI handler rather than run on the worker.
                    UiHandler.getInstance().post(() -> {
                        if (activity instanceof EditActivity) {
                            ((EditActivity) activity).clearSelection();
                        }
                    });
                }))
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}

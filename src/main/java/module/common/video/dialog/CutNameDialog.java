/*
 * First step of the cut flow: a dialog with one text field filled in from the video's title.
 * Confirming passes the trimmed name to whatever listener CutTaskManager holds at that moment, and
 * that listener moves the flow on.
 */
package module.common.video.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.prisario.video.entity.Video;

import media.player.video.R;
import module.common.video.core.CutTaskManager;

/**
 * Asks for the clip's file name; the name goes to the cut flow's listener.
 */
public class CutNameDialog extends DialogFragment {

    public static CutNameDialog newInstance(Video video) {
        CutNameDialog dialog = new CutNameDialog();
        Bundle args = new Bundle();
        args.putParcelable("video", video);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Video video = getArguments().getParcelable("video");
        final EditText editText = new EditText(getContext());
        editText.setSingleLine();
        // Default is the title, an underscore and the current Unix time in seconds, so cuts of one
        // video made in different seconds get different names.
        editText.setText(video.getTitle() + "_" + System.currentTimeMillis() / 1000);
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.cut_name)
                .setView(editText)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    String name = editText.getText().toString().trim();
                    // A blank name, or no listener, makes the confirm button just close the dialog
                    // without any call.
                    if (name.length() > 0 && CutTaskManager.getInstance().getListener() != null) {
                        CutTaskManager.getInstance().getListener().onCutNamed(name);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}

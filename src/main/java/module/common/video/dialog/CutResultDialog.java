package module.common.video.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.List;

import media.player.video.R;
import module.common.video.core.CutTaskManager;

/**
 * Says where the clip was saved and offers the apps it can be shared with; leaving reports the
 * chosen app (or none) to the cut flow's listener.
 */
public class CutResultDialog extends DialogFragment {

    public static CutResultDialog newInstance(String outputPath) {
        CutResultDialog dialog = new CutResultDialog();
        Bundle args = new Bundle();
        args.putString("path", outputPath);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Not cancelable, so the user leaves only through an app item or the confirm button, each
        // of which reports to the listener.
        setCancelable(false);
        PackageManager packageManager = getContext().getPackageManager();
        // Flag 0 asks for all matching activities; labels[i] and targets[i] share an index, so the
        // tapped item maps straight back to its package.
        final List<ResolveInfo> targets = packageManager.queryIntentActivities(new Intent(Intent.ACTION_SEND).setType("video/*"), 0);
        CharSequence[] labels = new CharSequence[targets.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = targets.get(i).loadLabel(packageManager);
        }
        return new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.cut_saved, getArguments().getString("path")))
                .setItems(labels, (dialog, which) -> finish(targets.get(which).activityInfo.packageName))
                .setPositiveButton(R.string.confirm, (dialog, which) -> finish(null))
                .create();
    }

    private void finish(String packageName) {
        // With no listener registered, the choice is dropped.
        if (CutTaskManager.getInstance().getListener() != null) {
            CutTaskManager.getInstance().getListener().onFinishShare(packageName);
        }
    }
}

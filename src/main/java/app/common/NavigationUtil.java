package app.common;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.prisario.adv.helper.AdvHelper;

import util.PermissionUtil;

import media.player.video.musicplayer.R;

public class NavigationUtil {

    /**
     * Opens the store page of this app, or its web page when no store app is installed.
     */
    public static void rateApp(Context context) {
        String pkg = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    /**
     * Asks before quitting; the action runs only on confirmation.
     */
    public static void confirmQuit(Activity activity, Runnable onConfirm) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.quit_confirm)
                .setPositiveButton(R.string.confirm, (dialog, which) -> onConfirm.run())
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Runs the action when the media library may be read; with requestIfDenied the permissions are
     * asked for while the audio or the video one is missing.
     */
    public static void runIfAllowed(Activity activity, boolean requestIfDenied, Runnable action) {
        if (PermissionUtil.isAllowed()) {
            action.run();
        }
        if (requestIfDenied && !(PermissionUtil.isAllowed() && PermissionUtil.isVideoAllowed())) {
            // From API 33 the videos of the video tab need their own permission.
            String[] permissions = Build.VERSION.SDK_INT >= 33 ? new String[]{"android.permission.READ_MEDIA_AUDIO",
                    "android.permission.READ_MEDIA_VIDEO"} : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(activity, permissions, 1);
        }
    }

    /**
     * The point where a page opening shows an interstitial ad; the ad library's helper shows it.
     */
    public static void onPageOpened(Activity activity, boolean first) {
        AdvHelper.showInterstitial(activity, first);
    }
}

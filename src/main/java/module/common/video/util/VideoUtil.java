/*
 * Holds two static helpers for the video screens. share sends the clip whose path CutTaskManager
 * holds to one chosen app. fitSize scales a video size to fit a container while keeping its aspect
 * ratio.
 */
package module.common.video.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import module.common.video.core.CutTaskManager;

public class VideoUtil {

    /**
     * Sends the last exported clip to the app of the package, through its MediaStore uri.
     */
    public static void share(Activity activity, String packageName) {
        String path = CutTaskManager.getInstance().getOutputPath();
        // The file is looked up by its DATA path to get its row id. Try-with-resources closes the
        // cursor on every exit, including the early return when the path has no MediaStore row.
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=?", new String[]{path}, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("video/*");
            intent.setPackage(packageName);
            intent.putExtra(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
            // The read grant lets the receiving app open the content uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    /** {width, height} of the video scaled to fit inside the container. */
    public static int[] fitSize(int videoWidth, int videoHeight, int containerWidth, int containerHeight) {
        // A zero or negative video size falls back to the full container instead of dividing by
        // it.
        if (videoWidth <= 0 || videoHeight <= 0) {
            return new int[]{containerWidth, containerHeight};
        }
        // The smaller ratio keeps both sides inside the container. For example, 1920x1080 in
        // 1080x1920 gives min(0.5625, 1.78) = 0.5625, so the result is 1080x608 (607.5 rounded).
        float scale = Math.min((float) containerWidth / videoWidth, (float) containerHeight / videoHeight);
        return new int[]{Math.round(videoWidth * scale), Math.round(videoHeight * scale)};
    }
}

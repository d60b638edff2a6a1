/*
 * Makes a track the phone's default ringtone. On Android 6 and later without permission to write
 * system settings, setAsRingtone saves the track id and opens the system settings screen for this
 * app, and the ringtone is set only when handleRingtoneRequest later finds the permission granted.
 * Otherwise it is set at once. The MediaStore update and the ringtone change run on
 * BackgroundExecutor, with a toast reporting success or failure.
 */
package app.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import com.prisario.music.entity.Music;

import util.AnimationSettings;
import util.AppContext;
import util.AppLog;
import util.ToastUtil;

import media.player.video.musicplayer.R;

import thread.BackgroundExecutor;

public class RingtoneHelper {
    // Id of the music waiting for the write-settings permission before it is set as ringtone.
    private static int pendingRingtoneId;

    @SuppressLint("NewApi")
    public static void setAsRingtone(Activity activity, Music music) {
        // Without write permission the id is saved first, so the request can be finished after the
        // user returns from the settings screen.
        if (AnimationSettings.isMarshmallowOrLater() && !Settings.System.canWrite(activity)) {
            try {
                pendingRingtoneId = music.getId();
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivityForResult(intent, 19263);
            } catch (Exception e) {
                if (AppLog.debug) {
                    e.printStackTrace();
                }
                // If the settings screen cannot be opened, the pending id is dropped and the
                // failure is shown right away.
                pendingRingtoneId = 0;
                ToastUtil.show(activity, R.string.dlg_ringtone_failed);
            }
        } else {
            RingtoneHelper.setRingtone(music.getId());
        }

    }

    private static void setRingtone(final int ringtoneId) {
        // Cleared before the work starts, so a later handleRingtoneRequest does not repeat this
        // request.
        pendingRingtoneId = 0;
        final Context context = AppContext.getInstance().getApplication();
        if (context == null) {
            return;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    // Marks the track's MediaStore row as a ringtone before pointing the default
                    // ringtone at its content URI.
                    context.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, "_id=?", new String[]{String.valueOf(ringtoneId)});
                    Uri newUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(ringtoneId));
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
                    ToastUtil.show(context, R.string.dlg_ringtone_success);
                } catch (Exception e) {
                    if (AppLog.debug) {
                        e.printStackTrace();
                    }
                    ToastUtil.show(context, R.string.dlg_ringtone_failed);
                }

            }
        });
    }

    @SuppressLint("NewApi")
    public static void handleRingtoneRequest() {
        if (AppLog.debug) {
            Log.i("RingtoneHelper", "handleRingtoneRequest");
        }
        Application context = AppContext.getInstance().getApplication();
        // Acts only if a request is pending and the permission is now granted; otherwise the
        // pending id stays, so a later call can still complete it.
        if (pendingRingtoneId != 0 && AnimationSettings.isMarshmallowOrLater() && context != null && Settings.System.canWrite(context)) {
            setRingtone(pendingRingtoneId);
        }
    }


}

/*
 * Sends a song to other apps through the system share chooser.
 */
package app.common;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.MediaStore;

import com.prisario.music.entity.Music;

import media.player.video.musicplayer.R;

public class ShareUtil {

    /**
     * Shares the song's audio through its MediaStore uri, which other apps may read.
     */
    public static void shareMusic(Activity activity, Music music) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        // The stream uri is the external audio collection with the song's id appended, so getId
        // must be the MediaStore row id. An id of 42 gives the collection uri followed by /42.
        intent.putExtra(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music.getId()));
        intent.putExtra(Intent.EXTRA_SUBJECT, music.getTitle());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }
}

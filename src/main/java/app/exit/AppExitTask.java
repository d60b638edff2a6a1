/*
 * An AsyncTask that pauses playback and captures the queue on the main thread, then saves the
 * queue in the background. It then finishes every player listener that is an Activity.
 */
package app.exit;

import android.app.Activity;
import android.os.AsyncTask;

import com.prisario.music.entity.Music;

import data.PlaylistManager;

import java.util.List;

import player.PlayerManager;
import player.PlayerStateListener;

/**
 * Exits the program: stops playback, stores the queue, then closes every open screen.
 */
public class AppExitTask extends AsyncTask<Void, Void, Void> {
    private List<Music> queue;

    @Override
    protected void onPreExecute() {
        PlayerManager.getInstance().pause();
        // The queue is read here, before doInBackground, so the list saved is the one at the
        // moment of exit.
        queue = PlayerManager.getInstance().getMusicList();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        PlaylistManager.getInstance().saveMusicList(queue, -9);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        for (PlayerStateListener listener : PlayerManager.getInstance().getListeners()) {
            if (listener instanceof Activity) {
                ((Activity) listener).finish();
            }
        }
    }
}

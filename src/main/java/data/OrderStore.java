package data;

import com.prisario.music.entity.Music;

import java.util.ArrayList;

import thread.BackgroundExecutor;

/**
 * Saves a set's song order off the UI thread. A drag saves on every step, so only the newest
 * order still waiting is written.
 */
public class OrderStore {
    private ArrayList<Music> pending;
    private int pendingSetId;

    public void saveOrder(ArrayList<Music> musics, int setId) {
        boolean idle;
        synchronized (this) {
            idle = pending == null;
            pending = musics;
            pendingSetId = setId;
        }
        if (idle) {
            BackgroundExecutor.execute(this::save);
        }
    }

    private void save() {
        ArrayList<Music> musics;
        int setId;
        synchronized (this) {
            musics = pending;
            setId = pendingSetId;
            pending = null;
        }
        PlaylistManager.getInstance().saveMusicList(musics, setId);
    }
}

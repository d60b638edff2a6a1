/*
 * Lists backup files from a backup folder under the app's external files directory and restores
 * them into the playlists. A backup is a JSON array of objects, each with an id, a name and a
 * musics array of file paths. restore matches those paths against the current library and adds the
 * found songs to the matching or newly created playlist.
 */
package backup;

import android.content.Context;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import data.PlaylistManager;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import util.AppContext;
import util.AppLog;

/**
 * Backup files of the playlists (favourites included): each playlist's name and its songs by
 * path, so a restore finds the songs again after a new scan.
 */
public class BackupManager {

    private static File getBackupDir() {
        return new File(AppContext.getInstance().getApplication().getExternalFilesDir(null), "backup");
    }

    /**
     * The backup files, newest first.
     */
    public static List<File> getBackupFiles() {
        File[] files = getBackupDir().listFiles();
        // listFiles gives null when the folder is missing or unreadable, and that becomes an empty
        // list.
        List<File> list = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        Collections.sort(list, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return list;
    }

    /**
     * Adds the backed-up songs back to their playlists, creating those that no longer exist.
     */
    public static boolean restore(Context context, File backupFile) {
        try {
            byte[] bytes = new byte[(int) backupFile.length()];
            try (FileInputStream in = new FileInputStream(backupFile)) {
                in.read(bytes);
            }
            // The whole file is decoded as UTF-8 text before parsing.
            JSONArray playlists = new JSONArray(new String(bytes, StandardCharsets.UTF_8));
            PlaylistManager manager = PlaylistManager.getInstance();
            // Songs from getMusicList(-1), keyed by path; a later song with the same path replaces
            // an earlier one.
            Map<String, Music> musicByPath = new HashMap<>();
            for (Music music : manager.getMusicList(-1)) {
                musicByPath.put(music.getPath(), music);
            }
            List<MusicSet> existing = manager.getPlaylists(true);
            for (int i = 0; i < playlists.length(); i++) {
                JSONObject object = playlists.getJSONObject(i);
                // An entry with id 1 goes to the set with id 1. Any other entry takes the first
                // existing playlist with an id above 1 and the same name, or a newly created one.
                MusicSet set = object.getInt("id") == 1 ? new MusicSet(1) : null;
                for (MusicSet playlist : existing) {
                    if (set == null && playlist.getId() > 1 && playlist.getName().equals(object.getString("name"))) {
                        set = playlist;
                    }
                }
                if (set == null) {
                    set = manager.createPlaylist(object.getString("name"));
                }
                List<Music> musics = new ArrayList<>();
                JSONArray paths = object.getJSONArray("musics");
                for (int j = 0; j < paths.length(); j++) {
                    // Paths with no song in the library are skipped, so an entry may add nothing.
                    Music music = musicByPath.get(paths.getString(j));
                    if (music != null) {
                        musics.add(music);
                    }
                }
                manager.addMusicsToSets(musics, Collections.singletonList(set));
            }
            return true;
        } catch (Exception e) {
            AppLog.error("BackupManager", e);
            return false;
        }
    }
}

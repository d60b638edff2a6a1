/*
 * Helpers around MusicSet: factory methods build the fixed built-in sets, each with its own
 * negative or small id and a localized name; formatters turn song, track, album and folder counts
 * into localized plural text; and toJson and fromJson convert a set to and from a JSON string
 * using the same field names. Localized strings are read from the Application held by AppContext,
 * so these methods need it to be available. getMusicSet returns the set PlaylistManager reports as
 * current.
 */
package app.common;

import android.app.Application;
import android.content.Context;

import com.prisario.music.entity.MusicSet;

import data.PlaylistManager;

import model.MusicSetStats;

import util.AppContext;
import util.AppLog;
import util.StringUtil;

import java.io.File;

import media.player.video.musicplayer.R;

import org.json.JSONObject;

public class MusicSetUtil {
    private static String formatAlbumCount(int count) {
        Application context = AppContext.getInstance().getApplication();
        return count + " " + context.getResources().getQuantityString(R.plurals.plurals_album, count);
    }

    /**
     * Prefers the number of playable songs; only when that is zero or less does it describe the
     * set by its folder item count instead.
     */
    public static String formatSetCount(MusicSetStats stats) {
        int playableCount = stats.getMusicCount();
        if (playableCount > 0) {
            return formatSongCount(playableCount);
        }
        int folderCount = stats.getFolderItemCount();
        Application context = AppContext.getInstance().getApplication();
        return folderCount + " " + context.getResources().getQuantityString(R.plurals.plurals_folder_item, folderCount);
    }

    public static MusicSet createMusicDirectorySet(Context context) {
        return new MusicSet(-16, context.getString(R.string.music_directory), 0);
    }

    public static MusicSet createFavoriteSet(Context context) {
        return new MusicSet(1, context.getString(R.string.my_favorite), 0);
    }

    public static MusicSet createHiddenFoldersSet(Context context) {
        return new MusicSet(-14, context.getString(R.string.hidden_folders), 0);
    }

    public static MusicSet createTracksSet(Context context) {
        return new MusicSet(-1, context.getString(R.string.tracks), 0);
    }

    public static MusicSet createMostPlayedSet(Context context) {
        return new MusicSet(-11, context.getString(R.string.most_play), 0);
    }

    public static String formatTrackCountLabel(int count) {
        return formatTrackCountText(count);
    }

    /**
     * Sets with id -4 get the album count in front, giving "<albums> | <tracks>"; every other id
     * gets the track count alone.
     */
    public static String formatSetDescription(MusicSet set) {
        String tracks = formatTrackCountLabel(set.getMusicCount());
        if (set.getId() == -4) {
            return formatAlbumCount(set.getAlbumCount()) + " | " + tracks;
        }
        return tracks;
    }

    /**
     * For id -6 the stored name is a path and only its last segment is shown, so
     * "/storage/Music/Rock" displays as "Rock".
     */
    public static String getSetDisplayName(MusicSet set) {
        if (set.getId() == -6) {
            return new File(set.getName()).getName();
        }
        return set.getName();
    }

    /**
     * Reads the keys written by toJson; missing keys fall back to defaults (empty name, null
     * description and net path, zeros). Malformed JSON is logged and gives null, so callers must
     * handle a null set.
     */
    public static MusicSet fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            MusicSet set = new MusicSet(object.optInt("id"));
            set.setName(object.optString("name", ""));
            set.setDescription(object.optString("des", null));
            set.setAlbumId(object.optLong("album_id", 0));
            set.setAlbumNetPath(object.optString("album_net_path", null));
            set.setMusicCount(object.optInt("music_count", 0));
            set.setAlbumCount(object.optInt("album_count", 0));
            return set;
        } catch (Exception e) {
            AppLog.error("MusicSetUtil", e);
            return null;
        }
    }

    /**
     * The set being browsed, or all tracks before any was opened.
     */
    public static MusicSet getMusicSet(Context context) {
        MusicSet set = PlaylistManager.getInstance().getCurrentMusicSet();
        return set != null ? set : createTracksSet(context);
    }

    public static MusicSet createRecentAddSet(Context context) {
        return new MusicSet(-3, context.getString(R.string.recent_add), 0);
    }

    public static MusicSet createRecentPlaySet(Context context) {
        return new MusicSet(-2, context.getString(R.string.recent_play), 0);
    }

    public static String formatSongCount(int count) {
        Application context = AppContext.getInstance().getApplication();
        return count + " " + context.getResources().getQuantityString(R.plurals.plurals_song, count);
    }

    public static String formatTrackCountText(int count) {
        Application context = AppContext.getInstance().getApplication();
        return count + " " + context.getResources().getQuantityString(R.plurals.plurals_track, count);
    }

    public static boolean isSpecialSet(MusicSet set) {
        return set.getId() == -5 || set.getId() == -4 || set.getId() == -8;
    }

    /**
     * Treats a zero-length old path as unset: it counts as changed only when the new path has
     * length. Otherwise it compares exactly, so a non-empty old path against a null new path
     * counts as changed.
     */
    public static boolean isPathChanged(String oldPath, String newPath) {
        int oldLen = StringUtil.length(oldPath);
        int newLen = StringUtil.length(newPath);
        if (oldLen == 0) {
            return newLen != 0;
        }
        return !oldPath.equals(newPath);
    }

    /**
     * org.json drops a key whose value is null, so a null description or net path is left out and
     * fromJson reads it back as null; any failure is logged and gives null.
     */
    public static String toJson(MusicSet set) {
        try {
            JSONObject object = new JSONObject();
            object.put("id", set.getId());
            object.put("name", set.getName());
            object.put("des", set.getDescription());
            object.put("album_id", set.getAlbumId());
            object.put("album_net_path", set.getAlbumNetPath());
            object.put("music_count", set.getMusicCount());
            object.put("album_count", set.getAlbumCount());
            return object.toString();
        } catch (Exception e) {
            AppLog.error("MusicSetUtil", e);
            return null;
        }
    }
}

/*
 * getInstance builds one SQLiteOpenHelper on the application context, and onCreate lays out four
 * tables: songs, playlists, the playlist_music links and hidden folder paths. playlist_music ties
 * any set id to songs with a sort position, so favourites (1), user playlists and the saved queue
 * (-9) all share it. The built-in lists with other negative ids are computed queries chosen in
 * getMusicList. Song reads go through queryMusic and set reads through querySets, and most of them
 * apply the VISIBLE filter. Besides the instance, currentMusicSet is the only in-memory state.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.MediaStore;

import app.common.MusicPreferences;
import app.common.MusicSetUtil;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import util.AppContext;

/**
 * The music library: the program's SQLite database of the device's songs (filled from MediaStore
 * by scanMusic), the user's playlists, favourites (set 1), hidden folders and songs, play counts,
 * lyric data and the saved play queue (set -9). Every call blocks: callers run it on a worker.
 */
public class PlaylistManager extends SQLiteOpenHelper {
    /**
     * Shared visibility rule: state 1, song not hidden, folder not in hidden_folder. The
     * hidden-folder (-14) and hidden-song (-18) lists leave it out so they can show what it
     * excludes.
     */
    private static final String VISIBLE = "m.state=1 AND m.hidden=0 AND m.folder NOT IN (SELECT path FROM hidden_folder)";
    /**
     * Prefix of every song query; favorite is 1 when the song has a row in set 1 and 0 otherwise,
     * worked out per row.
     */
    private static final String SELECT_MUSIC = "SELECT m.*, EXISTS(SELECT 1 FROM playlist_music f WHERE f.set_id=1 AND f.music_id=m._id) AS favorite FROM music m ";
    /**
     * Allowed sort columns: sortOrder falls back to title for any other preference value, so only
     * these names are ever spliced into the SQL.
     */
    private static final String[] SORT_COLUMNS = {"title", "artist", "album", "date", "track", "duration", "size"};
    private static PlaylistManager instance;
    /**
     * Held in memory only; null until setCurrentMusicSet runs.
     */
    private MusicSet currentMusicSet;

    private PlaylistManager(Context context) {
        // onCreate runs only for a new database file; an existing file already at version 1 goes
        // through neither onCreate nor onUpgrade.
        super(context, "music.db", null, 1);
    }

    public static synchronized PlaylistManager getInstance() {
        if (instance == null) {
            instance = new PlaylistManager(AppContext.getInstance().getApplication());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is MediaStore's audio id rather than a generated one, so a rescan updates the same
        // row. scanMusic never writes state, hidden, the play counters or the lyric columns, so
        // those survive rescans.
        db.execSQL("CREATE TABLE music (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, album TEXT, album_id INTEGER, artist_id INTEGER, path TEXT, folder TEXT, duration INTEGER, size INTEGER, date INTEGER, track INTEGER, state INTEGER DEFAULT 1, delete_time INTEGER DEFAULT 0, hidden INTEGER DEFAULT 0, play_count INTEGER DEFAULT 0, play_time INTEGER DEFAULT 0, lyric_path TEXT, lyric_offset INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE playlist (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, sort INTEGER)");
        // The (set_id, music_id) key lets a song appear only once per set; addMusicsToSets relies
        // on it to skip duplicates.
        db.execSQL("CREATE TABLE playlist_music (set_id INTEGER, music_id INTEGER, sort INTEGER, PRIMARY KEY (set_id, music_id))");
        db.execSQL("CREATE TABLE hidden_folder (path TEXT PRIMARY KEY)");
        // Row 1 is the favourites set, so user playlists get ids above 1.
        db.execSQL("INSERT INTO playlist (_id, name, sort) VALUES (1, 'favorite', 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Reads the device's audio from MediaStore into the library, skipping what the scan-filter
     * preferences exclude (ringtones, short or small files), and drops songs no longer there.
     * Returns the number of songs kept.
     */
    public int scanMusic() {
        MusicPreferences preferences = MusicPreferences.getInstance();
        // A threshold of 0 lets every file through.
        int minDuration = preferences.isExcludeMusicByDuration() ? preferences.getExcludeMusicDuration() : 0;
        long minSize = preferences.isExcludeMusicBySize() ? preferences.getExcludeMusicSize() : 0;
        boolean excludeRingtone = preferences.isExcludeRingtone();
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST_ID,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.TRACK, MediaStore.Audio.Media.IS_RINGTONE,
                MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_ALARM};
        // MediaStore ids kept by this scan. The return value is their count, and every library row
        // outside them is purged below.
        Set<Integer> ids = new HashSet<>();
        SQLiteDatabase db = getWritableDatabase();
        // The upserts and the purge share one transaction, so an exception rolls the library back
        // to its previous state.
        db.beginTransaction();
        try (Cursor cursor = AppContext.getInstance().getApplication().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                // Indexes follow the projection: 11 to 13 are the ringtone, notification and alarm
                // flags, 7 is the duration and 8 the size. Any one flag marks a ringtone.
                boolean ringtone = cursor.getInt(11) != 0 || cursor.getInt(12) != 0 || cursor.getInt(13) != 0;
                // With minDuration 30000, a track of duration 20000 is skipped and its id is not
                // kept, so a row stored for it earlier is deleted in the purge.
                if ((excludeRingtone && ringtone) || cursor.getInt(7) < minDuration || cursor.getLong(8) < minSize) {
                    continue;
                }
                String path = cursor.getString(6);
                ContentValues values = new ContentValues();
                values.put("title", cursor.getString(1));
                values.put("artist", cursor.getString(2));
                values.put("album", cursor.getString(3));
                values.put("album_id", cursor.getLong(4));
                values.put("artist_id", cursor.getLong(5));
                values.put("path", path);
                // The parent directory, matched by the folder sets, the -6 and -14 lists and the
                // hidden_folder paths.
                values.put("folder", new File(path).getParent());
                values.put("duration", cursor.getInt(7));
                values.put("size", cursor.getLong(8));
                values.put("date", cursor.getLong(9));
                values.put("track", cursor.getInt(10));
                int id = cursor.getInt(0);
                ids.add(id);
                // Update first and insert only when no row matched, so an existing row keeps its
                // own columns.
                if (db.update("music", values, "_id=?", args(id)) == 0) {
                    values.put("_id", id);
                    db.insert("music", null, values);
                }
            }
            // Rows for songs gone from MediaStore or now filtered out are removed, along with
            // their links in every set.
            for (int id : queryIds(db)) {
                if (!ids.contains(id)) {
                    db.delete("music", "_id=?", args(id));
                    db.delete("playlist_music", "music_id=?", args(id));
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return ids.size();
    }

    private static List<Integer> queryIds(SQLiteDatabase db) {
        List<Integer> ids = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT _id FROM music", null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
            }
        }
        return ids;
    }

    public List<Music> getMusicList(int setId) {
        return getMusicList(new MusicSet(setId));
    }

    public ArrayList<Music> getMusicList(MusicSet set) {
        int id = set.getId();
        // Only -2, -3 and -11 use it. A limit index past the fixed options yields the stored
        // value, -1 by default, which SQLite's LIMIT takes as no limit.
        String limit = String.valueOf(PlaylistLimit.getLimit());
        // Built-in ids: -1 is all visible songs, -2 played songs by last play time, -3 songs by
        // date added, -4 one artist, -5 one album, -6 one folder, -11 songs by play count, -14 a
        // hidden folder's songs and -18 the hidden songs.
        switch (id) {
            case -1:
                return queryMusic("WHERE " + VISIBLE + sortOrder(id));
            case -2:
                return queryMusic("WHERE " + VISIBLE + " AND m.play_time>0 ORDER BY m.play_time DESC LIMIT ?", limit);
            case -3:
                return queryMusic("WHERE " + VISIBLE + " ORDER BY m.date DESC LIMIT ?", limit);
            case -4:
                // Artist and folder sets carry the artist name or folder path as their name; album
                // sets match on their album id.
                return queryMusic("WHERE " + VISIBLE + " AND m.artist=?" + sortOrder(id), set.getName());
            case -5:
                return queryMusic("WHERE " + VISIBLE + " AND m.album_id=?" + sortOrder(id), String.valueOf(set.getAlbumId()));
            case -6:
                return queryMusic("WHERE " + VISIBLE + " AND m.folder=?" + sortOrder(id), set.getName());
            case -11:
                return queryMusic("WHERE " + VISIBLE + " AND m.play_count>0 ORDER BY m.play_count DESC LIMIT ?", limit);
            case -14:
                // -14 skips VISIBLE, so it also shows songs that are hidden on their own, as long
                // as their state is 1.
                return queryMusic("WHERE m.state=1 AND m.folder=? ORDER BY m.title COLLATE NOCASE", set.getName());
            case -18:
                return queryMusic("WHERE m.state=1 AND m.hidden=1 ORDER BY m.title COLLATE NOCASE");
            default:
                // Any other id, including favourites (1) and the queue (-9), is read from the
                // links in their stored sort order.
                return queryMusic("JOIN playlist_music p ON p.music_id=m._id WHERE p.set_id=? AND " + VISIBLE
                        + " ORDER BY p.sort", String.valueOf(id));
        }
    }

    /**
     * Builds the ORDER BY from the set's sort preferences: style "artist" with reverse on gives "
     * ORDER BY m.artist COLLATE NOCASE DESC", and an unknown style gives title.
     */
    private static String sortOrder(int setId) {
        MusicPreferences preferences = MusicPreferences.getInstance();
        String style = preferences.getSortStyle(setId);
        String column = "title";
        for (String sortColumn : SORT_COLUMNS) {
            if (sortColumn.equals(style)) {
                column = sortColumn;
            }
        }
        return " ORDER BY m." + column + " COLLATE NOCASE" + (preferences.isSortReverse(setId) ? " DESC" : "");
    }

    private ArrayList<Music> queryMusic(String where, String... args) {
        ArrayList<Music> musics = new ArrayList<>();
        // Columns are found by name, so any query starting with SELECT_MUSIC can be read here,
        // including the join with playlist_music.
        try (Cursor cursor = getReadableDatabase().rawQuery(SELECT_MUSIC + where, args)) {
            while (cursor.moveToNext()) {
                Music music = new Music();
                music.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
                music.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                music.setArtist(cursor.getString(cursor.getColumnIndexOrThrow("artist")));
                music.setAlbum(cursor.getString(cursor.getColumnIndexOrThrow("album")));
                music.setAlbumId(cursor.getLong(cursor.getColumnIndexOrThrow("album_id")));
                music.setArtistId(cursor.getLong(cursor.getColumnIndexOrThrow("artist_id")));
                music.setPath(cursor.getString(cursor.getColumnIndexOrThrow("path")));
                music.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow("duration")));
                music.setSize(cursor.getLong(cursor.getColumnIndexOrThrow("size")));
                music.setDateAdded(cursor.getLong(cursor.getColumnIndexOrThrow("date")));
                music.setTrack(cursor.getInt(cursor.getColumnIndexOrThrow("track")));
                music.setState(cursor.getInt(cursor.getColumnIndexOrThrow("state")));
                music.setDeleteTime(cursor.getLong(cursor.getColumnIndexOrThrow("delete_time")));
                music.setLyricPath(cursor.getString(cursor.getColumnIndexOrThrow("lyric_path")));
                music.setOffset(cursor.getInt(cursor.getColumnIndexOrThrow("lyric_offset")));
                music.setFavorite(cursor.getInt(cursor.getColumnIndexOrThrow("favorite")));
                musics.add(music);
            }
        }
        return musics;
    }

    /**
     * The artist (-4), album (-5), folder (-6) or hidden-folder (-14) sets, with their counts.
     * The list is a fresh one that callers may add to.
     */
    public ArrayList<MusicSet> getMusicSets(int setType) {
        if (setType == -14) {
            // Hidden folders come from hidden_folder itself, counting their songs with state 1
            // whatever the hidden flags. The 0, 0 and NULL fill the album count, album id and
            // description slots that querySets reads.
            return querySets(-14, "SELECT h.path, (SELECT COUNT(*) FROM music m WHERE m.state=1 AND m.folder=h.path), 0, 0, NULL FROM hidden_folder h ORDER BY h.path");
        }
        return querySets(setType, groupQuery(setType, ""));
    }

    /**
     * The albums of one artist.
     */
    public ArrayList<MusicSet> getSubSets(String artist) {
        return querySets(-5, groupQuery(-5, " AND m.artist=?"), artist);
    }

    /**
     * The album (-5) or artist (-4) set with the given album or artist id, or null.
     */
    public MusicSet getMusicSet(int setType, long id) {
        // Filters on album_id for -5 and on artist_id for any other type, then takes the first
        // row.
        List<MusicSet> sets = querySets(setType, groupQuery(setType, setType == -5 ? " AND m.album_id=?" : " AND m.artist_id=?"), String.valueOf(id));
        return sets.isEmpty() ? null : sets.get(0);
    }

    /**
     * Groups visible songs by artist (-4), album id (-5) or folder (any other type). It selects
     * the name, song count, distinct album count, largest album id and largest artist name; albums
     * are named by m.album but grouped by id. An artist with 12 songs over 3 albums yields counts
     * 12 and 3.
     */
    private static String groupQuery(int setType, String filter) {
        String group = setType == -4 ? "m.artist" : setType == -5 ? "m.album_id" : "m.folder";
        String name = setType == -5 ? "m.album" : group;
        return "SELECT " + name + ", COUNT(*), COUNT(DISTINCT m.album_id), MAX(m.album_id), MAX(m.artist) FROM music m WHERE "
                + VISIBLE + filter + " GROUP BY " + group + " ORDER BY " + name + " COLLATE NOCASE";
    }

    private ArrayList<MusicSet> querySets(int setType, String sql, String... args) {
        ArrayList<MusicSet> sets = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                // Columns are read by position, so every query passed here has to select name,
                // song count, album count, album id and description in that order.
                MusicSet set = new MusicSet(setType, cursor.getString(0), cursor.getInt(1));
                set.setAlbumCount(cursor.getInt(2));
                set.setAlbumId(cursor.getLong(3));
                set.setDescription(cursor.getString(4));
                sets.add(set);
            }
        }
        return sets;
    }

    /**
     * The user playlists in their sort order (favourites, set 1, when asked for: sort 0 puts it first until moved).
     */
    public ArrayList<MusicSet> getPlaylists(boolean withFavorite) {
        ArrayList<MusicSet> sets = new ArrayList<>();
        // _id>=1 takes in favourites and _id>=2 leaves it out; equal sort values fall back to id
        // order.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT _id, name, sort FROM playlist WHERE _id>=? ORDER BY sort, _id",
                args(withFavorite ? 1 : 2))) {
            while (cursor.moveToNext()) {
                // Favourites are built by MusicSetUtil rather than from the stored 'favorite'
                // name.
                MusicSet set = cursor.getInt(0) == 1 ? MusicSetUtil.createFavoriteSet(AppContext.getInstance().getApplication())
                        : new MusicSet(cursor.getInt(0), cursor.getString(1), 0);
                set.setSort(cursor.getInt(2));
                // Each playlist runs its own song query here to get its count and cover.
                updateMusicSet(set);
                sets.add(set);
            }
        }
        return sets;
    }

    /**
     * Fills in the set's song count and the album id of its first song (its cover).
     */
    public void updateMusicSet(MusicSet set) {
        List<Music> musics = getMusicList(set);
        set.setMusicCount(musics.size());
        // The cover comes from the first song in the set's order; an empty set gets 0.
        set.setAlbumId(musics.isEmpty() ? 0 : musics.get(0).getAlbumId());
    }

    /**
     * Remembers the set being browsed, with its counts filled in.
     */
    public void setCurrentMusicSet(MusicSet set) {
        updateMusicSet(set);
        currentMusicSet = set;
    }

    public MusicSet getCurrentMusicSet() {
        return currentMusicSet;
    }

    public MusicSet createPlaylist(String name) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        // New playlists sort after all others: with only favourites at sort 0, the first one gets
        // 1. On success the returned id is the AUTOINCREMENT row id, which is above the
        // favourites' 1.
        values.put("sort", maxSort(db, "SELECT MAX(sort) FROM playlist", null) + 1);
        return new MusicSet((int) db.insert("playlist", null, values), name, 0);
    }

    public void renamePlaylist(MusicSet set, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        getWritableDatabase().update("playlist", values, "_id=?", args(set.getId()));
        set.setName(name);
    }

    public void deletePlaylist(MusicSet set) {
        getWritableDatabase().delete("playlist", "_id=?", args(set.getId()));
        // The set's links are deleted too, so no songs stay attached to the removed id.
        getWritableDatabase().delete("playlist_music", "set_id=?", args(set.getId()));
    }

    /**
     * Stores each set's sort value; built-in sets in the list have no row and are left alone.
     */
    public void updatePlaylistSort(List<MusicSet> sets) {
        SQLiteDatabase db = getWritableDatabase();
        for (MusicSet set : sets) {
            ContentValues values = new ContentValues();
            values.put("sort", set.getSort());
            db.update("playlist", values, "_id=?", args(set.getId()));
        }
    }

    /**
     * Appends the songs to each set; returns false when every song was already there.
     */
    public boolean addMusicsToSets(List<Music> musics, List<MusicSet> sets) {
        SQLiteDatabase db = getWritableDatabase();
        boolean added = false;
        for (MusicSet set : sets) {
            // MAX over no rows is NULL, which maxSort reads as 0, so the first song gets sort 1. A
            // set whose highest sort is 5 receives two new songs as 6 and 7.
            int sort = maxSort(db, "SELECT MAX(sort) FROM playlist_music WHERE set_id=?", args(set.getId()));
            for (Music music : musics) {
                ContentValues values = new ContentValues();
                values.put("set_id", set.getId());
                values.put("music_id", music.getId());
                values.put("sort", ++sort);
                // insertWithOnConflict returns -1 for an ignored duplicate. That song still uses
                // up a sort number, and added stays false unless another insert succeeds.
                added |= db.insertWithOnConflict("playlist_music", null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
            }
        }
        return added;
    }

    public void removeMusicsFromSet(List<Music> musics, MusicSet set) {
        for (Music music : musics) {
            getWritableDatabase().delete("playlist_music", "set_id=? AND music_id=?", new String[]{String.valueOf(set.getId()), String.valueOf(music.getId())});
        }
    }

    /**
     * Replaces the songs of a set (the play queue -9) with the list, in its order.
     */
    public void saveMusicList(List<Music> musics, int setId) {
        SQLiteDatabase db = getWritableDatabase();
        // Delete and refill share one transaction, so the set is never left half written;
        // addMusicsToSets gets the same database object from the helper and writes inside it.
        db.beginTransaction();
        try {
            db.delete("playlist_music", "set_id=?", args(setId));
            // With the set just emptied, sort numbers restart at 1 in the list's order, and a song
            // listed twice keeps only its first position.
            addMusicsToSets(musics, Collections.singletonList(new MusicSet(setId)));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static int maxSort(SQLiteDatabase db, String sql, String[] args) {
        try (Cursor cursor = db.rawQuery(sql, args)) {
            // getInt reads a NULL MAX as 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    public void setHidden(Music music, boolean hidden) {
        updateMusicColumn(music.getId(), "hidden", hidden ? 1 : 0);
    }

    /**
     * Hides or shows the folder whose path is the set's name.
     */
    public void setHidden(MusicSet set, boolean hidden) {
        if (hidden) {
            ContentValues values = new ContentValues();
            values.put("path", set.getName());
            // Ignoring the conflict makes hiding an already hidden folder do nothing.
            getWritableDatabase().insertWithOnConflict("hidden_folder", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } else {
            getWritableDatabase().delete("hidden_folder", "path=?", new String[]{set.getName()});
        }
    }

    /**
     * Drops a deleted song from the library and from every playlist.
     */
    public void deleteMusic(Music music) {
        getWritableDatabase().delete("music", "_id=?", args(music.getId()));
        getWritableDatabase().delete("playlist_music", "music_id=?", args(music.getId()));
    }

    public void setLyricOffset(int musicId, int offset) {
        updateMusicColumn(musicId, "lyric_offset", offset);
    }

    public void setLyricPath(int musicId, String path) {
        ContentValues values = new ContentValues();
        values.put("lyric_path", path);
        getWritableDatabase().update("music", values, "_id=?", args(musicId));
    }

    /**
     * Writes the song's state and delete time; notify also tells the lists to reload.
     */
    public void updateMusic(Music music, boolean notify) {
        ContentValues values = new ContentValues();
        values.put("state", music.getState());
        values.put("delete_time", music.getDeleteTime());
        getWritableDatabase().update("music", values, "_id=?", args(music.getId()));
        if (notify) {
            player.PlayerManager.getInstance().notifyDataChanged();
        }
    }

    /**
     * Counts one more play of the song and makes it the most recently played.
     */
    public void addPlayRecord(Music music) {
        // play_time takes the current wall-clock time in milliseconds, which the -2 list sorts by;
        // the values go in as bind arguments.
        getWritableDatabase().execSQL("UPDATE music SET play_count=play_count+1, play_time=? WHERE _id=?",
                new Object[]{System.currentTimeMillis(), music.getId()});
    }

    private void updateMusicColumn(int musicId, String column, int value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        getWritableDatabase().update("music", values, "_id=?", args(musicId));
    }

    private static String[] args(int value) {
        return new String[]{String.valueOf(value)};
    }
}

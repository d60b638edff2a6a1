package testutil;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.Video;

import java.io.File;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's side of the media: MediaStore audio rows served by a provider registered under
 * MediaStore's authority, and a MediaPlayer source for each song. install() also drops the
 * program's singletons so each test starts from a new library and player.
 */
public class MediaLibrary extends ContentProvider {
    private static final String[] COLUMNS = {Media._ID, Media.TITLE, Media.ARTIST, Media.ALBUM, Media.ALBUM_ID,
            Media.ARTIST_ID, Media.DATA, Media.DURATION, Media.SIZE, Media.DATE_ADDED, Media.TRACK,
            Media.IS_RINGTONE, Media.IS_NOTIFICATION, Media.IS_ALARM};
    private static final List<Object[]> ROWS = new ArrayList<>();
    private static final String[] VIDEO_COLUMNS = {Video.Media._ID, Video.Media.TITLE, Video.Media.DATA,
            Video.Media.DURATION, Video.Media.SIZE, Video.Media.BUCKET_ID, Video.Media.BUCKET_DISPLAY_NAME};
    private static final List<Object[]> VIDEO_ROWS = new ArrayList<>();

    public static void install() throws Exception {
        ROWS.clear();
        VIDEO_ROWS.clear();
        Robolectric.setupContentProvider(MediaLibrary.class, "media");
        for (String name : new String[]{"data.PlaylistManager", "player.PlayerManager", "app.common.MusicPreferences",
                "app.player.SleepTimerManager", "media.player.video.util.AppSettings", "media.player.video.manager.LockManager",
                "media.player.video.config.PlayerPreferences", "settings.VideoStyleSettings", "display.MediaDisplayManager",
                "module.common.video.core.TaskStack", "skin.SkinManager"}) {
            java.lang.reflect.Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // A new bus: the old one's main-thread poster stays busy for good when a test ends with a
        // delivery queued, as the host then drops the main looper's messages.
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * Adds a song of 200 s (1 MB) at the path, its album and artist ids taken from the names.
     */
    public static void addSong(int id, String title, String artist, String album, String path, int duration) {
        ROWS.add(new Object[]{id, title, artist, album, album.hashCode() & 0xffff, artist.hashCode() & 0xffff,
                path, duration, 1_000_000L, (long) id, 1, 0, 0, 0});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(duration, 0));
    }

    /**
     * Adds a video row and writes its file (the bytes given) in the folder, whose id is taken from
     * its name.
     */
    public static File addVideo(int id, String title, File folder, int duration, byte[] data) throws Exception {
        File file = new File(folder, title + ".mp4");
        Files.write(file.toPath(), data);
        VIDEO_ROWS.add(new Object[]{id, title, file.getPath(), duration, (long) data.length,
                folder.getName().hashCode() & 0xffff, folder.getName()});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(duration, 0));
        return file;
    }

    /**
     * Waits up to five seconds for work the program hands to its background threads.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        boolean video = uri.getPathSegments().contains("video");
        for (Object[] row : video ? VIDEO_ROWS : ROWS) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row[Arrays.asList(video ? VIDEO_COLUMNS : COLUMNS).indexOf(projection[i])];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        long id = selectionArgs != null ? Long.parseLong(selectionArgs[0]) : ContentUris.parseId(uri);
        return (uri.getPathSegments().contains("video") ? VIDEO_ROWS : ROWS).removeIf(row -> ((Integer) row[0]) == id) ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

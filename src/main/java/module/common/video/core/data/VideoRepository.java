/*
 * Reads the device's videos from MediaStore and groups them into folder sets. queryVideos loads
 * every external video row and keeps those whose bucket matches the requested set, groupByFolder
 * turns any such list into VideoSets with counts, and delete removes files and rows and then
 * notifies MediaStore observers. One lazily made instance is shared through getInstance.
 */
package module.common.video.core.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.provider.MediaStore;

import com.prisario.video.entity.Video;
import com.prisario.video.entity.VideoSet;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import util.AppContext;

/**
 * The device's videos, read from MediaStore's video rows as the music library reads its audio rows.
 */
public class VideoRepository {

    /**
     * Column order here fixes the cursor indices read in queryVideos: 0 id, 1 title, 2 path, 3
     * duration, 4 size, 5 bucket id, 6 bucket name.
     */
    private static final String[] PROJECTION = {MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME};
    private static VideoRepository instance;

    public static synchronized VideoRepository getInstance() {
        if (instance == null) {
            instance = new VideoRepository();
        }
        return instance;
    }

    private ContentResolver resolver() {
        return AppContext.getInstance().getApplication().getContentResolver();
    }

    /**
     * The videos of one folder, or all of them for VideoSet.ALL; blocking.
     */
    public ArrayList<Video> queryVideos(long setId) {
        ArrayList<Video> videos = new ArrayList<>();
        // try-with-resources closes the cursor; a null cursor from the query gives an empty list.
        try (Cursor cursor = resolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                Video video = new Video(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3),
                        cursor.getLong(4), cursor.getLong(5), cursor.getString(6));
                // The folder filter runs in memory rather than in the query's selection, so every
                // call reads all video rows.
                if (setId == VideoSet.ALL || video.getBucketId() == setId) {
                    videos.add(video);
                }
            }
        }
        return videos;
    }

    /**
     * The folders that hold the given videos, in the order they first appear.
     */
    public static List<VideoSet> groupByFolder(List<Video> videos) {
        // Linked maps keep buckets in first-seen order, and an int[1] holds each count so it grows
        // in place without putting the key again. Videos A in b1, B in b2 and C in b1 give b1 with
        // 2, then b2 with 1.
        Map<Long, int[]> counts = new LinkedHashMap<>();
        Map<Long, String> names = new LinkedHashMap<>();
        for (Video video : videos) {
            int[] count = counts.get(video.getBucketId());
            if (count == null) {
                counts.put(video.getBucketId(), count = new int[1]);
                // A bucket's name is taken from the first video seen in it.
                names.put(video.getBucketId(), video.getBucketName());
            }
            count[0]++;
        }
        List<VideoSet> sets = new ArrayList<>();
        for (Map.Entry<Long, int[]> entry : counts.entrySet()) {
            sets.add(new VideoSet(entry.getKey(), names.get(entry.getKey()), entry.getValue()[0]));
        }
        return sets;
    }

    /**
     * Deletes the videos' files and their MediaStore rows; the video lists reload on the change.
     */
    public void delete(List<Video> videos) {
        for (Video video : videos) {
            new File(video.getPath()).delete();
            // Each row is removed by its id appended to the video content URI.
            resolver().delete(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.getId()), null, null);
        }
        // One change notification is sent after the whole loop, not one per video.
        resolver().notifyChange(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null);
    }
}

package com.prisario.music.model.image.artwork;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.prisario.music.entity.Music;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The artwork of a song's album in MediaStore's album art table, where the covers are read from:
 * save() puts a picture in place of it, remove() drops it.
 */
public class ArtworkRequest {
    private static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");
    private final Music music;

    private ArtworkRequest(Music music) {
        this.music = music;
    }

    public static ArtworkRequest of(Music music) {
        return new ArtworkRequest(music);
    }

    public Music getMusic() {
        return music;
    }

    /**
     * Copies the picture into the app's artwork folder and registers it as the album's art.
     */
    public void save(Context context, Uri picture) throws IOException {
        File file = new File(context.getExternalFilesDir("artwork"), music.getAlbumId() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(picture);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        remove(context);
        ContentValues values = new ContentValues();
        values.put("album_id", music.getAlbumId());
        values.put("_data", file.getAbsolutePath());
        context.getContentResolver().insert(ALBUM_ART, values);
    }

    public void remove(Context context) {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(ContentUris.withAppendedId(ALBUM_ART, music.getAlbumId()), null, null);
    }
}

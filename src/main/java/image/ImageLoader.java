package image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import android.content.ContentUris;
import android.text.TextUtils;

import media.player.video.musicplayer.R;

import p9.ImageRequest;

/**
 * Loads covers and pictures into image views through Glide, with the given default image while
 * loading and when there is no picture.
 */
public class ImageLoader {

    public static void loadCover(ImageView view, Music music) {
        Glide.with(view).load(AlbumArtLoader.getCoverModel(music))
                .placeholder(R.drawable.vector_icon_music).error(R.drawable.vector_icon_music).into(view);
    }

    /**
     * A set's downloaded cover, else the album art of its album id, else the default image.
     */
    public static void loadMusicSetImage(ImageView view, MusicSet set, int defaultRes) {
        Object model = null;
        if (!TextUtils.isEmpty(set.getAlbumNetPath())) {
            model = new File(set.getAlbumNetPath());
        } else if (set.getAlbumId() > 0) {
            model = ContentUris.withAppendedId(AlbumArtLoader.ALBUM_ART, set.getAlbumId());
        }
        Glide.with(view).load(model).placeholder(defaultRes).error(defaultRes).into(view);
    }

    public static void displayResource(ImageView view, int drawableRes) {
        Glide.with(view).clear(view);
        view.setImageResource(drawableRes);
    }

    public static void load(ImageView view, String path) {
        Glide.with(view).load(path == null ? null : new File(path)).into(view);
    }

    /**
     * Decodes the request's file on the calling thread, at about the requested size, and applies
     * the request's transformation.
     */
    public static Bitmap load(Context context, ImageRequest request, Object target, boolean sync) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(request.path, options);
        options.inSampleSize = 1;
        while (request.width > 0 && options.outWidth / (options.inSampleSize * 2) >= request.width
                && options.outHeight / (options.inSampleSize * 2) >= request.height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = request.config;
        Bitmap bitmap = decode(request.path, options);
        return request.transformation == null ? bitmap : request.transformation.transform(bitmap, request);
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}

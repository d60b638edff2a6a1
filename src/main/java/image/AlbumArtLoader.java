package image;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.palette.graphics.Palette;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.prisario.music.entity.Music;

import java.io.File;

import app.albumart.AlbumArtInfo;
import app.target.ViewLoadTarget;
import util.AppContext;

/**
 * Album pictures of songs: MediaStore's album art by album id, or a downloaded cover path.
 */
public class AlbumArtLoader {

    static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");
    private static boolean transcoderRegistered;

    /**
     * The Glide model of the song's cover, or null when the song has none.
     */
    public static Object getCoverModel(Music music) {
        if (music == null) {
            return null;
        }
        return music.getAlbumId() > 0 ? ContentUris.withAppendedId(ALBUM_ART, music.getAlbumId()) : null;
    }

    /**
     * True when no load may start: Glide refuses finishing or destroyed activities.
     */
    public static boolean isLoadBlocked(Context context) {
        return context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }

    /**
     * A new file for a cropped picture; a picture theme keeps it, so a later crop does not
     * overwrite the picture of a saved theme.
     */
    public static File getTempFile() {
        return new File(AppContext.getInstance().getApplication().getFilesDir(), "crop_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Shows a drawable as the view's background, cancelling the picture load for the view.
     */
    public static void setBackgroundDrawable(ImageView imageView, Drawable drawable) {
        Glide.with(imageView).clear(imageView);
        imageView.setImageDrawable(null);
        imageView.setBackground(drawable);
    }

    /**
     * True when the view shows a loaded picture rather than a default one.
     */
    public static boolean hasAlbumImage(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable;
    }

    /**
     * Loads the song's picture with its dominant colour into the target; a song without one
     * fails the load.
     */
    public static <V extends View> void load(Activity activity, Music music, ViewLoadTarget<V, AlbumArtInfo> target) {
        if (!transcoderRegistered) {
            transcoderRegistered = true;
            Glide.get(activity).getRegistry().register(Bitmap.class, AlbumArtInfo.class, new ColorTranscoder());
        }
        Glide.with(activity).as(AlbumArtInfo.class).load(getCoverModel(music)).into(target);
    }

    private static class ColorTranscoder implements ResourceTranscoder<Bitmap, AlbumArtInfo> {
        @Override
        public Resource<AlbumArtInfo> transcode(Resource<Bitmap> toTranscode, com.bumptech.glide.load.Options options) {
            Bitmap bitmap = toTranscode.get();
            int color = Palette.from(bitmap).generate().getDominantColor(Color.GRAY);
            return new SimpleResource<>(new AlbumArtInfo(bitmap, color));
        }
    }
}

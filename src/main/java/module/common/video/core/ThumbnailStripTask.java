/*
 * Builds a film-strip preview of a video off the main thread. execute runs createStrip on
 * BackgroundExecutor and passes its result straight to the callback on that worker thread. The
 * strip is split into slots whose width keeps the video's aspect ratio at the strip's height, and
 * each slot gets a frame taken at an even step through the duration.
 */
package module.common.video.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;

import com.prisario.video.entity.Video;

import thread.BackgroundExecutor;
import util.AppContext;

/**
 * Draws frames taken evenly across the video side by side into a strip of the given size.
 */
public class ThumbnailStripTask {

    public interface Callback {
        /** Called on a worker thread; null when no frame could be read. */
        void onThumbnailReady(Drawable drawable);
    }

    private final int videoWidth;
    private final int videoHeight;
    private final int stripWidth;
    private final int stripHeight;
    private final Video video;
    private final Callback callback;

    public ThumbnailStripTask(int videoWidth, int videoHeight, int stripWidth, int stripHeight, Video video, Callback callback) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.stripWidth = stripWidth;
        this.stripHeight = stripHeight;
        this.video = video;
        this.callback = callback;
    }

    public void execute() {
        BackgroundExecutor.execute(() -> callback.onThumbnailReady(createStrip()));
    }

    private Drawable createStrip() {
        // A zero height would divide by zero in the slot math, and a zero strip size would make an
        // empty bitmap, so these give null.
        if (stripWidth <= 0 || stripHeight <= 0 || videoWidth <= 0 || videoHeight <= 0) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getPath());
            // Slot width scales the video to the strip height: a 1920x1080 video in a 60 px tall
            // strip gives 60*1920/1080 = 106 px, and never less than 1.
            int frameWidth = Math.max(1, stripHeight * videoWidth / videoHeight);
            // Rounds up so the slots cover the whole strip: a 500 px strip with 106 px slots needs
            // (500+105)/106 = 5, the last one cut off at the bitmap's edge.
            int count = Math.max(1, (stripWidth + frameWidth - 1) / frameWidth);
            Bitmap strip = Bitmap.createBitmap(stripWidth, stripHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(strip);
            boolean drawn = false;
            for (int i = 0; i < count; i++) {
                // getFrameAtTime takes microseconds, hence the factor 1000 on the millisecond
                // duration; frame i comes from i/count of the way in, so the first is at 0 and the
                // very end is not sampled.
                Bitmap frame = retriever.getFrameAtTime(video.getDuration() * 1000 * i / count);
                if (frame != null) {
                    canvas.drawBitmap(frame, null, new Rect(i * frameWidth, 0, (i + 1) * frameWidth, stripHeight), null);
                    drawn = true;
                }
            }
            // Slots whose frame could not be read stay transparent; the callback gets null only
            // when no frame at all was drawn.
            return drawn ? new BitmapDrawable(AppContext.getInstance().getApplication().getResources(), strip) : null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            // The retriever is released on every path, and a failing release does not change the
            // result.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}

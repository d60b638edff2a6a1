package app.image.target;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

import media.player.video.musicplayer.R;

/**
 * Shows a loaded cover in the image view, or the default album picture when there is none.
 */
public class CoverTarget extends DrawableImageViewTarget {

    public CoverTarget(ImageView view) {
        super(view);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        view.setImageResource(R.drawable.default_album);
    }
}

/*
 * Shared Glide options for the lock-screen cover: music icon while loading or on failure,
 * centre-cropped.
 */
package app.image.option;

import com.bumptech.glide.request.RequestOptions;

import media.player.video.musicplayer.R;

public class ImageOptions {

    public static final RequestOptions LOCK_SCREEN_COVER = new RequestOptions()
            .placeholder(R.drawable.vector_icon_music).error(R.drawable.vector_icon_music).centerCrop();
}

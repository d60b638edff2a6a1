package core.app.music.util;

import media.player.video.musicplayer.R;

/**
 * Pictures of sets.
 */
public class MusicUtil {

    /**
     * The picture a set shows when none of its songs has a cover: favourites have their own.
     */
    public static int getDefaultSetImage(int setId) {
        return setId == 1 ? R.drawable.ic_menu_favorite_selected : R.drawable.default_album_large;
    }
}

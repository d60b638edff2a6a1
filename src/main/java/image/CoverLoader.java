package image;

import media.player.video.musicplayer.R;

/**
 * The default pictures of the set kinds (ids as in MusicSet).
 */
public class CoverLoader {

    public static int getDefaultImage(int setId) {
        switch (setId) {
            case -4:
                return R.drawable.default_artist;
            case -5:
                return R.drawable.default_album;
            case -6:
            case -14:
            case -16:
                return R.drawable.vector_icon_folder;
            default:
                return R.drawable.vector_icon_playlist;
        }
    }
}

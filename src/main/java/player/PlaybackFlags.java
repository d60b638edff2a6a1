package player;

import app.common.MusicPreferences;

/**
 * Display switches of the song rows.
 */
public class PlaybackFlags {

    public static boolean isQualityFlagShown() {
        return MusicPreferences.getInstance().getBoolean("show_quality_flag", true);
    }
}

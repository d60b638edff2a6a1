package data;

import app.common.MusicPreferences;

/**
 * How many songs the recently played, recently added and most played lists hold: one of the
 * fixed options, or (index 7) the user's own number.
 */
public class PlaylistLimit {
    private static final int[] LIMITS = {25, 50, 100, 200, 300, 500, 1000};

    public static int getIndex() {
        return MusicPreferences.getInstance().getInt("playlist_limit_index", 4);
    }

    public static int getValue() {
        return MusicPreferences.getInstance().getInt("playlist_limit_value", -1);
    }

    public static void setPlaylistLimit(int index, int value) {
        MusicPreferences.getInstance().putInt("playlist_limit_index", index);
        MusicPreferences.getInstance().putInt("playlist_limit_value", value);
    }

    public static int getLimit() {
        int index = getIndex();
        return index < LIMITS.length ? LIMITS[index] : getValue();
    }
}

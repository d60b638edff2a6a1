package media.player.video.config;

import prefs.BasePreferences;

/**
 * The video player's preferences.
 */
public class PlayerPreferences extends BasePreferences {

    private static PlayerPreferences instance;

    private PlayerPreferences() {
        super("video_player");
    }

    public static synchronized PlayerPreferences getInstance() {
        if (instance == null) {
            instance = new PlayerPreferences();
        }
        return instance;
    }

    /** 2: a video's menu opens as a dialog; otherwise as a popup at its button. */
    public int getMenuStyle() {
        return getInt("menu_style", 1);
    }
}

/*
 * Stores the video tab's layout choice in the "video_style" preferences, reached through one
 * lazily created shared instance. Each call to setVideoStyle posts a VideoStyleChangedEvent on the
 * default EventBus so subscribers can redraw.
 */
package settings;

import org.greenrobot.eventbus.EventBus;

import prefs.BasePreferences;
import videoevent.VideoStyleChangedEvent;

/**
 * How the video tab lists the videos: 4 grouped by folder, otherwise one flat list.
 */
public class VideoStyleSettings extends BasePreferences {

    public static final int STYLE_LIST = 1;
    public static final int STYLE_GROUP = 4;
    private static VideoStyleSettings instance;

    private VideoStyleSettings() {
        super("video_style");
    }

    public static synchronized VideoStyleSettings getInstance() {
        if (instance == null) {
            instance = new VideoStyleSettings();
        }
        return instance;
    }

    public int getVideoStyle() {
        // Falls back to STYLE_LIST when nothing has been saved.
        return getInt("video_style", STYLE_LIST);
    }

    public void setVideoStyle(int style) {
        putInt("video_style", style);
        EventBus.getDefault().post(new VideoStyleChangedEvent(style));
    }
}

/*
 * Stores how media rows are shown and tells the screens when that changes. The choice is kept in
 * the "media_display" preferences. Each read wraps it in a new Display. setDisplay stores the new
 * type first and then posts a MediaDisplayEvent, so a subscriber that calls getCurrentDisplay
 * already sees the new type.
 */
package display;

import org.greenrobot.eventbus.EventBus;

import displayevent.MediaDisplayEvent;
import prefs.BasePreferences;

/**
 * How media rows are shown: display type 3 shows thumbnails, 1 plain rows.
 */
public class MediaDisplayManager extends BasePreferences {

    public static final int TYPE_LIST = 1;
    public static final int TYPE_THUMB = 3;
    private static MediaDisplayManager instance;

    public static class Display {
        private final int type;

        public Display(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    private MediaDisplayManager() {
        super("media_display");
    }

    public static synchronized MediaDisplayManager getInstance() {
        if (instance == null) {
            instance = new MediaDisplayManager();
        }
        return instance;
    }

    public Display getCurrentDisplay() {
        // With nothing stored yet, this returns TYPE_THUMB.
        return new Display(getInt("display", TYPE_THUMB));
    }

    public void setDisplay(int type) {
        putInt("display", type);
        EventBus.getDefault().post(MediaDisplayEvent.create(new Display(type)));
    }
}

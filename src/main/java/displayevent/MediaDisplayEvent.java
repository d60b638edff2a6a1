/*
 * Carries the display choice that MediaDisplayManager.setDisplay posts on the EventBus.
 */
package displayevent;

import display.MediaDisplayManager;

public class MediaDisplayEvent {

    private final MediaDisplayManager.Display display;

    private MediaDisplayEvent(MediaDisplayManager.Display display) {
        this.display = display;
    }

    public static MediaDisplayEvent create(MediaDisplayManager.Display display) {
        return new MediaDisplayEvent(display);
    }

    public MediaDisplayManager.Display getDisplay() {
        return display;
    }
}

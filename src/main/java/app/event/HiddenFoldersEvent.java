package app.event;

/**
 * The "show hidden folders" entry was switched on or off.
 */
public class HiddenFoldersEvent {
    private final boolean visible;

    public HiddenFoldersEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}

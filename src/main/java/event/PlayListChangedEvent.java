package event;

/**
 * The player's song list changed (type 0: order or content).
 */
public class PlayListChangedEvent {
    private final int type;

    public PlayListChangedEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

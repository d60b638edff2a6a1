/*
 * Carries whether swiping to change songs is now on, as an immutable event.
 */
package event;

/**
 * The swipe-to-change-song preference changed.
 */
public class SwipeChangedEvent {
    private final boolean enabled;

    public SwipeChangedEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

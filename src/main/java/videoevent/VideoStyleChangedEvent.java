/*
 * An immutable event object holding one video-page style value.
 */
package videoevent;

public class VideoStyleChangedEvent {

    private final int style;

    public VideoStyleChangedEvent(int style) {
        this.style = style;
    }

    public int getStyle() {
        return style;
    }
}

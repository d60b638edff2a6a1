package player;

import com.prisario.music.entity.Music;

import skin.AdItemStyle;

/**
 * What the player tells the screens. Each callback is called on the main thread; override the
 * ones needed.
 */
public interface PlayerStateListener {

    default void onMusicChanged(Music music) {
    }

    default void setPlaying(boolean playing) {
    }

    default void updateProgress(int position) {
    }

    default void onPlayModeChanged() {
    }

    /**
     * Song lists changed: the queue, or the library's songs or sets.
     */
    default void refreshData() {
    }

    default void onThemeChanged(AdItemStyle style) {
    }

    /**
     * Any other state the player or the host passes on (such as tempo changes).
     */
    default void onStateChanged(Object state) {
    }
}

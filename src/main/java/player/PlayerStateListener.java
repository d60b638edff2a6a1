package player;

import com.prisario.music.entity.Music;

import skin.AdItemStyle;

/**
 * What the player tells the screens, on the main thread. Each callback has an empty default, so
 * a screen overrides the ones it needs.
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
     * Song lists changed: the queue or its order, or the library's songs or sets.
     */
    default void refreshData() {
    }

    default void onThemeChanged(AdItemStyle theme) {
    }

    /**
     * Any other state the player or the host passes on (such as tempo changes).
     */
    default void onStateChanged(Object state) {
    }
}

package player;

import com.prisario.music.entity.Music;

import skin.AdItemStyle;

/**
 * What the player tells the screens, on the main thread.
 */
public interface PlayerStateListener {

    void onCurrentMusicChanged(Music music);

    void onPositionChanged(int position);

    void onPlayModeChanged();

    void onShuffleChanged(boolean isShuffle);

    /**
     * The song list or its playing order changed.
     */
    void onQueueChanged();

    /**
     * Any other state the player or the host passes on (such as tempo changes).
     */
    void onStateChanged(Object state);

    void onThemeChanged(AdItemStyle style);

    default void setPlaying(boolean playing) {
    }

    /**
     * The library's songs or sets changed.
     */
    default void refreshData() {
    }
}

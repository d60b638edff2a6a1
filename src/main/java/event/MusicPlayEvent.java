package event;

import com.prisario.music.entity.Music;

/**
 * A song's data (such as its lyric offset) changed.
 */
public class MusicPlayEvent {
    private final Music music;

    public MusicPlayEvent(Music music) {
        this.music = music;
    }

    public Music getMusic() {
        return music;
    }
}

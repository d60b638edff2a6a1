/*
 * Wraps one track as a search result; isMusic returns true so callers can tell it apart from a
 * set.
 */
package search;

import com.prisario.music.entity.Music;

public class MusicItem implements SearchItem {
    private final Music music;

    public MusicItem(Music music) {
        this.music = music;
    }

    public Music getMusic() {
        return music;
    }

    @Override
    public boolean isMusic() {
        return true;
    }

    @Override
    public boolean matches(String filter) {
        // Either field alone is enough to match, and a null field never matches.
        return SearchItem.contains(music.getTitle(), filter) || SearchItem.contains(music.getArtist(), filter);
    }
}

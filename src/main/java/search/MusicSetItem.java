/*
 * Wraps one set as a search result, matched only on the same display name that the adapter shows
 * for it.
 */
package search;

import com.prisario.music.entity.MusicSet;

import app.common.MusicSetUtil;

public class MusicSetItem implements SearchItem {
    private final MusicSet musicSet;

    public MusicSetItem(MusicSet musicSet) {
        this.musicSet = musicSet;
    }

    public MusicSet getMusicSet() {
        return musicSet;
    }

    @Override
    public boolean isMusic() {
        return false;
    }

    @Override
    public boolean matches(String filter) {
        // A null display name never matches.
        return SearchItem.contains(MusicSetUtil.getSetDisplayName(musicSet), filter);
    }
}

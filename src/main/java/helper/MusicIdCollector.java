package helper;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import data.PlaylistManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Gathers the songs a bulk operation (delete, add to playlist...) works on: single songs and
 * whole sets, plus the set the songs were picked from.
 */
public class MusicIdCollector {
    private final List<Music> musics = new ArrayList<>();
    private final List<MusicSet> sets = new ArrayList<>();
    private MusicSet musicSet;

    public MusicIdCollector collect(Music music) {
        musics.add(music);
        return this;
    }

    public MusicIdCollector addMusicSet(MusicSet set) {
        sets.add(set);
        return this;
    }

    public MusicIdCollector setMusicSet(MusicSet set) {
        musicSet = set;
        return this;
    }

    public MusicSet getMusicSet() {
        return musicSet;
    }

    /**
     * The collected songs and the songs of the collected sets, each once; blocks on the database.
     */
    public List<Music> getMusicList() {
        Set<Music> result = new LinkedHashSet<>(musics);
        for (MusicSet set : sets) {
            result.addAll(PlaylistManager.getInstance().getMusicList(set));
        }
        return new ArrayList<>(result);
    }
}

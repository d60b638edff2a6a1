package app.player;

import com.lb.library.TimeUtil;
import com.prisario.music.entity.Music;

import java.util.List;
import java.util.Locale;

import media.player.video.musicplayer.R;

/**
 * Text and badges for songs: times as m:ss, the quality badge, song identity.
 */
public class MusicFormatter {

    public static String formatTime(long millis) {
        return TimeUtil.formatTime(millis);
    }

    public static boolean isSameMusic(Music a, Music b) {
        return a != null && a.equals(b);
    }

    public static int indexOf(List<Music> list, Music music) {
        return list.indexOf(music);
    }

    /**
     * SQ for lossless files, HQ for 320 kbit/s and above, else no badge (0).
     */
    public static int getQualityIcon(Music music) {
        String path = music.getPath().toLowerCase(Locale.US);
        if (path.endsWith(".flac") || path.endsWith(".wav") || path.endsWith(".ape")) {
            return R.drawable.ic_quality_sq;
        }
        if (music.getDuration() > 0 && music.getSize() * 8 / music.getDuration() >= 320) {
            return R.drawable.ic_quality_hq;
        }
        return 0;
    }
}

package framework.base.music.util;

import android.content.Context;

import com.prisario.music.entity.MusicSet;

import app.common.MusicSetUtil;

/**
 * The sets whose sort order governs the song picker's two sources.
 */
public class SortSetUtil {

    public static MusicSet getPrimarySortSet(Context context) {
        return MusicSetUtil.createTracksSet(context);
    }

    public static MusicSet getSecondarySortSet(Context context) {
        return MusicSetUtil.createRecentPlaySet(context);
    }
}

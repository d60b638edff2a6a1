/*
 * Maps the stored play-mode type to one of three shared PlayMode objects and to that mode's icon
 * and name.
 */
package app.mode;

import android.content.Context;

import com.prisario.music.entity.Music;

import media.player.video.musicplayer.R;
import player.PlayerManager;
import util.AppContext;

/**
 * The three play modes (by the type stored in MusicPreferences): 0 shuffle, 1 list in order,
 * 2 repeat one, with their icons and names.
 */
public class PlayModeHelper {
    private static final int[] ICONS = {R.drawable.ic_mode_shuffle, R.drawable.ic_mode_order, R.drawable.ic_mode_single};
    private static final int[] NAMES = {R.string.mode_shuffle, R.string.mode_order, R.string.mode_single};
    /**
     * Each mode sits at the index equal to its type, which getIcon and getName rely on when they
     * index ICONS and NAMES by type.
     */
    @SuppressWarnings("unchecked")
    private static final PlayMode<Music>[] MODES = new PlayMode[]{new PlayMode<Music>(0, true, false),
            new PlayMode<Music>(1, false, false), new PlayMode<Music>(2, false, true)};

    public static PlayMode<Music> getMode(int type) {
        // Any type outside 0..2, such as -1 or 3, falls back to list in order (1).
        return MODES[type >= 0 && type < MODES.length ? type : 1];
    }

    public static PlayMode<Music> nextMode() {
        // Cycles 0 to 1 to 2 and back to 0, starting from the player's current mode.
        return getMode((PlayerManager.getInstance().getPlayMode().getType() + 1) % MODES.length);
    }

    public static String getName(Context context, PlayMode<Music> mode) {
        if (context == null) {
            // Without a context, the application's context resolves the string.
            context = AppContext.getInstance().getApplication();
        }
        return context.getString(NAMES[mode.getType()]);
    }

    public static int getIcon(PlayMode<Music> mode) {
        return ICONS[mode.getType()];
    }
}

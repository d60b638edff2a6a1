package lyric;

import android.view.WindowManager;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.lrc.view.LyricView;

import event.LyricStyle;

/**
 * Drives a lyric view from its page's state: lines scroll smoothly while the page is resumed
 * and shown; in full mode the screen also stays on while the song plays.
 */
public class LyricController {
    private final BaseActivity activity;
    private final LyricView lyricView;
    private boolean fullMode;
    private boolean pageVisible = true;
    private boolean playing;
    private boolean resumed;

    public LyricController(BaseActivity activity, LyricView lyricView) {
        this.activity = activity;
        this.lyricView = lyricView;
    }

    public LyricView getLyricView() {
        return lyricView;
    }

    public void setFullMode(boolean fullMode) {
        this.fullMode = fullMode;
        update();
    }

    public void setPageVisible(boolean visible) {
        pageVisible = visible;
        update();
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        update();
    }

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
        update();
    }

    /**
     * Lays the lines out again once the view has taken the changed style.
     */
    public void applyStyle(LyricStyle style) {
        if (style.isTextSizeChanged() || style.isAlignChanged() || style.isTypefaceChanged()) {
            lyricView.relayout();
        }
    }

    private void update() {
        lyricView.setSmoothScroll(resumed && pageVisible);
        if (fullMode) {
            if (resumed && pageVisible && playing) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }
}

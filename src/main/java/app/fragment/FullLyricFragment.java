/*
 * Shows the current track's lyrics full-screen through a LyricView driven by a LyricController in
 * full mode. The host feeds it playback state through setPlaying, updateProgress and
 * onMusicChanged, while style changes and timing offsets arrive through onEvent. The views and the
 * controller exist only after onViewCreated.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.view.LyricView;

import util.StringUtil;

import media.player.video.musicplayer.R;

import app.common.MusicPreferences;

import player.PlayerManager;

import event.LyricStyle;

import base.BaseFragment;

import lyric.LyricController;
import lyric.LyricUtil;
import event.MusicPlayEvent;

public class FullLyricFragment extends BaseFragment {
    private LyricView lyricView;
    private LyricController lyricPresenter;
    private Music currentMusic;

    private void onBackClick(View view) {
        finishFragment();
    }

    @Override
    public void setPlaying(boolean playing) {
        // lyricPresenter is created in onViewCreated, so this must not be called earlier;
        // onViewCreated calls it itself with the player's current state.
        lyricPresenter.setPlaying(playing);
    }

    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        if (event instanceof LyricStyle) {
            applyLyricStyle((LyricStyle) event);
        } else if (event instanceof MusicPlayEvent) {
            Music music = ((MusicPlayEvent) event).getMusic();
            // A play event for the track on screen applies that track's timing offset; events for
            // other tracks are ignored.
            if (StringUtil.isEqual(currentMusic, music))
                lyricView.setTimeOffset(music.getOffset());
        }
    }

    @Override
    public void updateProgress(int currentTime) {
        lyricView.setCurrentTime(currentTime);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_full_lyric;
    }


    @Override
    public void onMusicChanged(Music music) {
        // The track is remembered so later play events can be matched against it.
        currentMusic = music;
        LyricUtil.loadLyric(lyricView, music);
    }


    @Override
    protected void onViewCreated(View contentView, LayoutInflater inflater, Bundle savedInstanceState) {
        contentView.findViewById(R.id.full_lyric_back).setOnClickListener(this::onBackClick);
        lyricView = contentView.findViewById(R.id.full_lyric_view);
        lyricPresenter = new LyricController(activity, lyricView);
        lyricPresenter.setFullMode(true);
        // Reads the saved style at creation instead of waiting for a LyricStyle event; the flags
        // of this LyricStyle decide which parts are applied.
        applyLyricStyle(new LyricStyle(true, true, false, true, true));
        setPlaying(PlayerManager.getInstance().isPlaying());
    }

    /**
     * May be called from events before onViewCreated, hence the null checks. Each part is applied
     * only when its flag is set. Align defaults to 1 and typeface to 0.
     */
    public void applyLyricStyle(LyricStyle lyricStyle) {
        if (lyricView != null) {
            if (lyricStyle.isTextSizeChanged()) {
                lyricView.setTextSize(MusicPreferences.getInstance().getLyricTextSize());
            }
            if (lyricStyle.isTextColorChanged()) {
                lyricView.setCurrentTextColor(MusicPreferences.getInstance().getLyricColor());
            }

            if (lyricStyle.isAlignChanged()) {
                int align = MusicPreferences.getInstance().getInt("lyric_align", 1);
                lyricView.setTextAlign(align);
            }
            if (lyricStyle.isTypefaceChanged()) {
                int typeface = MusicPreferences.getInstance().getInt("lyric_style", 0);
                lyricView.setTextTypeface(typeface);
            }
        }
        if (lyricPresenter != null) {
            lyricPresenter.applyStyle(lyricStyle);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        lyricPresenter.setResumed(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        lyricPresenter.setResumed(true);
        // On return the lyric jumps to the player's current position rather than waiting for the
        // next progress update.
        updateProgress(PlayerManager.getInstance().getCurrentPosition());
    }
}

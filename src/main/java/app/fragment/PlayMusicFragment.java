/*
 * Drives the playback screen: a ViewFlipper whose child 1 is the full lyric page, while the other
 * page holds a MusicPlayPager with its own lyric view. onViewCreated wires the buttons, builds the
 * pager and a LyricController, loads the current track from PlayerManager and restores the shown
 * page from the saved bundle. Playback callbacks (onMusicChanged, updateProgress, setPlaying) push
 * track, time and play state into both lyric views and the pager. onEvent reacts to effect, lyric
 * style, playlist and play events. A track change while not resumed sets pendingRefresh, which
 * onResume consumes. onResume also registers for spectrum data, whose waveform goes to the pager,
 * and onPause unregisters.
 */
package app.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.core.widget.ImageViewCompat;

import app.common.MusicPreferences;
import app.ui.skin.MusicPlayPager;

import com.prisario.music.activity.ActivityEffectGroup;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.view.LyricView;
import com.prisario.music.view.viewpager.ViewPager;
import com.lb.library.AndroidUtil;

import gesture.LyricTouchListener;

import player.PlayerManager;

import util.AnimationSettings;
import util.ColorUtil;
import util.DensityUtil;
import util.StringUtil;
import util.ToastUtil;

import equalizer.EffectSettings;
import audio.SpectrumHub;

import equalizer.EffectChangeEvent;

import event.LyricStyle;
import event.PlayListChangedEvent;

import media.player.video.musicplayer.R;

import music.dialog.MusicMenuDialog2;
import music.dialog.SoundEffectDialog;

import skin.AdItemStyle;

import base.BaseFragment;

import lyric.LyricController;
import lyric.LyricUtil;
import event.MusicPlayEvent;

public class PlayMusicFragment extends BaseFragment implements View.OnClickListener, SpectrumHub.SpectrumListener {
    private ViewFlipper flipper;
    private Music music;
    private View soundView;
    private LyricController lyricController;
    private LyricView lyricView;
    /**
     * Starts true so the first onResume reloads the list and moves the lyrics to the current
     * position; cleared there and set again by onMusicChanged when not resumed.
     */
    private boolean pendingRefresh = true;
    private LyricView pagerLyricView;
    private MusicPlayPager pagerController;


    public static PlayMusicFragment newInstance() {
        return new PlayMusicFragment();
    }

    /**
     * Child index 1 is the lyric page; the lyric view accepts clicks and the controller treats the
     * page as visible only while it is shown.
     */
    private void updateLyricState() {
        lyricView.setClickable(flipper.getDisplayedChild() == 1);
        lyricController.setPageVisible(flipper.getDisplayedChild() == 1);
    }

    @Override
    public void setPlaying(boolean playing) {
        pagerController.setPlayState(playing);
        lyricController.setPlaying(playing);
    }

    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        if (event instanceof EffectChangeEvent) {
            // An effect group id of -1 deselects the sound button; any other id marks it selected.
            boolean selected = ((EffectChangeEvent) event).getEffectGroup().getId() != -1;
            soundView.setSelected(selected);
        } else if (event instanceof LyricStyle) {
            applyLyricSettings((LyricStyle) event);
        } else if (event instanceof PlayListChangedEvent) {
            refreshData();
        } else if (event instanceof MusicPlayEvent) {
            Music music = ((MusicPlayEvent) event).getMusic();
            // Offsets are updated only when the event's track matches the one this fragment is
            // showing.
            if (StringUtil.isEqual(this.music, music)) {
                pagerLyricView.setTimeOffset(music.getOffset());
                lyricView.setTimeOffset(music.getOffset());
            }
        }
    }

    @Override
    public void reset() {
        pagerController.setCurrentMusic(music);
    }

    @Override
    public void updateProgress(int time) {
        pagerLyricView.setCurrentTime(time);
        lyricView.setCurrentTime(time);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_music;
    }


    @Override
    public void onMusicChanged(Music music) {
        this.music = music;
        pagerLyricView.setTimeOffset(music.getOffset());
        lyricView.setTimeOffset(music.getOffset());
        LyricUtil.loadPagerLyric(pagerLyricView, music);
        LyricUtil.loadLyric(lyricView, music);
        pagerController.setCurrentMusic(music);
        // When the track changes in the background, the next onResume reloads the pager list and
        // lyric position.
        if (!this.isResumed()) {
            this.pendingRefresh = true;
        }
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater layoutInflater, Bundle bundle) {
        flipper = view.findViewById(R.id.music_play_flipper);
        // With animations disabled, the flipper switches pages without transition.
        if (!AnimationSettings.isEnabled()) {
            flipper.setInAnimation(null);
            flipper.setOutAnimation(null);
        }
        soundView = flipper.findViewById(R.id.music_play_pager_sound);
        soundView.setOnClickListener(this);
        flipper.findViewById(R.id.music_play_pager_effect).setOnClickListener(this);
        flipper.findViewById(R.id.music_play_lrc_setting).setOnClickListener(this);
        flipper.findViewById(R.id.music_play_lrc_search).setOnClickListener(this);
        flipper.findViewById(R.id.music_play_lyric_banner).setOnClickListener(this);

        ViewPager viewPager = flipper.findViewById(R.id.fragment_content_pager);
        pagerController = new MusicPlayPager(activity, viewPager, this);

        lyricView = flipper.findViewById(R.id.music_play_lrc);
        // A double click calls the activity's lyric handler only when lyrics are loaded. A single
        // click goes to onClick with the lyric view, whose id music_play_lrc flips back to the
        // previous page.
        lyricView.setOnClickListener(new LyricTouchListener() {

            @Override
            protected void onDoubleClick(View view) {
                if (lyricView.hasLyric()) {
                    ((MusicPlayActivity) PlayMusicFragment.this.activity).onLyricViewClicked();
                }
            }

            @Override
            protected void onSingleClick(View view) {
                PlayMusicFragment.this.onClick(view);
            }
        });
        lyricController = new LyricController(activity, lyricView);
        pagerLyricView = flipper.findViewById(R.id.music_play_pager_item_lrc);
        // music must be set before reset(), which hands it to the pager.
        music = PlayerManager.getInstance().getCurrentMusic();
        reset();
        refreshData();

        setPlaying(PlayerManager.getInstance().isPlaying());
        // Applies stored lyric preferences at startup; which of size, colour, alignment and
        // typeface are applied depends on this LyricStyle's flags.
        applyLyricSettings(new LyricStyle(true, true, false, true, true));
        // The page saved by onSaveInstanceState is restored, defaulting to 0; updateLyricState
        // then matches the lyric view to it.
        if (bundle != null) {
            flipper.setDisplayedChild(bundle.getInt("key_displayed_child", 0));
        }
        updateLyricState();
        // Runs the effect branch of onEvent once so the sound button reflects the current effect
        // group.
        onEvent(new EffectChangeEvent(EffectSettings.getInstance().getEffectGroup()));
    }

    @Override
    public void refreshData() {
        pagerController.refreshMusicList();
    }

    @Override
    public void onStateChanged(boolean paused) {
    }

    @Override
    public boolean applySkin(AdItemStyle itemStyle, Object tag, View view) {
        if ("effectGroupIcon".equals(tag)) {
            // The icon tint is built by ColorUtil.createSelectorColor from white and the skin's
            // accent colour; any other tag returns false.
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createSelectorColor(Color.WHITE, itemStyle.getAccentColor()));
            return true;
        }

        return false;
    }

    @Override
    public void onFftFrame(byte[] fftBytes) {

    }

    public void applyLyricSettings(LyricStyle lyricStyle) {
        int textSize = MusicPreferences.getInstance().getLyricTextSize();
        int color = MusicPreferences.getInstance().getLyricColor();
        // Each lyric view is updated only if it has been created.
        if (lyricView != null) {
            int align;
            if (lyricStyle.isTextSizeChanged()) {
                lyricView.setTextSize(textSize);
            }
            if (lyricStyle.isTextColorChanged()) {
                lyricView.setCurrentTextColor(color);
            }
            if (lyricStyle.isAlignChanged()) {
                align = MusicPreferences.getInstance().getInt("lyric_align", 1);
                lyricView.setTextAlign(align);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) lyricView.getLayoutParams();
                // Bottom margin is 8 dp in compact layout or 16 dp otherwise, plus 40 dp when
                // alignment is not 1; e.g. non-compact with align 0 gives 56 dp.
                int margin;
                if (compactLayout)
                    margin = 8;
                else
                    margin = 16;
                if (align != 1)
                    margin += 40;
                layoutParams.bottomMargin = DensityUtil.dp2px(activity, margin);
                lyricView.setLayoutParams(layoutParams);
            }
            if (lyricStyle.isTypefaceChanged()) {
                // align is reused here to hold the "lyric_style" typeface preference, default 0.
                align = MusicPreferences.getInstance().getInt("lyric_style", 0);
                lyricView.setTextTypeface(align);
            }
            lyricController.applyStyle(lyricStyle);
        }
        // The pager lyric view follows only the colour preference, whatever the style flags.
        if (pagerLyricView != null) {
            pagerLyricView.setCurrentTextColor(color);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only these page-switching cases break out to updateLyricState; the others return
            // early without changing the page.
            case R.id.item_play_pager:
            case R.id.music_play_lyric_banner:
            case R.id.music_play_pager_item_image:
                flipper.showNext();
                break;
            case R.id.music_play_lrc:
                flipper.showPrevious();
                break;
            case R.id.music_play_lrc_search:
            case R.id.music_play_pager_effect:
                // On page 0 this opens the equalizer; on the lyric page it opens the track menu,
                // unless the track id is -1, which shows a no-music toast.
                if (flipper.getDisplayedChild() == 0) {
                    AndroidUtil.start(activity, ActivityEqualizer.class);
                    return;
                } else if (music.getId() == -1) {
                    ToastUtil.show(activity, R.string.no_music_enqueue);
                    return;
                } else {
                    MusicMenuDialog2.newInstance(music).show(getDialogFragmentManager(), null);
                    return;
                }
            case R.id.music_play_lrc_setting:
            case R.id.music_play_pager_sound:
                // On page 0 this opens the effect group screen; otherwise it shows the sound
                // effect dialog for the controller's lyric view.
                if (flipper.getDisplayedChild() == 0) {
                    ActivityEffectGroup.start(activity);
                    return;
                } else {
                    SoundEffectDialog.show(activity, lyricController.getLyricView());
                    return;
                }
            default:
                return;
        }
        updateLyricState();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The controller is told the fragment is paused, and spectrum callbacks stop until
        // onResume registers again.
        lyricController.setResumed(false);
        SpectrumHub.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        SpectrumHub.register(this);
        // The flag is cleared so one refresh runs per pending change; the lyric views then jump to
        // the player's current position.
        if (pendingRefresh) {
            pendingRefresh = false;
            refreshData();
            updateProgress(PlayerManager.getInstance().getCurrentPosition());
        }
        // The keep-screen-on flag is decided only here, from the page shown at resume time.
        if (flipper.getDisplayedChild() == 1) {
            // The screen stays on only if the lyric page is showing when the fragment resumes.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // The pager's effect state and album check run on every resume, not only when
        // pendingRefresh is set.
        if (pagerController != null) {
            pagerController.refreshEffect();
            pagerController.refreshIfAlbumChanged();
        }
        lyricController.setResumed(true);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Stores the flipper page under the key onViewCreated reads back.
        bundle.putInt("key_displayed_child", flipper.getDisplayedChild());
        super.onSaveInstanceState(bundle);
    }

    /**
     * Waveform frames go to the pager; FFT frames are ignored by this fragment.
     */
    @Override
    public void onWaveform(byte[] bytes) {
        if (pagerController != null) {
            pagerController.updateWaveform(bytes);
        }
    }
}

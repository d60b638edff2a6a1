package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.SeekBar;
import com.lb.library.AndroidUtil;

import app.player.MusicFormatter;
import player.PlayerManager;

import util.ColorUtil;
import util.DrawableFactory;

import media.player.video.musicplayer.R;

import app.common.FavoriteAnimator;

import skin.AdItemStyle;
import base.BaseFragment;

/**
 * Compact player bar that mirrors PlayerManager state: track info, play/pause, favorite and a seek
 * bar. Tapping anywhere outside the buttons opens the full player.
 */
public class MainControlFragment2 extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekListener {

    private SeekBar progressBar;
    private ImageView favoriteView;
    private ImageView playPauseView;
    private TextView titleView;
    private TextView artistView;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private Music music;

    public static MainControlFragment2 newInstance() {
        MainControlFragment2 fragment = new MainControlFragment2();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_control_2;
    }

    @Override
    public void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        progressBar = rootView.findViewById(R.id.main_control_progress);
        progressBar.setOnSeekBarChangeListener(this);
        favoriteView = rootView.findViewById(R.id.main_control_favorite);
        playPauseView = rootView.findViewById(R.id.main_control_play_pause);
        titleView = rootView.findViewById(R.id.main_control_title);
        artistView = rootView.findViewById(R.id.main_control_artist);
        currentTimeView = rootView.findViewById(R.id.main_control_curr_time);
        totalTimeView = rootView.findViewById(R.id.main_control_total_time);
        playPauseView.setOnClickListener(this);
        favoriteView.setOnClickListener(this);
        rootView.findViewById(R.id.main_control_previous).setOnClickListener(this);
        rootView.findViewById(R.id.main_control_next).setOnClickListener(this);
        rootView.setOnClickListener(this);
        // The play/pause state is read once here; after that, setPlaying calls keep the button in
        // step.
        setPlaying(PlayerManager.getInstance().isPlaying());
        refreshState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_control_favorite:
                // The animation plays only when toggleFavorite reports true.
                if (PlayerManager.getInstance().toggleFavorite(music)) {
                    FavoriteAnimator.getInstance().play(v);
                }
                break;
            case R.id.main_control_play_pause:
                PlayerManager.getInstance().playPause();
                break;
            case R.id.main_control_previous:
                PlayerManager.getInstance().playPrevious();
                break;
            case R.id.main_control_next:
                PlayerManager.getInstance().playNext();
                break;
            default:
                // Any other click reaches here, including a tap on the root view itself.
                AndroidUtil.start(activity, MusicPlayActivity.class);
                break;
        }
    }

    @Override
    public void setPlaying(boolean playing) {
        playPauseView.setSelected(playing);
    }

    @Override
    public void onMusicChanged(Music music) {
        if (music != null) {
            // The bar's max is the track duration, so progress values are positions in the same
            // units that formatTime receives.
            progressBar.setMax(music.getDuration());
            totalTimeView.setText(MusicFormatter.formatTime(music.getDuration()));
            // A track that cannot seek gets a disabled bar pinned at 0.
            if (!music.canSeek()) {
                progressBar.setEnabled(false);
                progressBar.setProgress(0);
            } else {
                progressBar.setEnabled(true);
            }
            favoriteView.setSelected(music.isFavorite());
            titleView.setText(music.getTitle());
            artistView.setText(music.getArtist());
            // This is stored only for a non-null track, so a null update keeps the previous track
            // for favorite toggling and seeking.
            this.music = music;
        }
    }

    @Override
    public void updateProgress(int position) {
        if (music != null && music.canSeek()) {
            // While the user holds the bar, playback ticks do not move it, so they cannot fight
            // the drag. The time text still updates.
            if (!progressBar.isPressed()) {
                progressBar.setProgress(position);
            }
            currentTimeView.setText(MusicFormatter.formatTime(position));
        } else {
            // Without a seekable track, the bar is reset to 0 of 100 and the time shows zero.
            progressBar.setProgress(0);
            progressBar.setMax(100);
            currentTimeView.setText(MusicFormatter.formatTime(0));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek. The setProgress calls in updateProgress arrive with fromUser
        // false, which prevents a seek loop. A track with id -1 is never seeked.
        if (fromUser && music != null) {
            if (music.getId() != -1) {
                PlayerManager.getInstance().seekTo(progress, false);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Progress is pulled from the player on resume, so the bar is current as soon as the view
        // shows again.
        updateProgress(PlayerManager.getInstance().getCurrentPosition());
    }

    @Override
    public boolean applySkin(AdItemStyle adItemStyle, Object tag, View view) {
        if ("seekBar".equals(tag)) {
            int color = adItemStyle.isLightText() ? 0x1A000000 : 0x26FFFFFF;
            SeekBar seekBar = (SeekBar) view;
            seekBar.setProgressDrawable(DrawableFactory.createProgressDrawable(color, adItemStyle.getThemeColor(), 30));
            seekBar.setThumbColor(adItemStyle.getThemeColor());
            return true;
        }
        if ("mainControlFavorite".equals(tag)) {
            androidx.core.widget.ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createSelectorColor(adItemStyle.getTextColor(), 0xFFFF5A5A));
            return true;
        }
        // Tags not handled here fall back to the base skinning.
        return super.applySkin(adItemStyle, tag, view);
    }
}

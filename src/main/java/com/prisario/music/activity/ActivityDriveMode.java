/*
 * Drive mode shows the current song's title and artist with large previous, play-pause and next
 * buttons, each of which calls the player directly. The views are filled once at start from the
 * player's state, through the same two overrides that redraw them.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import media.player.video.musicplayer.R;
import player.PlayerManager;

/**
 * Drive mode: the playing song and big previous / play-pause / next buttons.
 */
public class ActivityDriveMode extends BaseActivity {
    private TextView titleText;
    private TextView artistText;
    private ImageView playPause;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ActivityDriveMode.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drive_mode;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        titleText = view.findViewById(R.id.drive_title);
        artistText = view.findViewById(R.id.drive_artist);
        playPause = view.findViewById(R.id.drive_play_pause);
        playPause.setOnClickListener(v -> PlayerManager.getInstance().playPause());
        view.findViewById(R.id.drive_previous).setOnClickListener(v -> PlayerManager.getInstance().playPrevious());
        view.findViewById(R.id.drive_next).setOnClickListener(v -> PlayerManager.getInstance().playNext());
        view.findViewById(R.id.drive_close).setOnClickListener(v -> finish());
        // The current song and play state are read once here so the screen is correct before any
        // later update.
        onMusicChanged(PlayerManager.getInstance().getCurrentMusic());
        setPlaying(PlayerManager.getInstance().isPlaying());
    }

    @Override
    public void onMusicChanged(Music music) {
        // A song that is not valid shows the placeholder title and clears the artist line.
        titleText.setText(music.isValid() ? music.getTitle() : getString(R.string.no_music_playing));
        artistText.setText(music.isValid() ? music.getArtist() : null);
    }

    @Override
    public void setPlaying(boolean playing) {
        // The button shows the action a tap would take: pause while playing, play otherwise.
        playPause.setImageResource(playing ? R.drawable.vector_pause : R.drawable.vector_play);
    }
}

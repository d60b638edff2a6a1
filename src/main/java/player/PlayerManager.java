/*
 * Runs a singleton player around one MediaPlayer at a time. It keeps two lists of the same songs:
 * musics, the queue in display order, and order, the sequence the PlayMode builds for next and
 * previous. current is the song both lists refer to. Every song change goes through open, which
 * releases the old MediaPlayer, resets the position and notifies listeners; start then lazily
 * builds a new player in prepare. While playing, a 500 ms handler tick reports progress and
 * periodically saves it. Queue changes are saved as playlist -9 on a background thread.
 */
package player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;

import app.common.MusicPreferences;
import app.equalizer.EqualizerManager;
import app.mode.PlayMode;
import app.mode.PlayModeHelper;
import app.player.SleepTimerManager;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import data.PlaylistManager;
import equalizer.EqualizerUtil;
import event.PlayListChangedEvent;
import event.PlaylistUpdateEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import thread.BackgroundExecutor;
import util.AppContext;
import util.AppLog;

/**
 * The one player: plays the song list (the queue, kept as set -9) through MediaPlayer in the
 * chosen play mode, tells its listeners about the song, state and progress, and keeps the queue,
 * the song and its position across restarts.
 */
public class PlayerManager implements MediaPlayer.OnCompletionListener {
    /**
     * Created lazily by getInstance; the constructor reads preferences and the saved queue
     * synchronously.
     */
    private static PlayerManager instance;
    private final List<Music> musics = new ArrayList<>();
    /**
     * Holds the same songs as musics in play sequence. createOrder rebuilds it when the mode or
     * the whole list changes, and single adds and removes update it by hand.
     */
    private List<Music> order = new ArrayList<>();
    /**
     * Never null; an empty placeholder whose isValid() is false stands for no song.
     */
    private Music current = Music.createEmpty();
    private final List<PlayerStateListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PlayQueue playQueue = new PlayQueue();
    private PlayMode<Music> playMode;
    /**
     * Null until start prepares it and again after release; getCurrentPosition falls back to
     * savedPosition while it is null.
     */
    private MediaPlayer player;
    private boolean playing;
    /**
     * The position to resume from when no player exists; prepare seeks to it when it is above 0.
     */
    private int savedPosition;
    /**
     * Counts progress ticks so the position is saved every 10th tick.
     */
    private int ticks;
    private float speed;
    private float pitch;
    /**
     * 0 means no session has been generated yet.
     */
    private int audioSessionId;
    private float leftVolume = 1f;
    private float rightVolume = 1f;

    /**
     * This runnable reposts itself and stops once playing is false. setPlayingState removes it
     * before posting it again, so only one chain runs.
     */
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (playing) {
                int position = getCurrentPosition();
                for (PlayerStateListener listener : getListeners()) {
                    listener.updateProgress(position);
                }
                // 10 ticks x 500 ms means the progress is saved every 5 seconds while playing.
                if (++ticks % 10 == 0) {
                    saveProgress();
                }
                handler.postDelayed(this, 500);
            }
        }
    };

    PlayerManager() {
        MusicPreferences preferences = MusicPreferences.getInstance();
        playMode = PlayModeHelper.getMode(preferences.getPlayMode());
        speed = preferences.getPlaySpeed();
        pitch = preferences.getPlayPitch();
        // Restores the saved queue. The stored progress is {song id, position}; a song not found
        // in the queue leaves the placeholder, so the first song is used from position 0.
        musics.addAll(PlaylistManager.getInstance().getMusicList(-9));
        int[] progress = preferences.getMusicProgress();
        for (Music music : musics) {
            if (music.getId() == progress[0]) {
                current = music;
                savedPosition = progress[1];
            }
        }
        if (!current.isValid() && !musics.isEmpty()) {
            current = musics.get(0);
        }
        order = playMode.createOrder(musics, current);
    }

    public static synchronized PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    public void addListener(PlayerStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlayerStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns a copy, so a listener can add or remove listeners while being notified.
     */
    public List<PlayerStateListener> getListeners() {
        return new ArrayList<>(listeners);
    }

    /**
     * The playing song, or a placeholder whose isValid() is false.
     */
    public Music getCurrentMusic() {
        return current;
    }

    public List<Music> getMusicList() {
        return new ArrayList<>(musics);
    }

    public int getQueueSize() {
        return musics.size();
    }

    /**
     * Returns -1 when current is the placeholder or not in the queue.
     */
    public int getCurrentIndex() {
        return musics.indexOf(current);
    }

    public PlayQueue getPlayQueue() {
        return playQueue;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : savedPosition;
    }

    public PlayMode<Music> getPlayMode() {
        return playMode;
    }

    public void setPlayMode(PlayMode<Music> mode) {
        // Only a shuffle switch changes what the queue views show, so only then are listeners
        // asked to refresh their data.
        boolean shuffleChanged = mode.isShuffle() != playMode.isShuffle();
        playMode = mode;
        MusicPreferences.getInstance().setPlayMode(mode.getType());
        // The new order starts from the current song, without interrupting it.
        order = mode.createOrder(musics, current);
        for (PlayerStateListener listener : getListeners()) {
            listener.onPlayModeChanged();
            if (shuffleChanged) {
                listener.refreshData();
            }
        }
    }

    /**
     * Replaces the list with the songs (null: only the given song) and plays start (null: the
     * first). Mode 2 on the song already playing pauses or resumes it instead.
     */
    public void play(MusicSet set, List<Music> list, Music start, int mode) {
        if (list == null) {
            // A null list with a start song becomes a one-song queue.
            list = start == null ? new ArrayList<>() : Collections.singletonList(start);
        }
        // Mode 2 on the same song with an equal list toggles pause; any other case goes on to
        // replace the list.
        if (start != null && start.equals(current) && list.equals(musics) && mode == 2) {
            playPause();
            return;
        }
        // Computed before setMusics changes current.
        boolean same = start != null && start.equals(current);
        // The start song defaults to the first song of the list.
        setMusics(list, start == null && !list.isEmpty() ? list.get(0) : start);
        // A different song opens from the start. The same song keeps its MediaPlayer and position,
        // and is only resumed if paused.
        if (!same) {
            open(true);
        } else if (!playing) {
            start();
        }
    }

    /**
     * Plays the songs (null: the set's songs, loaded first) in shuffle mode.
     */
    public void playShuffle(MusicSet set, List<Music> list) {
        if (list == null) {
            // Loads the set off the main thread, then calls this method again on the handler with
            // the loaded list.
            BackgroundExecutor.execute(() -> {
                List<Music> loaded = PlaylistManager.getInstance().getMusicList(set);
                handler.post(() -> playShuffle(set, loaded));
            });
            return;
        }
        if (list.isEmpty()) {
            return;
        }
        // Setting the mode first means setMusics builds the order with it.
        setPlayMode(PlayModeHelper.getMode(0));
        // Math.random() is below 1, so the random start index always stays below size.
        setMusics(list, list.get((int) (Math.random() * list.size())));
        open(true);
    }

    /**
     * Plays the song at index of the list (null: of the current list).
     */
    public void playAt(List<Music> list, int index) {
        List<Music> source = list == null ? musics : list;
        // The index is checked against the list actually used; an out-of-range index does nothing.
        if (index < 0 || index >= source.size()) {
            return;
        }
        if (list == null) {
            // Within the current list, only the song changes; the queue and order stay as they
            // are.
            current = source.get(index);
        } else {
            setMusics(new ArrayList<>(source), source.get(index));
        }
        open(true);
    }

    /**
     * Replaces the list without playing; the current song stays when the new list has it.
     */
    public void setPlayList(List<Music> list) {
        // Posted, so the swap happens on the main thread after anything already queued there.
        handler.post(() -> {
            int index = list.indexOf(current);
            // When the new list holds the current song, that song is kept and keeps playing.
            // Otherwise the first song, or the placeholder for an empty list, is loaded paused.
            boolean changed = index < 0;
            setMusics(list, changed ? (list.isEmpty() ? Music.createEmpty() : list.get(0)) : list.get(index));
            if (changed) {
                open(false);
            }
        });
    }

    /**
     * Mode 1 puts the song right after the playing one, otherwise at the end.
     */
    public void addToQueue(Music music, int mode) {
        // Removing the song first moves a song that is already queued instead of duplicating it.
        musics.remove(music);
        order.remove(music);
        // With queue [A,B,C] and B playing, adding D in mode 1 gives [A,B,D,C]; any other mode
        // gives [A,B,C,D]. With the placeholder as current, indexOf is -1, so mode 1 inserts at 0.
        int index = mode == 1 ? musics.indexOf(current) + 1 : musics.size();
        musics.add(index, music);
        order.add(mode == 1 ? order.indexOf(current) + 1 : order.size(), music);
        // An empty player takes the added song as current, loaded but not started.
        if (!current.isValid()) {
            current = music;
            open(false);
        }
        onQueueChanged();
    }

    public void removeMusic(Music music) {
        handler.post(() -> {
            // A song that is not in the queue still triggers a list refresh.
            if (!musics.contains(music)) {
                notifyDataChanged();
                return;
            }
            // The next song is picked before the removal, while current is still in order.
            Music next = music.equals(current) ? playMode.next(order, current, true) : current;
            musics.remove(music);
            order.remove(music);
            if (music.equals(current)) {
                // An empty queue leaves the placeholder. open(playing) keeps the play or pause
                // state for the replacement song.
                current = musics.isEmpty() ? Music.createEmpty() : next;
                open(playing);
            }
            onQueueChanged();
        });
    }

    public void swapQueueItems(int from, int to) {
        // Indices are positions in musics. A non-shuffled order mirrors the list, so it is copied
        // after the swap; a shuffled order is left alone.
        Collections.swap(musics, from, to);
        if (!playMode.isShuffle()) {
            order = new ArrayList<>(musics);
        }
    }

    /**
     * Stores the list as the saved queue (set -9), off the main thread.
     */
    public void saveQueue() {
        // The list is copied on the calling thread, so the worker saves a snapshot.
        List<Music> list = getMusicList();
        BackgroundExecutor.execute(() -> PlaylistManager.getInstance().saveMusicList(list, -9));
    }

    /**
     * Every queue change saves the queue, refreshes listeners and posts a PlayListChangedEvent.
     */
    private void onQueueChanged() {
        saveQueue();
        notifyDataChanged();
        postEvent(new PlayListChangedEvent(0));
    }

    private void setMusics(List<Music> list, Music start) {
        musics.clear();
        musics.addAll(list);
        // current is set before createOrder, which builds the order starting from it.
        current = start;
        order = playMode.createOrder(musics, current);
        onQueueChanged();
    }

    public void playPause() {
        if (playing) {
            pause();
        } else {
            start();
        }
    }

    public void playNext() {
        // The flag is true for a user skip; onCompletion passes false. A null result leaves the
        // song and player as they are.
        Music next = playMode.next(order, current, true);
        if (next != null) {
            current = next;
            open(true);
        }
    }

    public void playPrevious() {
        Music previous = playMode.previous(order, current);
        if (previous != null) {
            current = previous;
            open(true);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // When the sleep timer returns true, playback does not advance to another song.
        if (SleepTimerManager.getInstance().onMusicEnded()) {
            return;
        }
        Music next = playMode.next(order, current, false);
        if (next != null) {
            current = next;
            open(true);
        }
    }

    public void seekTo(int position) {
        if (player != null) {
            player.seekTo(position);
        }
        // The position is kept even without a player, so the next prepare resumes there.
        savedPosition = position;
        saveProgress();
        for (PlayerStateListener listener : getListeners()) {
            listener.updateProgress(position);
        }
    }

    /**
     * Loads the current song from its start and plays it when asked.
     */
    private void open(boolean play) {
        release();
        // Position 0 for every opened song. Only a start() with no open before it, such as
        // resuming the song restored at startup, uses a saved position.
        savedPosition = 0;
        notifyMusicChanged();
        // Stores position 0 for the new song, so a restart resumes it from the beginning.
        saveProgress();
        if (play) {
            start();
            Music music = current;
            // A play record is added only when the song actually started.
            if (playing) {
                BackgroundExecutor.execute(() -> PlaylistManager.getInstance().addPlayRecord(music));
            }
        } else {
            setPlayingState(false);
        }
    }

    private boolean prepare() {
        // An existing player is reused; open releases it first, so a new song always gets a new
        // player.
        if (player != null) {
            return true;
        }
        if (!current.isValid()) {
            return false;
        }
        try {
            player = new MediaPlayer();
            // The shared session id is set before setDataSource, as MediaPlayer requires.
            player.setAudioSessionId(getAudioSessionId());
            player.setDataSource(current.getPath());
            // Prepares synchronously on the calling thread.
            player.prepare();
            player.setOnCompletionListener(this);
            // With false, the params are applied only when speed or pitch is not 1.
            applyTempo(false);
            player.setVolume(leftVolume, rightVolume);
            EqualizerManager.getInstance().apply();
            if (savedPosition > 0) {
                player.seekTo(savedPosition);
            }
            return true;
        } catch (Exception e) {
            // Any exception releases the half-built player and reports the song as not prepared.
            AppLog.error("PlayerManager", e);
            release();
            return false;
        }
    }

    private void start() {
        boolean prepared = prepare();
        if (prepared) {
            player.start();
        }
        // A failed prepare leaves the player marked as not playing.
        setPlayingState(prepared);
    }

    public void pause() {
        if (player != null && playing) {
            // The position is saved before pausing, so a later new player can resume there.
            savedPosition = player.getCurrentPosition();
            player.pause();
        }
        saveProgress();
        setPlayingState(false);
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void setPlayingState(boolean playing) {
        this.playing = playing;
        // Removed first, so repeated calls never start a second tick chain.
        handler.removeCallbacks(progressTick);
        if (playing) {
            handler.post(progressTick);
        }
        for (PlayerStateListener listener : getListeners()) {
            listener.setPlaying(playing);
        }
    }

    private void saveProgress() {
        if (current.isValid()) {
            // Stored as {id, position}, which the constructor reads back at startup.
            MusicPreferences.getInstance().setMusicProgress(current.getId(), getCurrentPosition());
        }
    }

    private void notifyMusicChanged() {
        for (PlayerStateListener listener : getListeners()) {
            listener.onMusicChanged(current);
        }
    }

    public void setSpeed(float speed, boolean save) {
        this.speed = speed;
        if (save) {
            MusicPreferences.getInstance().setPlaySpeed(speed);
        }
        applyTempo(true);
        notifyState(new EqualizerUtil.TempoState(true, false));
    }

    public void setPitch(float pitch, boolean save) {
        this.pitch = pitch;
        if (save) {
            MusicPreferences.getInstance().setPlayPitch(pitch);
        }
        applyTempo(true);
        notifyState(new EqualizerUtil.TempoState(false, true));
    }

    public float getSpeed() {
        return speed;
    }

    public float getPitch() {
        return pitch;
    }

    private void notifyState(Object state) {
        for (PlayerStateListener listener : getListeners()) {
            listener.onStateChanged(state);
        }
    }

    /**
     * The session that every song plays in, so the audio effects on it stay across songs.
     */
    public int getAudioSessionId() {
        // 0 is the unset value, so a session is generated once and then reused.
        if (audioSessionId == 0) {
            AudioManager audioManager = (AudioManager) AppContext.getInstance().getApplication().getSystemService(Context.AUDIO_SERVICE);
            audioSessionId = audioManager.generateAudioSessionId();
        }
        return audioSessionId;
    }

    /**
     * The left and right channel volumes, 0..1.
     */
    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        if (player != null) {
            player.setVolume(left, right);
        }
    }

    /**
     * Always applies when asked to; otherwise only a speed or pitch other than normal.
     */
    private void applyTempo(boolean always) {
        // For example, speed 1.25 with pitch 1 is applied in prepare, while 1 and 1 are skipped
        // there and applied only when always is true.
        if (player != null && (always || speed != 1f || pitch != 1f)) {
            boolean wasPlaying = player.isPlaying();
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed).setPitch(pitch));
            // Setting the params starts a paused player.
            if (!wasPlaying) {
                player.pause();
            }
        }
    }

    /**
     * Flips the song's favourite state (membership of set 1); true when it became a favourite.
     */
    public boolean toggleFavorite(Music music) {
        // The flag on the passed song and on the queue's equal copies is flipped right away; the
        // library write follows on a worker.
        boolean favorite = !music.isFavorite();
        music.setFavorite(favorite ? 1 : 0);
        for (Music item : musics) {
            if (item.equals(music)) {
                item.setFavorite(favorite ? 1 : 0);
            }
        }
        BackgroundExecutor.execute(() -> {
            List<Music> list = Collections.singletonList(music);
            // Favourite state is membership of set 1, so the song is added to or removed from that
            // set.
            List<MusicSet> sets = Collections.singletonList(new MusicSet(1));
            if (favorite) {
                PlaylistManager.getInstance().addMusicsToSets(list, sets);
            } else {
                PlaylistManager.getInstance().removeMusicsFromSet(list, sets.get(0));
            }
            postEvent(new PlaylistUpdateEvent());
            notifyDataChanged();
        });
        if (music.equals(current)) {
            notifyMusicChanged();
        }
        return favorite;
    }

    /**
     * Puts these changed copies of songs (favourite flag...) in place of the player's copies.
     */
    public void updateMusicList(List<Music> list) {
        handler.post(() -> {
            for (Music music : list) {
                int index = musics.indexOf(music);
                if (index >= 0) {
                    musics.set(index, music);
                    // order holds the same songs, so the entry found there is replaced too.
                    order.set(order.indexOf(music), music);
                }
                // current is replaced by the new copy, whether or not it was found in the queue.
                if (music.equals(current)) {
                    current = music;
                }
            }
            notifyMusicChanged();
        });
    }

    /**
     * Tells the listeners that song lists changed; may be called from any thread.
     */
    public void notifyDataChanged() {
        // Posted, so listeners always run on the main thread.
        handler.post(() -> {
            for (PlayerStateListener listener : getListeners()) {
                listener.refreshData();
            }
        });
    }

    public void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * The order the songs play in; enabled while it differs from the list (shuffle).
     */
    public class PlayQueue {

        public boolean isEnabled() {
            // Shuffle is the case in which order differs from musics.
            return playMode.isShuffle();
        }

        public List<Music> getMusics() {
            return new ArrayList<>(order);
        }
    }
}

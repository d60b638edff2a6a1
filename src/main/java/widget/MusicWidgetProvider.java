/*
 * onUpdate and each button broadcast rebuild the whole RemoteViews from PlayerManager's current
 * song and play state and push it to every placed instance. One static listener, attached on the
 * first update or button press, redraws on song and play-state changes. Buttons send explicit
 * broadcasts back to this class, which onReceive handles before the base provider sees any other
 * action.
 */
package widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.prisario.music.entity.Music;

import media.player.video.musicplayer.R;
import player.PlayerManager;
import player.PlayerStateListener;
import util.MemoryCache;

/**
 * The home-screen player: the playing song's title and previous / play-pause / next buttons. The
 * buttons are broadcasts to this provider; it redraws after each one and while the player runs.
 */
public class MusicWidgetProvider extends AppWidgetProvider {
    static final String ACTION_PREVIOUS = "widget.action.PREVIOUS";
    static final String ACTION_PLAY_PAUSE = "widget.action.PLAY_PAUSE";
    static final String ACTION_NEXT = "widget.action.NEXT";
    /**
     * Static so one listener is added to PlayerManager however many broadcasts arrive; no code
     * here removes it.
     */
    private static PlayerStateListener playerListener;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        appWidgetManager.updateAppWidget(appWidgetIds, createViews(context));
        // Attaches the player listener on the first update too, so later song changes redraw
        // without a button press.
        followPlayer(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_PREVIOUS.equals(action)) {
            PlayerManager.getInstance().playPrevious();
        } else if (ACTION_PLAY_PAUSE.equals(action)) {
            PlayerManager.getInstance().playPause();
        } else if (ACTION_NEXT.equals(action)) {
            PlayerManager.getInstance().playNext();
        } else {
            // Other actions, the system's widget broadcasts among them, go to AppWidgetProvider,
            // which calls onUpdate and the rest; the return skips the redraw below.
            super.onReceive(context, intent);
            return;
        }
        // A button press can arrive before any onUpdate in this process, so the listener is
        // attached here too before redrawing.
        followPlayer(context);
        update(context);
    }

    public static void followPlayer(Context context) {
        if (playerListener == null) {
            // Keeps the application context rather than the broadcast's, since the static listener
            // outlives the broadcast.
            Context app = context.getApplicationContext();
            playerListener = new PlayerStateListener() {
                @Override
                public void onMusicChanged(Music music) {
                    update(app);
                }

                @Override
                public void setPlaying(boolean playing) {
                    update(app);
                }
            };
            PlayerManager.getInstance().addListener(playerListener);
        }
    }

    static void update(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Redraws every placed instance of this provider, not just the ids of one broadcast.
        manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, MusicWidgetProvider.class)), createViews(context));
    }

    static RemoteViews createViews(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_music);
        Music music = PlayerManager.getInstance().getCurrentMusic();
        // With no valid current song the app name is shown in place of a title.
        views.setTextViewText(R.id.widget_music_title, music.isValid() ? music.getTitle() : context.getString(R.string.app_name));
        views.setImageViewResource(R.id.widget_play_pause, PlayerManager.getInstance().isPlaying() ? R.drawable.vector_pause : R.drawable.vector_play);
        views.setOnClickPendingIntent(R.id.widget_previous, createIntent(context, ACTION_PREVIOUS));
        views.setOnClickPendingIntent(R.id.widget_play_pause, createIntent(context, ACTION_PLAY_PAUSE));
        views.setOnClickPendingIntent(R.id.widget_next, createIntent(context, ACTION_NEXT));
        return views;
    }

    private static PendingIntent createIntent(Context context, String action) {
        Intent intent = new Intent(action).setClass(context, MusicWidgetProvider.class);
        // All three share request code 0, but their differing actions make the intents distinct,
        // so each button keeps its own PendingIntent.
        return PendingIntent.getBroadcast(context, 0, intent, MemoryCache.getPendingIntentFlags());
    }
}

/*
 * A lazily created singleton registers with PlayerManager, loads LyricConfig and reads the current
 * song's lyric lines. Each setter changes the config, saves it and rebuilds the window through
 * updateWindow, which adds, relayouts or removes the overlay TextView depending on the enabled
 * flag and overlay permission. Player progress picks the line for the position plus the song's
 * offset and replaces the text only when it differs.
 */
package lyric;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.prisario.music.entity.Music;

import java.util.Collections;
import java.util.List;

import app.lyric.LyricConfig;
import data.PlaylistManager;
import player.PlayerManager;
import player.PlayerStateListener;
import thread.BackgroundExecutor;
import util.AppContext;
import util.ScreenUtil;

/**
 * The floating status-bar lyric: a one-line window over other apps that shows the playing
 * song's current lyric line (or its title), placed and styled by the live LyricConfig; when it
 * takes touches, a tap opens the app.
 */
public class LyricManager implements PlayerStateListener {
    private static LyricManager instance;
    private final LyricConfig config = new LyricConfig();
    private List<LyricLine> lines = Collections.emptyList();
    private Music music;
    private TextView lyricWindow;

    /**
     * Registration and the first onMusicChanged run in the constructor, so the window can appear
     * as soon as getInstance first runs.
     */
    private LyricManager() {
        config.load();
        PlayerManager.getInstance().addListener(this);
        onMusicChanged(PlayerManager.getInstance().getCurrentMusic());
    }

    public static synchronized LyricManager getInstance() {
        if (instance == null) {
            instance = new LyricManager();
        }
        return instance;
    }

    /**
     * Stores the lyric file chosen for the song, on the song and in the library.
     */
    public static void setLyricPath(Music music, String path) {
        // The playing song may be a different object equal to the passed one, so both get the
        // path; the library write runs on BackgroundExecutor.
        music.setLyricPath(path);
        Music current = PlayerManager.getInstance().getCurrentMusic();
        if (current.equals(music)) {
            current.setLyricPath(path);
        }
        BackgroundExecutor.execute(() -> PlaylistManager.getInstance().setLyricPath(music.getId(), path));
    }

    public LyricConfig getConfig() {
        return config;
    }

    public void setX(float x) {
        config.setX(x);
        save();
    }

    public void setY(float y) {
        config.setY(y);
        save();
    }

    public void setWidth(float width) {
        config.setWidth(width);
        save();
    }

    public void setFontSize(float fontSize) {
        config.setFontSize(fontSize);
        save();
    }

    public void setAlpha(float alpha) {
        config.setAlpha(alpha);
        save();
    }

    public void setColor(int color) {
        config.setColor(color);
        save();
    }

    public void setGravity(int gravity) {
        config.setGravity(gravity);
        save();
    }

    public void setContentType(int contentType) {
        config.setContentType(contentType);
        save();
    }

    public void setEnabled(boolean enabled) {
        config.setEnabled(enabled);
        save();
    }

    public void setClickable(boolean clickable) {
        config.setClickable(clickable);
        save();
    }

    public void reset() {
        config.reset();
        save();
    }

    /**
     * Every setter ends here, so each change is both persisted and shown at once.
     */
    private void save() {
        config.save();
        updateWindow();
    }

    @Override
    public void onMusicChanged(Music music) {
        this.music = music;
        // Lines are replaced before updateWindow so the redraw uses the new song's lyric.
        lines = LyricUtil.readLyric(music);
        updateWindow();
    }

    @Override
    public void updateProgress(int position) {
        if (lyricWindow != null) {
            // The song's offset shifts the lookup: at 10000 ms with offset 500 the line for 10500
            // ms is chosen; content type 0 with a found line shows that line, any other case the
            // title.
            int line = LyricUtil.findLine(lines, position + music.getOffset());
            String text = config.getContentType() == 0 && line >= 0 ? lines.get(line).getText() : music.getTitle();
            // Skips setText when the text is unchanged, so repeated positions within one line
            // cause no redraw.
            if (!TextUtils.equals(text, lyricWindow.getText())) {
                lyricWindow.setText(text);
            }
        }
    }

    private void updateWindow() {
        Context context = AppContext.getInstance().getApplication();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Overlay permission exists only from API 23; below that the enabled flag alone decides.
        boolean show = config.isEnabled() && (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context));
        if (!show) {
            if (lyricWindow != null) {
                windowManager.removeView(lyricWindow);
                lyricWindow = null;
            }
            return;
        }
        int screenWidth = ScreenUtil.getScreenWidth(context);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | (config.isClickable() ? 0 : WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE),
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        // Width is a fraction of screen width with a 20% floor: 0.1 on a 1080 px screen gives 216
        // px.
        params.width = (int) (screenWidth * Math.max(config.getWidth(), 0.2f));
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // x spreads over the space left beside the window: width 540 on a 1080 px screen with x
        // 0.5 gives 270, centred; y is a fraction of the full screen height.
        params.x = (int) ((screenWidth - params.width) * config.getX());
        params.y = (int) (ScreenUtil.getScreenHeight(context) * config.getY());
        if (lyricWindow == null) {
            lyricWindow = new TextView(context);
            lyricWindow.setSingleLine();
            lyricWindow.setEllipsize(TextUtils.TruncateAt.END);
            // The tap opens the app's launch activity; NEW_TASK is needed because the context is
            // the application, not an activity.
            lyricWindow.setOnClickListener(v -> context.startActivity(context.getPackageManager()
                    .getLaunchIntentForPackage(context.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
            windowManager.addView(lyricWindow, params);
        } else {
            windowManager.updateViewLayout(lyricWindow, params);
        }
        // Font size scales from 12 sp: 0.5 gives 24 sp and 1 gives 36 sp.
        lyricWindow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 + 24 * config.getFontSize());
        lyricWindow.setTextColor(config.getColor());
        lyricWindow.setAlpha(config.getAlpha());
        lyricWindow.setGravity(config.getGravity());
        // Clearing first makes updateProgress's equality check fail, so the text is always
        // rewritten for the current position.
        lyricWindow.setText(null);
        updateProgress(PlayerManager.getInstance().getCurrentPosition());
    }
}

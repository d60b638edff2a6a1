/*
 * Shows a small dialog that shifts the current song's lyric timing in steps and shows the
 * resulting offset in its title. Holding the back or forward button calls onRepeat, which passes a
 * step method to adjustLyricOffset. That method applies the step to the music from PlayerManager,
 * refreshes the title, posts a MusicPlayEvent and schedules a delayed save through
 * PlaylistManager. The undo button resets the offset through the same path.
 */
package music.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.DrawableCompat;

import com.prisario.music.entity.Music;

import data.PlaylistManager;

import player.PlayerManager;

import util.DrawableFactory;
import util.MusicPredicate;
import util.ToastUtil;
import util.ViewUtil;

import event.MusicPlayEvent;

import thread.ThreadUtils;

import touch.RepeatTouchListener;

import skin.AdItemStyle;

import music.dialog.base.BaseContentDialog;

import media.player.video.musicplayer.R;

/**
 * The two labels are read once when the view is built and reused for every title update.
 */
public class LyricAdjustDialog extends BaseContentDialog implements View.OnClickListener, RepeatTouchListener.OnRepeatListener {
    private TextView offsetTitle;
    private String progressLabel;
    private String normalLabel;

    public static LyricAdjustDialog newInstance() {
        return new LyricAdjustDialog();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_lyric_adjust, null);
        progressLabel = activity.getString(R.string.lrc_progress);
        normalLabel = activity.getString(R.string.lrc_time_normal);
        offsetTitle = view.findViewById(R.id.lyric_adjust_title);
        view.findViewById(R.id.lrc_time_undo).setOnClickListener(this);
        view.findViewById(R.id.lyric_adjust_close).setOnClickListener(this);
        // Holding back or forward repeats the step through onRepeat.
        view.findViewById(R.id.lrc_time_back).setOnTouchListener(new RepeatTouchListener(100L, this));
        view.findViewById(R.id.lrc_time_forward).setOnTouchListener(new RepeatTouchListener(100L, this));
        // Runs last because updateTitle needs offsetTitle and both labels assigned first; it fills
        // the title with the current song's offset.
        onMusicChanged(PlayerManager.getInstance().getCurrentMusic());
        return view;
    }

    @Override
    public boolean applySkin(AdItemStyle theme, Object tag, View view) {
        // Lyric buttons get their top compound drawable tinted with the text color, then a
        // transparent selector that uses the accent color; plain dialog buttons get only the color
        // and selector.
        if ("dialogLyricButton".equals(tag)) {
            TextView button = (AppCompatTextView) view;
            DrawableCompat.setTint(button.getCompoundDrawables()[1], theme.getTextColor());
            button.setTextColor(theme.getTextColor());
            ViewUtil.setBackground(button, DrawableFactory.createSelector(Color.TRANSPARENT, theme.getAccentColor()));
            return true;
        } else if ("dialogButton".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTextColor());
                ViewUtil.setBackground(view, DrawableFactory.createSelector(Color.TRANSPARENT, theme.getAccentColor()));
            }
            return true;
        }
        return super.applySkin(theme, tag, view);
    }

    @Override
    public void onMusicChanged(Music music) {
        super.onMusicChanged(music);
        // Keeps the title in step with the newly playing song's stored offset.
        updateTitle(music.getOffset());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lrc_time_undo) {
            // Undo goes through the same path as the steps, so a reset also posts the event and
            // schedules a save.
            adjustLyricOffset(LyricAdjustDialog::resetOffset);
        } else if (view.getId() == R.id.lyric_adjust_close) {
            dismiss();
        }
    }

    @Override
    public void onRepeat(View view) {
        if (view.getId() == R.id.lrc_time_back) {
            adjustLyricOffset(LyricAdjustDialog::decreaseOffset);
        } else if (view.getId() == R.id.lrc_time_forward) {
            adjustLyricOffset(LyricAdjustDialog::increaseOffset);
        }
    }

    /**
     * The step method changes the music object in place and returns whether anything changed; when
     * it returns false, the title, event and save are all skipped. When no valid music is playing,
     * only a toast is shown.
     */
    private void adjustLyricOffset(MusicPredicate<Music> predicate) {
        Music music = PlayerManager.getInstance().getCurrentMusic();
        if (!music.isValid()) {
            ToastUtil.show(activity, R.string.no_music_playing);
            return;
        }
        if (!predicate.test(music)) return;
        updateTitle(music.getOffset());
        PlayerManager.getInstance().postEvent(new MusicPlayEvent(music));
        // Id and offset are copied into locals so the delayed save stores the values from this
        // step.
        int id = music.getId();
        int offset = music.getOffset();
        // Saving is delayed and keyed per song, so repeated steps store only the last offset
        ThreadUtils.postDelayed("lyric_offset_" + id, () -> saveOffset(id, offset), 1500);
    }

    /**
     * Each repeat moves the offset by 100; the title shows it divided by 1000 as seconds, so one
     * step shows as 0.1s.
     */
    private static boolean decreaseOffset(Music music) {
        music.setOffset(music.getOffset() - 100);
        return true;
    }

    /**
     * Returns false when the offset is already zero, so undo on an unshifted song does nothing
     * further.
     */
    private static boolean resetOffset(Music music) {
        if (music.getOffset() != 0) {
            music.setOffset(0);
            return true;
        }
        return false;
    }

    private static boolean increaseOffset(Music music) {
        music.setOffset(music.getOffset() + 100);
        return true;
    }

    private static void saveOffset(int musicId, int offset) {
        PlaylistManager.getInstance().setLyricOffset(musicId, offset);
    }

    /**
     * Skipped while the view is not built yet. Zero shows the normal label, a negative value keeps
     * its own minus sign and a positive one gets a plus: -300 gives "progress : -0.3s" and 1500
     * gives "progress : +1.5s".
     */
    private void updateTitle(int offset) {
        if (offsetTitle != null) {
            offsetTitle.setText(offset == 0 ? progressLabel + " : " + normalLabel : offset < 0 ? progressLabel + " : " + offset / 1000f + "s" : progressLabel + " : +" + offset / 1000f + "s");
        }
    }
}

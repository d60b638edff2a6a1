/*
 * Builds the lyric settings panel from a layout and shows it through DialogHelper with a single
 * confirm button. The controls save as they change, so confirm only closes. The seek bar maps
 * progress to a text size offset from 12. The radio group maps its three buttons to stored indices
 * 0..2 under "lyric_align". Each change posts a LyricStyle event flagging which property changed.
 */
package music.dialog;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.lrc.view.LyricView;

import org.greenrobot.eventbus.EventBus;

import app.common.MusicPreferences;
import app.dialog.DialogHelper;
import event.LyricStyle;
import media.player.video.musicplayer.R;

/**
 * The lyric page's settings: text size (12..30 sp) and alignment; each change is stored and
 * posted as a LyricStyle event, so every lyric view follows it.
 */
public class SoundEffectDialog {
    /**
     * Progress 0 stands for this size, so progress = size - 12; a stored 18 sp puts the bar at 6.
     */
    private static final int MIN_TEXT_SIZE = 12;
    /**
     * An index in this array is the stored alignment value, so the button order must match the
     * values read from preferences.
     */
    private static final int[] ALIGN_IDS = {R.id.sound_effect_align_left, R.id.sound_effect_align_center, R.id.sound_effect_align_right};

    public static void show(BaseActivity activity, LyricView lyricView) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_sound_effect, null);
        SeekBar sizeBar = view.findViewById(R.id.sound_effect_text_size);
        sizeBar.setProgress(MusicPreferences.getInstance().getLyricTextSize() - MIN_TEXT_SIZE);
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic changes report fromUser as false and are neither saved nor posted.
                if (fromUser) {
                    MusicPreferences.getInstance().setLyricTextSize(MIN_TEXT_SIZE + progress);
                    // Only the first flag is set for a size change, and only the fourth for an
                    // alignment change below, so receivers can tell them apart.
                    EventBus.getDefault().post(new LyricStyle(true, false, false, false, false));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        RadioGroup alignGroup = view.findViewById(R.id.sound_effect_align);
        // With nothing stored, index 1 is used; the stored value indexes ALIGN_IDS directly.
        alignGroup.check(ALIGN_IDS[MusicPreferences.getInstance().getInt("lyric_align", 1)]);
        alignGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Maps the checked button id back to its index. An id with no match stores nothing,
            // but the event is still posted.
            for (int i = 0; i < ALIGN_IDS.length; i++) {
                if (ALIGN_IDS[i] == checkedId) {
                    MusicPreferences.getInstance().putInt("lyric_align", i);
                }
            }
            EventBus.getDefault().post(new LyricStyle(false, false, false, true, false));
        });
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder();
        builder.title = activity.getString(R.string.lyric_settings);
        builder.contentView = view;
        builder.positiveText = activity.getString(R.string.confirm);
        DialogHelper.show(activity, builder);
    }
}

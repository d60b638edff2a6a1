/*
 * Shows a two-choice lyric feedback dialog; tapping either choice closes the dialog and shows a
 * success toast, and both choices are handled the same way. Items tagged "dialogItem" are skinned
 * with the theme text color and a rounded selector background.
 */
package music.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import util.DensityUtil;
import util.DrawableFactory;
import util.ToastUtil;
import util.ViewUtil;

import skin.AdItemStyle;

import music.dialog.base.BaseContentDialog;

import media.player.video.musicplayer.R;

public class LyricFeedbackDialog extends BaseContentDialog implements View.OnClickListener {
    public static LyricFeedbackDialog newInstance() {
        return new LyricFeedbackDialog();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_lyric_feedback, null);
        // Both options share one click listener, and onClick does not tell them apart.
        view.findViewById(R.id.lyric_feedback_1).setOnClickListener(this);
        view.findViewById(R.id.lyric_feedback_2).setOnClickListener(this);
        return view;
    }

    @Override
    public boolean applySkin(AdItemStyle theme, Object tag, View view) {
        if ("dialogItem".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTextColor());
                int radius = DensityUtil.dp2px(view.getContext(), 2f);
                // The background color depends on whether the theme is dark; the accent color is
                // used for the selector's other state.
                int bgColor = theme.isDarkTheme() ? 0x0D000000 : 0x0DFFFFFF;
                ViewUtil.setBackground(view, DrawableFactory.createSelector(
                        bgColor, theme.getAccentColor(), radius));
            }
            return true;
        }
        return super.applySkin(theme, tag, view);
    }

    @Override
    public void onClick(View view) {
        // Dismisses first, then shows the toast with the view's own context.
        dismiss();
        ToastUtil.show(view.getContext(), R.string.lyric_feedback_succeed);
    }
}

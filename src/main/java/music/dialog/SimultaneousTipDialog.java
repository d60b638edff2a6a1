/*
 * Shows a tip dialog about simultaneous playback, and any click on the OK button dismisses it. The
 * message text depends on AnimationSettings, and the ratio of the header image depends on the
 * dialog's darkMode field. The skin hooks colour the OK button and the image background with the
 * theme colour.
 */
package music.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.view.square.SquareImageView;
import com.prisario.music.view.square.SquareRatio;

import util.DensityUtil;
import util.DrawableFactory;
import util.AnimationSettings;
import util.ViewUtil;

import media.player.video.musicplayer.R;

import music.dialog.base.BaseSimpleDialog;

import skin.AdItemStyle;

public class SimultaneousTipDialog extends BaseSimpleDialog implements View.OnClickListener {

    public static SimultaneousTipDialog newInstance() {
        return new SimultaneousTipDialog();
    }

    /**
     * Set in onCreateView; refreshSquare checks it for null because it can be called while no view
     * exists.
     */
    private SquareImageView squareImage;

    @Override
    public boolean applySkin(AdItemStyle style, Object key, View view) {
        // The OK button gets a theme-colour selector with a 0x1affffff pressed colour and a 4dp
        // radius, and the image background gets the plain theme colour.
        if ("dialogButtonOK".equals(key)) {
            int color = style.getThemeColor();
            int pressColor = 0x1affffff;
            int radius = DensityUtil.dp2px(view.getContext(), 4);
            Drawable bg = DrawableFactory.createSelector(color, pressColor, radius);
            ViewUtil.setBackground(view, bg);
            return true;
        } else if ("dialogImage".equals(key)) {
            view.setBackgroundColor(style.getThemeColor());
            return true;
        }
        return super.applySkin(style, key, view);
    }

    @Override
    public void onClick(View v) {
        // Only the OK button is given this listener, so every click here closes the tip.
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_simultaneous_tip, null);
        squareImage = (SquareImageView) view.findViewById(R.id.dialog_title);

        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        String text;
        // With animation settings enabled, the message is a numbered two-line list. Otherwise it
        // is only the second message, without a number.
        if (AnimationSettings.isEnabled()) {
            text = "1、" + activity.getString(R.string.simultaneous_play_dialog_msg_1) + "\n"
                    + "2、" + activity.getString(R.string.simultaneous_play_dialog_msg_2);
        } else {
            text = activity.getString(R.string.simultaneous_play_dialog_msg_2);
        }
        TextView message = (TextView) view.findViewById(R.id.dialog_message);
        message.setText(text);
        // Applies the image ratio once the view exists, since squareImage was null before this
        // point.
        refreshSquare(darkMode);
        return view;
    }

    /**
     * The ratio comes from the darkMode field: 0.24 in dark mode and 0.3 otherwise, with 0 as the
     * first argument.
     */
    @Override
    protected void refreshSquare(boolean darkMode) {
        if (squareImage != null) {
            squareImage.setSquare(SquareRatio.create(0, this.darkMode ? 0.24f : 0.3f));
        }
    }
}

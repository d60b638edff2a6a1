/*
 * Popup anchored to a SelectBox that shows the enable tip; tapping the tip closes the popup and
 * clicks the box.
 */
package app.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.SelectBox;

import media.player.video.musicplayer.R;
import popup.AnchorPopup;
import util.DensityUtil;
import util.DrawableFactory;

/**
 * A tip below an off switch that it must be turned on first; a tap on the tip turns it on.
 */
public class SelectBoxPopup extends AnchorPopup<BaseActivity> {
    private final int color;
    private SelectBox selectBox;

    public SelectBoxPopup(BaseActivity activity, int color) {
        super(activity);
        this.color = color;
    }

    /**
     * The box is stored before showing, so the tip's click handler has a box to click.
     */
    public void show(SelectBox anchor) {
        selectBox = anchor;
        super.show(anchor);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        TextView tip = new TextView(activity);
        int padding = DensityUtil.dp2px(activity, 12);
        // Vertical padding is half the horizontal: 12 dp at the sides, 6 dp above and below.
        tip.setPadding(padding, padding / 2, padding, padding / 2);
        tip.setTextColor(0xFFFFFFFF);
        tip.setText(R.string.equalizer_enable_tip);
        tip.setBackground(DrawableFactory.createRoundDrawable(DensityUtil.dp2px(activity, 16), color));
        tip.setOnClickListener(v -> {
            // The popup is dismissed first; then performClick toggles the box and runs its click
            // listener as a real tap would.
            dismiss();
            selectBox.performClick();
        });
        return tip;
    }
}

/*
 * A full-screen guide overlay: it dims the screen, marks an anchor view, and closes when tapped.
 * onViewCreated sets up the background and binds the text view. updateLayout then places the text
 * for the current orientation, and onShowChanged runs it again each time visibility changes.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.prisario.music.view.MainGuideBgFrameLayout;

import util.ScreenUtil;
import util.DensityUtil;
import util.StatusBarUtil;

import media.player.video.musicplayer.R;

import app.common.ClickUtil;

import base.BaseFragment;

/**
 * 主页引导
 */
public class MainGuideFragment extends BaseFragment implements View.OnClickListener {

    private TextView guideTextView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_guide;
    }

    @Override
    public void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Fits the status-bar spacer, so the guide content starts below the status bar.
        StatusBarUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
        rootView.setOnClickListener(this);
        MainGuideBgFrameLayout rootLayout = (MainGuideBgFrameLayout) rootView.findViewById(R.id.root);
        // A translucent black scrim behind the guide.
        rootLayout.setBackgroundColor(0xC8000000);
        rootLayout.setPadding(DensityUtil.dp2px(activity, 8));
        // The anchor is a view inside this same layout, which the background layout is given to
        // mark.
        rootLayout.setAnchorView(rootView.findViewById(R.id.music_item_view_by));
        ImageView imageView = (ImageView) rootView.findViewById(R.id.guide_image);
        guideTextView = (TextView) rootView.findViewById(R.id.guide_text);
        // The layout is chosen from the orientation, here and again whenever the guide is shown.
        updateLayout(ScreenUtil.isLandscape(activity));
    }

    @Override
    protected void onShowChanged(boolean show) {
        super.onShowChanged(show);
        updateLayout(ScreenUtil.isLandscape(activity));
    }

    @Override
    public void onClick(View view) {
        // finishFragment runs only when ClickUtil.isValidClick() allows the click.
        if (ClickUtil.isValidClick()) {
            finishFragment();
        }
    }

    // Places the guide text beside the image or below it
    private void updateLayout(boolean landscape) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) guideTextView.getLayoutParams();
        if (landscape) {
            // A width of 0 in ConstraintLayout means match constraints, so the text fills the
            // space from the image's right edge to its other horizontal constraint.
            layoutParams.width = 0;
            layoutParams.topToBottom = R.id.status_bar_space;
            layoutParams.leftToRight = R.id.guide_image;
            // Clears the other left constraint, so the two left anchors never both apply.
            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
        } else {
            // The text spans the full parent width.
            layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            layoutParams.topToBottom = R.id.guide_image;
            layoutParams.leftToLeft = R.id.icon_layout;
            // Clears the landscape anchor to the image's right edge, so only the alignment with
            // icon_layout applies.
            layoutParams.leftToRight = ConstraintLayout.LayoutParams.UNSET;
        }
        guideTextView.setLayoutParams(layoutParams);
    }
}

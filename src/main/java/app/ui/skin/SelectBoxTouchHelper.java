/*
 * Opens a SelectBoxPopup when the user taps one of a set of registered views while a SelectBox is
 * attached and not yet selected. handleTouch is meant to receive each touch event in turn. It
 * records the press on ACTION_DOWN and decides on ACTION_UP, so both events must reach it in
 * order.
 */
package app.ui.skin;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.SelectBox;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.popup.SelectBoxPopup;
import skin.SkinManager;

public class SelectBoxTouchHelper {
    private final BaseActivity activity;
    private final float touchSlop;
    private float downX;
    private float downY;
    /**
     * Popup colour, where 0 means the current skin theme colour is used instead.
     */
    private int mode;
    private SelectBox selectBox;
    /**
     * Views whose on-screen bounds count as a tap target. Duplicates are allowed and do no harm.
     */
    private final List<View> touchViews;
    private boolean touchInside;
    private boolean enabled = true;

    public SelectBoxTouchHelper(BaseActivity baseActivity) {
        this.activity = baseActivity;
        this.touchViews = new ArrayList<>();
        this.touchSlop = ViewConfiguration.get(baseActivity).getScaledTouchSlop();
    }

    // Checks whether the screen point lies within the bounds of any registered view
    private boolean isInsideAnyView(float x, float y) {
        int[] location = new int[2];
        Iterator<View> it = this.touchViews.iterator();
        while (it.hasNext()) {
            View view = it.next();
            view.getLocationOnScreen(location);
            int left = location[0];
            int right = view.getWidth() + left;
            int top = location[1];
            int bottom = top + view.getHeight();
            if (x >= left && x <= right && y >= top && y <= bottom) {
                return true;
            }
        }
        return false;
    }

    public void addTouchViews(View... views) {
        for (View view : views) {
            this.touchViews.add(view);
        }
    }

    /**
     * Always returns false, so it watches events without consuming them and other handlers still
     * receive them.
     */
    public boolean handleTouch(MotionEvent motionEvent) {
        if (this.enabled && this.selectBox != null) {
            // A box that is already selected gets no popup.
            if (this.selectBox.isSelected()) {
                return false;
            }
            // Raw coordinates are screen-relative, matching
            // getLocationOnScreen in the hit test.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                this.downX = motionEvent.getRawX();
                this.downY = motionEvent.getRawY();
                this.touchInside = isInsideAnyView(this.downX, this.downY);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP && this.touchInside) {
                float dx = motionEvent.getRawX() - this.downX;
                float dy = motionEvent.getRawY() - this.downY;
                // The tap test uses total travel. Example: dx 3 and dy 4 give a distance of 5,
                // which opens the popup only if touchSlop is at least 5 pixels. Only the press
                // point is hit-tested, so the release may land outside the views as long as it
                // stays within the slop.
                if (((float) Math.sqrt((dx * dx) + (dy * dy))) <= this.touchSlop) {
                    int color = this.mode;
                    if (color == 0) {
                        color = SkinManager.getInstance().getCurrentTheme().getThemeColor();
                    }
                    new SelectBoxPopup(activity, color).show(this.selectBox);
                }
            }
        }
        return false;
    }

    public void setSelectBox(SelectBox selectBox) {
        this.selectBox = selectBox;
    }
}

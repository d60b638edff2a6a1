package popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup window with the subclass's content, shown below an anchor view.
 */
public abstract class AnchorPopup<T extends Activity> {

    protected final T activity;
    private PopupWindow popupWindow;

    public AnchorPopup(T activity) {
        this.activity = activity;
    }

    protected abstract View createContentView(LayoutInflater inflater);

    public void show(View anchor) {
        popupWindow = new PopupWindow(createContentView(activity.getLayoutInflater()),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}

package itemtouch;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * The lists' item animator: rows changed in place are redrawn without a cross-fade.
 */
public class RecyclerItemAnimator extends DefaultItemAnimator {

    public RecyclerItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}

package app.target;

import android.view.View;

import com.bumptech.glide.request.target.CustomViewTarget;

/**
 * A picture load bound to a view; the subclass takes the loaded resource.
 */
public abstract class ViewLoadTarget<V extends View, T> extends CustomViewTarget<V, T> {

    public ViewLoadTarget(V view) {
        super(view);
    }
}

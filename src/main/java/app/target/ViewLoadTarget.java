/*
 * Glide view target that forwards the ready, cleared and failed callbacks to onReady, onCleared
 * and onFailed.
 */
package app.target;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * A Glide target bound to a view, with the load's three outcomes under the names the pages use.
 */
public abstract class ViewLoadTarget<V extends View, T> extends CustomViewTarget<V, T> {

    public ViewLoadTarget(V view) {
        super(view);
    }

    public abstract void onReady(T resource, Transition<? super T> transition);

    /**
     * The cleared and failed hooks do nothing by default, so a subclass needs only onReady.
     */
    public void onCleared(Drawable placeholder) {
    }

    public void onFailed(Drawable errorDrawable) {
    }

    /**
     * Glide's callbacks below only delegate; subclasses override the short names rather than
     * these.
     */
    @Override
    public void onResourceReady(T resource, Transition<? super T> transition) {
        onReady(resource, transition);
    }

    @Override
    protected void onResourceCleared(Drawable placeholder) {
        onCleared(placeholder);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        onFailed(errorDrawable);
    }
}

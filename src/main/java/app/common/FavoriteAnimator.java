package app.common;

import android.view.View;

/**
 * The favourite button's pop: the view grows by a third and springs back.
 */
public class FavoriteAnimator {
    private static FavoriteAnimator instance;

    public static FavoriteAnimator getInstance() {
        if (instance == null) {
            instance = new FavoriteAnimator();
        }
        return instance;
    }

    public void play(View view) {
        view.animate().cancel();
        view.animate().scaleX(1.3f).scaleY(1.3f).setDuration(150)
                .withEndAction(() -> view.animate().scaleX(1f).scaleY(1f).setDuration(150).start()).start();
    }
}

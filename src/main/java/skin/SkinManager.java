package skin;

import android.view.View;
import android.view.ViewGroup;

import app.theme.BitmapTheme;
import app.theme.ThemeManager;

import thread.BackgroundExecutor;

import util.AppContext;
import util.UiHandler;

/**
 * The skin engine. The current theme is read from and saved through the theme provider
 * (app.theme.ThemeManager); a view tree is painted by the String tags of its views.
 */
public class SkinManager {
    private static volatile SkinManager instance;
    private final ThemeManager themeProvider = new ThemeManager();

    private SkinManager() {
        // A restored picture theme is loaded and blurred off the UI thread, then repainted.
        if (getCurrentTheme() instanceof BitmapTheme) {
            setCurrentTheme(getCurrentTheme());
        }
    }

    public static SkinManager getInstance() {
        if (instance == null) {
            synchronized (SkinManager.class) {
                if (instance == null) {
                    instance = new SkinManager();
                }
            }
        }
        return instance;
    }

    public ThemeManager getThemeProvider() {
        return themeProvider;
    }

    public AdItemStyle getCurrentTheme() {
        return themeProvider.getTheme();
    }

    /**
     * Loads the theme (a picture theme's blurred bitmaps) on the background executor, then on the
     * UI thread saves it, makes it current and tells the listeners.
     */
    public void setCurrentTheme(AdItemStyle theme) {
        BackgroundExecutor.execute(() -> {
            ((ThemeItem) theme).isEnabledFor(AppContext.getInstance().getApplication());
            UiHandler.getInstance().post(() -> themeProvider.saveTheme(theme));
        });
    }

    public void applySkin(View view) {
        applyTheme(view, null, null);
    }

    public void applySkin(View view, SkinListener listener) {
        applyTheme(view, null, listener);
    }

    /**
     * Hands every view of the tree that carries a String tag to the listener, and to the
     * provider's store when the listener does not handle it. A null theme means the current one.
     */
    public void applyTheme(View view, AdItemStyle theme, SkinListener listener) {
        if (theme == null) {
            theme = getCurrentTheme();
        }
        Object tag = view.getTag();
        if (tag instanceof String) {
            applyTag(view, theme, listener, tag);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTheme(group.getChildAt(i), theme, listener);
            }
        }
    }

    /**
     * Tags one view and paints it with the current theme, so later tree passes paint it too.
     */
    public void applyTagTheme(View view, SkinListener listener, Object tag) {
        view.setTag(tag);
        applyTag(view, getCurrentTheme(), listener, tag);
    }

    private void applyTag(View view, AdItemStyle theme, SkinListener listener, Object tag) {
        if (listener == null || !listener.applySkin(theme, tag, view)) {
            themeProvider.getViewBinder().applySkin(theme, tag, view);
        }
    }
}

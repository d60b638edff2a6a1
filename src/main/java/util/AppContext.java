package util;

import android.app.Application;

/**
 * The application, found through the framework's current ActivityThread, so no Application
 * subclass has to register it.
 */
public class AppContext {

    private static final AppContext INSTANCE = new AppContext();

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            AppLog.error("AppContext", e);
            return null;
        }
    }
}

/*
 * Keeps a list of open video activities in one lazily made shared instance. Callers add and remove
 * activities, isEmpty tells whether any are left, and finishAll finishes each one.
 */
package module.common.video.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The video screens that are open, so a finished flow can close them all.
 */
public class TaskStack {

    private static TaskStack instance;
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized TaskStack getInstance() {
        if (instance == null) {
            instance = new TaskStack();
        }
        return instance;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    public boolean isEmpty() {
        return activities.isEmpty();
    }

    public void finishAll() {
        // Iterates over a copy because finishing an activity may lead to remove on this list,
        // which would break a loop over the list itself.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}

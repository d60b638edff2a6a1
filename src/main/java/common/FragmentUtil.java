package common;

import android.view.View;

/**
 * Fragment container set-up.
 */
public class FragmentUtil {

    /**
     * Keeps touches that reach the container from falling through to the views below it.
     */
    public static void setupContainer(View root, int containerId) {
        View container = root.findViewById(containerId);
        if (container != null) {
            container.setClickable(true);
        }
    }
}

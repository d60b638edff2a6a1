/*
 * Thin wrappers: copyIntent builds a new Intent from the source, and getColor resolves a colour
 * resource through ContextCompat.
 */
package util;

import android.content.Context;
import android.content.Intent;
import androidx.core.content.ContextCompat;

public class DeviceUtil {

    public static Intent copyIntent(Intent source) {
        return new Intent(source);
    }

    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }
}

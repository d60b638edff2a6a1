package q6;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The small-radius blur. RenderScript is deprecated, so it runs the software blur.
 */
public class RenderScriptBlur {

    public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        return FastBlur.blur(bitmap, radius, false, config);
    }
}

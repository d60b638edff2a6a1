/*
 * Produces the blurred background bitmap for a BitmapTheme and picks a background color from a
 * bitmap's bottom edge. loadBlurredBitmap sizes an ImageRequest from the screen, making it smaller
 * as the blur grows, points it at the theme's image file and attaches a BlurTransformation, which
 * ImageLoader applies to the decoded bitmap. BlurTransformation tries RenderScriptBlur for radii 1
 * to 24 on API 18 and later, and uses FastBlur otherwise or when RenderScript throws.
 * findBackgroundColor tries palette swatches of the bottom quarter, then three bottom-row pixels,
 * then the caller's default, rejecting any color that ColorUtil.isUnsuitable flags.
 */
package app.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.RSRuntimeException;
import android.util.Log;

import util.AppContext;
import util.AppLog;
import util.ColorUtil;
import util.ScreenUtil;

import image.ImageLoader;
import p9.ImageRequest;
import q6.FastBlur;
import q6.RenderScriptBlur;
import r9.BaseTransformation;

public class BitmapUtils {
    public static Bitmap loadBlurredBitmap(Context context, BitmapTheme colorTheme, int blur) {
        if (AppLog.debug) {
            Log.e("BitmapUtils", "loadBitmap :" + colorTheme.toString());
            Log.e("BitmapUtils", "loadBitmap blur:" + blur);
        }
        Bitmap bitmap = null;
        try {
            int realWidth = ScreenUtil.getScreenWidth(context);
            int height = ScreenUtil.getScreenHeight(context);
            if (blur > 0) {
                // Decode smaller the stronger the blur, width rounded down to a multiple of 40
                float screenWidth = realWidth;
                realWidth = (int) Math.max(80.0f, 1.0f * realWidth - ((realWidth * blur) / 50.0f));
                realWidth = (realWidth / 40) * 40;
                // Example: a 1080x1920 screen with blur 10 gives 1080 - 216 = 864, which rounds
                // down to 840, and a height of 840 / 1080 * 1920 = 1493. A blur of 50 or more
                // drives the width to the 80 floor.
                height = (int) (realWidth / screenWidth * height);
            }
            ImageRequest request = new ImageRequest();
            request.config = Bitmap.Config.ARGB_8888;
            request.width = realWidth;
            request.height = height;
            request.scheme = "file";
            request.path = colorTheme.getImagePath();
            request.transformation = new BlurTransformation(blur);
            bitmap = ImageLoader.load(context, request, null, true);
        } catch (Exception e) {
            // Any failure, including one inside ImageLoader, is logged and the method returns
            // null, so callers must handle a null bitmap.
            AppLog.error("BitmapUtils", e);
        }
        return bitmap;
    }

    private static boolean isValidSwatch(int color, float[] hsl) {
        // Keeps only swatches that ColorUtil accepts; the HSL values are not consulted.
        return !ColorUtil.isUnsuitable(color);
    }

    public static int findBackgroundColor(Bitmap bitmap, int defaultColor) {
        if (bitmap != null) {
            try {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Palette of the bottom quarter of the bitmap
                androidx.palette.graphics.Palette palette = androidx.palette.graphics.Palette.from(bitmap).addFilter((color, hsl) -> isValidSwatch(color, hsl)).setRegion(0, (height * 3) / 4, width, height).generate();
                int dominantColor = palette.getDominantColor(defaultColor);
                // A dominant color equal to the default is treated as no swatch, because Palette
                // returns the default when it finds none.
                if (dominantColor == defaultColor || ColorUtil.isUnsuitable(dominantColor)) {
                    int secondaryColor = palette.getMutedColor(defaultColor);
                    if (secondaryColor == defaultColor || ColorUtil.isUnsuitable(secondaryColor)) {
                        // Pixels on the last row are tried at the center, then the left edge, then
                        // the right edge; the first acceptable one wins.
                        dominantColor = bitmap.getPixel(width / 2, height - 1);
                        if (ColorUtil.isUnsuitable(dominantColor)) {
                            dominantColor = bitmap.getPixel(0, height - 1);
                            if (ColorUtil.isUnsuitable(dominantColor)) {
                                dominantColor = bitmap.getPixel(width - 1, height - 1);
                                if (ColorUtil.isUnsuitable(dominantColor)) {
                                    return defaultColor;
                                }
                            }
                        }
                        return dominantColor;
                    }
                    return secondaryColor;
                }
                return dominantColor;
            } catch (Exception e) {
                // Exceptions from Palette or getPixel fall through to the default color, which is
                // also what a null bitmap gets.
                AppLog.error("BitmapUtils", e);
            }
        }
        return defaultColor;
    }

    public static class BlurTransformation extends BaseTransformation {
        private final int blurRadius;

        public BlurTransformation(int blurRadius) {
            this.blurRadius = blurRadius;
        }

        @Override
        public String cacheKey() {
            // The radius is appended, so transformations with different radii produce different
            // keys.
            return "BlurTransformation.com.prisario.music.model.image" + this.blurRadius;
        }

        @Override
        public Bitmap transform(Bitmap bitmap, ImageRequest imageRequest) {
            Bitmap blurred;
            Bitmap source = super.transform(bitmap, imageRequest);
            // A missing or recycled bitmap from the base transform yields null instead of a blur
            // attempt.
            if (source == null || source.isRecycled()) {
                return null;
            }
            if (this.blurRadius <= 0) {
                // A radius of 0 or below returns the base-transformed bitmap without blurring it.
                return source;
            }
            Bitmap.Config config = source.getConfig();
            if (config == null) {
                // FastBlur is given ARGB_8888 when the source reports no config.
                config = Bitmap.Config.ARGB_8888;
            }
            // RenderScriptBlur is skipped below API 18 and for radii of 25 or more, which leaves
            // blurred null for the fallback.
            if (Build.VERSION.SDK_INT < 18 || this.blurRadius >= 25) {
                blurred = null;
            } else {
                try {
                    blurred = RenderScriptBlur.blur(AppContext.getInstance().getApplication(), source, this.blurRadius);
                } catch (RSRuntimeException e) {
                    if (AppLog.debug) {
                        e.printStackTrace();
                    }
                    blurred = null;
                }
            }
            // Fall back to the software blur when RenderScript is unavailable or failed
            if (blurred == null) {
                blurred = FastBlur.blur(source, this.blurRadius, false, config);
            }
            return blurred;
        }
    }
}

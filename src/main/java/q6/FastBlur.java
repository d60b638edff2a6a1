package q6;

import android.graphics.Bitmap;

/**
 * Software blur: a box blur run twice across and twice down, close to a Gaussian of the radius.
 */
public class FastBlur {

    public static Bitmap blur(Bitmap bitmap, int radius, boolean canReuseInBitmap, Bitmap.Config config) {
        Bitmap out = canReuseInBitmap && bitmap.isMutable() ? bitmap : bitmap.copy(config, true);
        if (radius < 1) {
            return out;
        }
        int w = out.getWidth();
        int h = out.getHeight();
        int[] pixels = new int[w * h];
        int[] turned = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            blurRows(pixels, turned, w, h, radius);
            blurRows(turned, pixels, h, w, radius);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Averages each row of src (w x h) over 2 * r + 1 pixels, edges repeated, and writes the
     * result turned (h x w) into dst, so a second call blurs the columns.
     */
    private static void blurRows(int[] src, int[] dst, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int[] sum = new int[4];
            for (int i = -r; i <= r; i++) {
                add(sum, src[row + clamp(i, w)], 1);
            }
            for (int x = 0; x < w; x++) {
                dst[x * h + y] = (sum[0] / div) << 24 | (sum[1] / div) << 16 | (sum[2] / div) << 8 | sum[3] / div;
                add(sum, src[row + clamp(x + r + 1, w)], 1);
                add(sum, src[row + clamp(x - r, w)], -1);
            }
        }
    }

    private static void add(int[] sum, int color, int sign) {
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * (color >> 16 & 0xFF);
        sum[2] += sign * (color >> 8 & 0xFF);
        sum[3] += sign * (color & 0xFF);
    }

    private static int clamp(int i, int size) {
        return i < 0 ? 0 : i >= size ? size - 1 : i;
    }
}

package r9;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import p9.ImageRequest;

/**
 * A change applied to a decoded bitmap. The base scales and centre-crops it to the request size.
 */
public abstract class BaseTransformation {

    public abstract String cacheKey();

    public Bitmap transform(Bitmap bitmap, ImageRequest request) {
        if (bitmap == null || request.width <= 0 || request.height <= 0
                || (bitmap.getWidth() == request.width && bitmap.getHeight() == request.height)) {
            return bitmap;
        }
        float scale = Math.max(request.width / (float) bitmap.getWidth(), request.height / (float) bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((request.width - bitmap.getWidth() * scale) / 2, (request.height - bitmap.getHeight() * scale) / 2);
        Bitmap.Config config = request.config != null ? request.config : Bitmap.Config.ARGB_8888;
        Bitmap result = Bitmap.createBitmap(request.width, request.height, config);
        new Canvas(result).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}

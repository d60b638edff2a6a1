/*
 * Decodes the source image downsampled, shows it in the CropView with the requested aspect ratio,
 * and on done cuts out the framed pixels. It then shrinks them to the maximum result size, writes
 * them as a JPEG and returns the destination with RESULT_OK. Cancel, or a failed decode, finishes
 * without setting a result.
 */
package com.prisario.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import media.player.video.musicplayer.R;
import util.AppLog;
import util.ToastUtil;

/**
 * The crop screen that Crop starts: the user moves the frame over the picked image, and done saves
 * the framed region at the destination and returns it.
 */
public class CropActivity extends AppCompatActivity {
    private CropView cropView;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // An extra of 0 means no limit on the decoded size.
        bitmap = decode(intent.getData(), intent.getIntExtra(Crop.EXTRA_MAX_BITMAP, 0));
        if (bitmap == null) {
            ToastUtil.show(this, R.string.failed);
            finish();
            return;
        }
        setContentView(R.layout.activity_crop);
        cropView = findViewById(R.id.crop_view);
        cropView.setImage(bitmap, intent.getIntExtra(Crop.EXTRA_ASPECT_X, 0), intent.getIntExtra(Crop.EXTRA_ASPECT_Y, 0));
        findViewById(R.id.crop_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.crop_done).setOnClickListener(v -> save());
    }

    /**
     * Decodes the image halved until its longest side fits maxSize (0: no limit).
     */
    private Bitmap decode(Uri uri, int maxSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only outWidth and outHeight and allocates no pixels. The stream
            // is opened again for the real decode because this one has been consumed.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // With a longest side of 4000 and maxSize 1024, the integer quotients 4000 and 2000
            // are too large but 1000 fits, so inSampleSize ends at 4.
            while (maxSize > 0 && Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSize) {
                options.inSampleSize *= 2;
            }
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            AppLog.error("CropActivity", e);
            return null;
        }
    }

    private void save() {
        Intent intent = getIntent();
        Rect rect = cropView.getCropRect();
        // getCropRect has already clipped the rectangle to the bitmap's bounds.
        Bitmap result = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
        int maxWidth = intent.getIntExtra(Crop.EXTRA_MAX_WIDTH, 0);
        int maxHeight = intent.getIntExtra(Crop.EXTRA_MAX_HEIGHT, 0);
        // This applies only when both limits are set, and one scale keeps the shape. For example,
        // 2000x1000 with limits of 1000x1000 gives a scale of 0.5 and a result of 1000x500.
        if (maxWidth > 0 && maxHeight > 0 && (result.getWidth() > maxWidth || result.getHeight() > maxHeight)) {
            float scale = Math.min((float) maxWidth / result.getWidth(), (float) maxHeight / result.getHeight());
            result = Bitmap.createScaledBitmap(result, Math.round(result.getWidth() * scale), Math.round(result.getHeight() * scale), true);
        }
        Uri output = Crop.getOutput(intent);
        // The destination is opened by its file path, so it must be a file Uri. On failure the
        // screen stays open after the toast.
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            AppLog.error("CropActivity", e);
            ToastUtil.show(this, R.string.failed);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(Crop.EXTRA_OUTPUT, output));
        finish();
    }
}

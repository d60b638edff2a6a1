package module.common.video.core;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Adds a new file to MediaStore by having the media scanner read it.
 */
public class MediaScanHelper {

    public MediaScanHelper(Context context, File file) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getAbsolutePath()}, null, null);
    }
}

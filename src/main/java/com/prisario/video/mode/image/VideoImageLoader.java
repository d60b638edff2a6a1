package com.prisario.video.mode.image;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prisario.video.entity.Video;

import java.io.File;

/**
 * A frame of the video as its thumbnail (Glide decodes video files into a frame).
 */
public class VideoImageLoader {

    public static void loadThumbnail(Video video, ImageView target) {
        Glide.with(target).load(Uri.fromFile(new File(video.getPath()))).centerCrop().into(target);
    }
}

/*
 * Opens with a shared element transition from a song's cover view and loads that song's album art
 * with Glide. Tapping the save button inserts the shown bitmap into the device's image store and
 * reports the outcome, while tapping anywhere else closes the screen with the reverse transition.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityOptionsCompat;

import com.bumptech.glide.Glide;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import image.AlbumArtLoader;
import media.player.video.musicplayer.R;
import util.ToastUtil;

/**
 * Shows a song's album picture large and saves it to the device's pictures.
 */
public class ActivityAlbumSave extends BaseActivity implements View.OnClickListener {
    private ImageView imageView;
    private Music music;

    public static void open(BaseActivity activity, ImageView coverView, Music music) {
        Intent intent = new Intent(activity, ActivityAlbumSave.class).putExtra("music", music);
        // Pairs coverView with the transition name "cover".
        activity.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, coverView, "cover").toBundle());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_save;
    }

    @Override
    protected boolean showsToolbar() {
        return false;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The song arrives as a Parcelable extra from open().
        music = getIntent().getParcelableExtra("music");
        imageView = view.findViewById(R.id.album_save_image);
        Glide.with(this).load(AlbumArtLoader.getCoverModel(music)).into(imageView);
        view.findViewById(R.id.album_save_button).setOnClickListener(this);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The root view and the button share this listener, so any tap off the button closes the
        // screen.
        if (view.getId() != R.id.album_save_button) {
            supportFinishAfterTransition();
        } else if (imageView.getDrawable() instanceof BitmapDrawable) {
            String uri = MediaStore.Images.Media.insertImage(getContentResolver(),
                    ((BitmapDrawable) imageView.getDrawable()).getBitmap(), music.getAlbum(), music.getTitle());
            ToastUtil.show(this, uri != null ? R.string.album_save_succeed : R.string.album_save_failed);
        }
    }
}

/*
 * Lets the user edit a picture theme: change its image through the system picker and a crop step,
 * its shadow alpha and its blur, with a live preview. The retained ViewModel holds the untouched
 * source theme and a working copy; every control writes into the copy, and blur or image changes
 * reload the blurred bitmap through loadData and onDataLoaded before the copy is reapplied to the
 * root view. Saving leaves the screen first, then stores the copy and loads its bitmap on a
 * background thread, and finally makes it the current theme on the UI thread. The source theme
 * comes from MemoryCache, put there by start.
 */
package com.prisario.music.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.prisario.crop.Crop;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.ColorSelectView;
import com.prisario.music.view.SeekBar;

import thread.BackgroundExecutor;

import player.PlayerManager;

import util.DensityUtil;
import util.DrawableFactory;
import util.MemoryCache;
import util.PathUtil;
import util.ScreenUtil;
import util.StatusBarUtil;
import util.StringUtil;
import util.ToastUtil;

import java.io.File;

import media.player.video.musicplayer.R;

import image.AlbumArtLoader;

import skin.AdItemStyle;
import skin.SkinManager;

import app.theme.BitmapTheme;
import app.theme.BitmapUtils;
import app.theme.ThemeOption;

/**
 * Both seek bars report to this activity, and the close, save, restore and change-picture buttons
 * share one click handler.
 */
public class ActivityThemeEdit extends BaseActivity implements SeekBar.OnSeekListener, View.OnClickListener {
    private SeekBar alphaBar;
    private SeekBar blurBar;
    private ThemeEditViewModel viewModel;

    @Override
    protected boolean showsToolbar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme_edit;
    }

    /**
     * The ViewModel outlives configuration changes, so the null checks make the themes be set up
     * only on the first creation and keep in-progress edits after rotation. The source is taken
     * from the cache entry written by start, and falls back to the current skin theme, which must
     * then be a BitmapTheme. The working copy starts with the source bitmap, so the preview has a
     * picture before the first load finishes.
     */
    @Override
    protected boolean onInterceptCreate(Bundle savedInstanceState) {
        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication());
        viewModel = new ViewModelProvider(getViewModelStore(), factory).get(ThemeEditViewModel.class);
        if (viewModel.sourceTheme == null) {
            viewModel.sourceTheme = (BitmapTheme) MemoryCache.get("SourceTheme", true);
        }
        if (viewModel.sourceTheme == null) {
            viewModel.sourceTheme = (BitmapTheme) SkinManager.getInstance().getCurrentTheme();
        }
        if (viewModel.editTheme == null) {
            viewModel.editTheme = viewModel.sourceTheme.copy(false);
            viewModel.editTheme.setBitmap(viewModel.sourceTheme.getBitmap());
        }
        return super.onInterceptCreate(savedInstanceState);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        alphaBar = view.findViewById(R.id.image_edit_alpha);
        blurBar = view.findViewById(R.id.image_edit_blur);

        // Alpha progress runs 0 to 255, the same range as a color's alpha channel, so the bar
        // mirrors the shadow alpha directly; a shadow of 0x33000000 puts the thumb near 51.
        alphaBar.setMax(255);
        float alphaPercent = (float) Color.alpha(viewModel.editTheme.getShadowColor()) / (float) alphaBar.getMax();
        alphaBar.setProgressInner((int) (alphaPercent * alphaBar.getMax()));

        // Blur progress runs 0 to 50 and is used as the sample size, so a sample size of 10 puts
        // the thumb at 10.
        blurBar.setMax(50);
        float blurPercent = viewModel.editTheme.getSampleSize() / (blurBar.getMax() * 1.0F);
        blurBar.setProgressInner((int) (blurPercent * blurBar.getMax()));

        view.findViewById(R.id.image_edit_change_picture).setOnClickListener(this);
        view.findViewById(R.id.crop_image_close).setOnClickListener(this);
        view.findViewById(R.id.crop_image_save).setOnClickListener(this);
        view.findViewById(R.id.crop_image_restore).setOnClickListener(this);

        alphaBar.setOnSeekBarChangeListener(this);
        blurBar.setOnSeekBarChangeListener(this);

        // The first load builds the preview from the copied theme's current image and sample size.
        startLoad();
    }

    /**
     * A null bitmap keeps the bitmap already set, but the theme is still reapplied so the preview
     * stays current.
     */
    @Override
    protected void onDataLoaded(Object tag, Object bitmapObj) {
        Bitmap bitmap = (Bitmap) bitmapObj;
        if (bitmap != null) {
            viewModel.editTheme.setBitmap(bitmap);
        }
        applyTheme(viewModel.editTheme);
    }

    /**
     * Blurs using the working copy's own sample size, so a blur change only takes effect after
     * setSampleSize and a fresh load.
     */
    @Override
    protected Bitmap loadData(Object tag) {
        return BitmapUtils.loadBlurredBitmap(this, viewModel.editTheme, viewModel.editTheme.getSampleSize());
    }

    @Override
    public boolean applySkin(AdItemStyle theme, Object tag, View view) {
        // tag is a string. Returning true marks the view as styled here, and other tags
        // go to the base class.
        if ("seekBar".equals(tag)) {
            // The track is a faint translucent white with the theme color as progress, rounded at
            // 8dp.
            int cornerRadius = DensityUtil.dp2px(this, 8.0F);
            Drawable selectedDrawable = DrawableFactory.createProgressDrawable(0x1AFFFFFF, theme.getThemeColor(), cornerRadius);
            SeekBar seekBar = (SeekBar) view;
            seekBar.setProgressDrawable(selectedDrawable);
            seekBar.setThumbColor(theme.getThemeColor());
            return true;
        } else if ("colorSelectView".equals(tag)) {
            ColorSelectView colorSelectView = (ColorSelectView) view;
            colorSelectView.setColor(theme.getThemeColor());
            return true;
        } else {
            return super.applySkin(theme, tag, view);
        }
    }

    /**
     * Applies the style to this screen's root view only, which gives a preview without changing
     * the app-wide theme.
     */
    @Override
    public void applyTheme(AdItemStyle style) {
        SkinManager.getInstance().applyTheme(rootView, style, this);
    }

    /**
     * Only changes flagged fromUser are handled. Alpha rebuilds the shadow as black with progress
     * as its alpha and reapplies at once with no reload; blur changes need a new bitmap, so they
     * restart the load.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (seekBar == alphaBar) {
                viewModel.editTheme.setShadowColor(Color.argb(progress, 0, 0, 0));
                applyTheme(viewModel.editTheme);
            } else if (seekBar == blurBar) {
                viewModel.editTheme.setSampleSize(progress);
                startLoad();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }


    /**
     * Request 1 is the image picker and request 2 the crop screen. A picked image is passed to the
     * crop step, and the crop's output path becomes the new image of the working copy.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null) {
                runOnUiThread(() -> startCrop(data));
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK && data != null) {
                Uri resultUri = Crop.getOutput(data);
                String path = resultUri != null ? resultUri.getPath() : null;
                if (path != null) {
                    setPicturePath(path);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Crops to the screen's shape: on a 1080 by 2340 screen the aspect ratio is 1080:2340, the
     * result is capped at 1080 by 2340, and the largest bitmap handled is 2340. The result goes to
     * the album-art temp file and returns under request 2.
     */
    private void startCrop(Intent data) {
        int w = ScreenUtil.getScreenWidth(this);
        int h = ScreenUtil.getScreenHeight(this);
        Crop.Options options = new Crop.Options();
        options.setMaxBitmapSize(h);
        Crop.of(data.getData(), Uri.fromFile(AlbumArtLoader.getTempFile()))
                .withAspectRatio(w, h)
                .withMaxResultSize(w, h)
                .withOptions(options)
                .start(ActivityThemeEdit.this, 2);
    }

    /**
     * Only the working copy gets the new path; the source keeps its own, which saveTheme relies on
     * to decide whether to delete the old file.
     */
    private void setPicturePath(String filePath) {
        viewModel.editTheme.setImagePath(filePath);
        startLoad();
    }

    @Override
    public void onClick(View view) {
        if (R.id.image_edit_change_picture == view.getId()) {
            try {
                // Any failure to launch the picker, such as no app handling it, is shown as a
                // toast.
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, null);
                photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(photoPickerIntent, 1);
            } catch (Exception e) {
                ToastUtil.show(this, R.string.failed);
            }
        } else if (R.id.crop_image_close == view.getId()) {
            finish();
        } else if (R.id.crop_image_save == view.getId()) {
            saveTheme();
        } else if (R.id.crop_image_restore == view.getId()) {
            // Restore returns to no blur and a shadow with alpha 0x33, moves both bars to match,
            // and reloads so the preview drops any blur.
            viewModel.editTheme.setSampleSize(0);
            viewModel.editTheme.setShadowColor(0x33000000);
            float alphaPercent = (float) Color.alpha(viewModel.editTheme.getShadowColor()) / (float) alphaBar.getMax();
            alphaBar.setProgress((int) (alphaPercent * alphaBar.getMax()));

            float blurPercent = viewModel.editTheme.getSampleSize() / (blurBar.getMax() * 1.0F);
            blurBar.setProgress((int) (blurPercent * blurBar.getMax()));
            startLoad();
        }
    }

    /**
     * The application reference is taken on the UI thread before the background job, which then
     * loads the copy's bitmap, saves it as a custom picture theme, and only after that switches
     * themes back on the UI thread.
     */
    private void saveTheme() {
        onBackPressed();
        Application application = getApplication();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                viewModel.editTheme.loadBitmap(application);
                SkinManager.getInstance().getThemeProvider().saveCustomPictureTheme(viewModel.editTheme);
                // the previous picture is no longer used once the edited theme points to another one
                if (!StringUtil.isEqual(viewModel.sourceTheme.getImagePath(), viewModel.editTheme.getImagePath())) {
                    PathUtil.deleteFile(new File(viewModel.sourceTheme.getImagePath()));
                }
                runOnUiThread(() -> applyEditedTheme());
            }
        });
    }

    /**
     * Listeners get the edited-theme event before the skin manager switches to the edited theme.
     */
    private void applyEditedTheme() {
        PlayerManager.getInstance().postEvent(new ThemeOption(ThemeOption.STYLE_EDITED, viewModel.editTheme));
        SkinManager.getInstance().setCurrentTheme(viewModel.editTheme);
    }

    /**
     * Retained across configuration changes; sourceTheme is the theme as opened and editTheme the
     * copy that all edits go to.
     */
    public static class ThemeEditViewModel extends ViewModel {
        BitmapTheme sourceTheme;
        BitmapTheme editTheme;
    }

    /**
     * The theme is handed over through MemoryCache rather than the intent, under the same key that
     * onInterceptCreate reads.
     */
    public static void start(Context context, BitmapTheme theme) {
        Intent intent = new Intent(context, ActivityThemeEdit.class);
        MemoryCache.put("SourceTheme", theme);
        context.startActivity(intent);
    }

}

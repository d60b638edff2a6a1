/*
 * Lets the user pick an app theme. loadData returns the theme list from SkinManager's provider,
 * and onDataLoaded hands it to the adapter, scrolling to the current theme only when its arg is
 * Boolean.TRUE. Tapping a theme applies it on BackgroundExecutor. Position 0 starts a custom-theme
 * flow: pick an image (request 1), crop it to the screen's shape (request 2), then open
 * ActivityThemeEdit with the cropped file. onThemeChanged keeps the title and the adapter's
 * highlight in step with SkinManager.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ThemeAdapter;
import app.common.NavigationUtil;
import app.theme.BaseTheme;
import app.theme.BitmapTheme;
import app.theme.ThemeOption;

import com.prisario.crop.CropHelper;
import com.prisario.music.activity.base.BaseActivity;

import util.AppLog;
import util.ScreenUtil;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ViewUtil;

import java.util.List;

import media.player.video.musicplayer.R;

import thread.BackgroundExecutor;
import image.AlbumArtLoader;
import app.listener.ItemClickListener;
import skin.AdItemStyle;
import skin.SkinManager;

public class ActivityTheme extends BaseActivity implements ItemClickListener<BaseTheme> {
    private LinearLayoutManager themeLayoutManager;
    private TextView themeTitle;
    private ThemeAdapter themeAdapter;

    @Override
    public boolean applySkin(AdItemStyle theme, Object tag, View view) {
        // The overlay is hidden when the theme uses light text.
        if ("themeOverlay".equals(tag)) {
            ViewUtil.setHidden(view, theme.isLightText());
            return true;
        } else if (!"themePoster".equals(tag)) {
            return super.applySkin(theme, tag, view);
        } else {
            int posterRes = theme.isLightText() ? R.drawable.theme_poster_black : R.drawable.theme_poster;
            // The poster's drawable id is cached in the view tag under R.id.selected_view, so the
            // image is only set again when the poster to show changes.
            Integer shownRes = (Integer) view.getTag(R.id.selected_view);
            if (!(shownRes != null && shownRes.intValue() == posterRes)) {
                view.setTag(R.id.selected_view, Integer.valueOf(posterRes));
                ((ImageView) view).setImageResource(posterRes);
            }
            return true;
        }
    }

    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        if (event instanceof ThemeOption) {
            // The reloaded list scrolls to the current theme only after an edited theme is applied.
            startLoad(((ThemeOption) event).getStyleId() == ThemeOption.STYLE_EDITED);
        }
    }

    @Override
    public void onItemClick(final BaseTheme baseTheme, View view, int position) {
        // Position 0 is the add-image entry. The catch turns any failure to start the picker into
        // a "failed" toast and a log entry.
        if (position == 0) {
            try {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 1);
            } catch (Exception e) {
                ToastUtil.show(this, R.string.failed);
                AppLog.error("AddHolder", e);
            }
        } else {
            // The chosen theme is applied off the UI thread through applyTheme.
            BackgroundExecutor.execute(new Runnable() {

                public void run() {
                    applyTheme(baseTheme);
                }
            });
        }
    }

    @Override
    public void onThemeChanged(AdItemStyle theme) {
        super.onThemeChanged(theme);
        // The title comes from the theme provider, and the cast assumes every theme passed here is
        // a BaseTheme.
        this.themeTitle.setText(SkinManager.getInstance().getThemeProvider().getThemeTitle((BaseTheme) theme));
        // Selection changes can arrive before initView has created the adapter.
        if (this.themeAdapter != null) {
            this.themeAdapter.setCurrentTheme(theme);
        }
    }

    @Override
    protected Object loadData(Object arg) {
        return SkinManager.getInstance().getThemeProvider().getThemes(true);
    }

    @Override
    protected void onRefreshStart() {
        super.onRefreshStart();
        // A refresh scrolls to the current theme only in portrait.
        this.startLoad(!landscape);
    }

    @Override
    protected void onDataLoaded(Object arg, Object result) {
        super.onDataLoaded(arg, result);
        List<BaseTheme> themes = (List<BaseTheme>) result;
        this.themeAdapter.setThemes(themes);
        if (Boolean.TRUE.equals(arg)) {
            int indexOf = themes.indexOf(SkinManager.getInstance().getCurrentTheme());
            // Scrolls only when the current theme is at index 6 or later. indexOf gives -1 when
            // the current theme is not in the list, so nothing scrolls then.
            if (indexOf >= 6) {
                this.themeLayoutManager.scrollToPosition(indexOf);
            }
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void applyTheme(BaseTheme baseTheme) {
        // The theme is set only if isEnabledFor allows it for this activity; otherwise a "failed"
        // toast is shown.
        if (baseTheme.isEnabledFor(this)) {
            SkinManager.getInstance().setCurrentTheme(baseTheme);
        } else {
            ToastUtil.show(this, R.string.failed);
        }
    }

    private void startCrop(Intent intent) {
        // The crop is locked to the screen's aspect ratio and capped at the screen's size. For
        // example, a 1080x2340 screen gives a 1080:2340 crop of at most 1080x2340 pixels, with the
        // bitmap limit also set to 2340.
        int width = ScreenUtil.getScreenWidth(this);
        int height = ScreenUtil.getScreenHeight(this);
        CropHelper.CropOptions cropOptions = new CropHelper.CropOptions();
        cropOptions.setMaxBitmapSize(height);
        // The result goes to AlbumArtLoader's temp file and comes back to onActivityResult with
        // request code 2.
        CropHelper.of(intent.getData(), Uri.fromFile(AlbumArtLoader.getTempFile())).withAspectRatio(width, height).withMaxResultSize(width, height).withOptions(cropOptions).start(this, 2);
    }

    private void openThemeEdit(String imagePath) {
        // Builds a starting bitmap theme with fixed preset colors, sample size 0 and the cropped
        // image, and passes it to the editor.
        BitmapTheme bitmapTheme = new BitmapTheme();
        bitmapTheme.setSampleSize(0);
        bitmapTheme.setShadowColor(855638016);
        bitmapTheme.setThemeColor(-15058);
        bitmapTheme.setPresetColor(-15058);
        bitmapTheme.setImagePath(imagePath);
        ActivityThemeEdit.start(this, bitmapTheme);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both steps continue only on RESULT_OK with non-null data.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        startCrop(data);
                    }
                });
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            // An output URI without a path means the editor is not opened.
            Uri output = CropHelper.getOutput(data);
            String path = output != null ? output.getPath() : null;
            if (path != null) {
                openThemeEdit(path);
            }
        }
    }

    @Override
    protected void initView(View view, Bundle bundle) {
        StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.theme);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackClick(view);
            }
        });
        this.themeTitle = (TextView) findViewById(R.id.theme_title);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.theme_recycle_view);
        // Landscape uses a grid of 6 columns, or 8 on large screens; portrait uses one horizontal
        // row.
        if (landscape) {
            int spanCount = 6;
            if (ScreenUtil.isLargeScreen(this)) {
                spanCount = 8;
            }
            this.themeLayoutManager = new GridLayoutManager(this, spanCount);
        } else {
            this.themeLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        }
        recyclerView.setLayoutManager(this.themeLayoutManager);
        this.themeAdapter = new ThemeAdapter(getLayoutInflater());
        this.themeAdapter.setOnThemeClickListener(this);
        recyclerView.setAdapter(this.themeAdapter);
        // Called here because the adapter now exists, so the title and the highlight are filled in
        // straight away.
        onThemeChanged(SkinManager.getInstance().getCurrentTheme());
        // The bundle is null only on a fresh open, not when the activity is recreated, so
        // onPageOpened does not run again after a recreation.
        if (bundle == null) {
            NavigationUtil.onPageOpened(this, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme;
    }
}

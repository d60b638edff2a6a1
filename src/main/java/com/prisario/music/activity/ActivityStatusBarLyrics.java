/*
 * Lets the user set up a floating lyric window. It reads the config from LyricManager into
 * switches, tips, seek bars and a color list, and writes every user change straight back through
 * LyricManager setters. initView fills every view field and fetches lyricSettings, so it must run
 * before refreshSettings, setLyricEnabled or the tip updaters. Seek bars map to and from the
 * config as the fraction progress/max. Turning lyrics on needs the overlay permission:
 * onEnableClick requests it, onRestart reads the result, and onResume turns lyrics off if the
 * permission is gone.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.LyricColorAdapter;
import app.common.DialogFactory;

import app.floatwindow.FloatWindowUtil;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;
import com.prisario.music.view.SeekBar;

import app.decoration.SpaceItemDecoration;

import util.ArrayUtil;
import util.DensityUtil;
import util.DrawableFactory;
import util.StatusBarUtil;
import util.ViewUtil;

import app.dialog.DialogHelper;
import app.dialog.ListDialogHelper;
import popup.PopupManager;

import skin.AdItemStyle;
import skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

import media.player.video.musicplayer.R;

import app.lyric.LyricConfig;
import lyric.LyricManager;

/**
 * One SeekBar.OnSeekListener implementation serves all five bars; each callback tells them apart
 * by comparing the bar reference with the fields.
 */
public class ActivityStatusBarLyrics extends BaseActivity implements SeekBar.OnSeekListener {
    // The first entry is replaced by the current theme color in initView.
    public static final int[] lyricColors = {-16776961, -16726731, -16617532, -12686337, -7252993, -1464064, -837120, -61055,
            -1900544, -16777216};
    private SeekBar alphaSeekBar;
    private PreferenceItemView clickableItem;
    private PreferenceItemView contentItemView;
    /**
     * The three containers are shown or hidden together by setLyricEnabled, so switching lyrics
     * off collapses every setting except the enable switch.
     */
    private ViewGroup colorGroup;
    private LyricColorAdapter colorAdapter;
    private RecyclerView colorList;
    private LinearLayoutManager colorLayoutManager;
    private ViewGroup enableGroup;
    private PreferenceItemView enableItem;
    private SeekBar fontSizeSeekBar;
    private PreferenceItemView gravityItem;
    /**
     * Config taken from LyricManager once in initView. Methods read it right after a LyricManager
     * setter, as onClickableClick does, to show the new state.
     */
    private LyricConfig lyricSettings;
    private ScrollView settingScrollView;
    private ViewGroup styleGroup;
    private Toolbar toolbar;
    private SeekBar ySeekBar;
    private SeekBar xSeekBar;
    private SeekBar widthSeekBar;

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Gives touch handling back to the scroll view once the thumb is released.
        this.settingScrollView.requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the ScrollView from taking a drag as a page scroll while a thumb moves. Without
        // it, a small vertical drift would scroll the settings and cut the seek short.
        this.settingScrollView.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only changes by the user are written, so refreshSettings can set progress without a write
        // back to LyricManager.
        if (fromUser) {
            // The value stored is the fraction of the bar's range, from 0 to 1. For example, a bar
            // with max 200 at progress 50 stores 0.25. A bar not matched below is ignored.
            float floatValue = ((float) progress) / ((float) seekBar.getMax());
            if (seekBar == this.xSeekBar) {
                LyricManager.getInstance().setX(floatValue);
            } else if (seekBar == this.ySeekBar) {
                LyricManager.getInstance().setY(floatValue);
            } else if (seekBar == this.widthSeekBar) {
                LyricManager.getInstance().setWidth(floatValue);
            } else if (seekBar == this.fontSizeSeekBar) {
                LyricManager.getInstance().setFontSize(floatValue);
            } else if (seekBar == this.alphaSeekBar) {
                LyricManager.getInstance().setAlpha(floatValue);
            }
        }
    }

    @Override
    public boolean applySkin(AdItemStyle theme, Object tag, View view) {
        if ("seekBar".equals(tag)) {
            int height = DensityUtil.dp2px(view.getContext(), 3.0f);
            int themeColor = theme.getThemeColor();
            // The track color depends on whether the theme uses light text, while the thumb and
            // the filled part take the theme color; the bar is 3dp high.
            int trackColor = theme.isLightText() ? 436207616 : 654311423;
            SeekBar seekBar = (SeekBar) view;
            seekBar.setThumbColor(themeColor);
            seekBar.setProgressDrawable(DrawableFactory.createProgressDrawable(trackColor, themeColor, height));
            return true;
        } else if ("settingContent".equals(tag)) {
            view.setBackgroundColor(theme.isLightText() ? -657931 : Color.TRANSPARENT);
            return true;
        } else if (!"settingGroup".equals(tag)) {
            return super.applySkin(theme, tag, view);
        } else {
            // Each "settingGroup" card gets a 6dp rounded background, with the color picked by the
            // theme's light-text flag.
            ViewUtil.setBackground(view, DrawableFactory.createRoundDrawable(DensityUtil.dp2px(view.getContext(), 6.0f), theme.isLightText() ? Color.WHITE : 268435455));
            return true;
        }
    }

    @Override
    protected void initView(View view, Bundle bundle) {
        StatusBarUtil.fitStatusBar(findViewById(R.id.status_bar_space));
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ActivityStatusBarLyrics.this.onBackClick(view);
            }
        });
        this.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                return ActivityStatusBarLyrics.this.onMenuItemClick(item);
            }
        });
        this.settingScrollView = (ScrollView) findViewById(R.id.setting_scroll_view);
        // Must come before the clickable selection below and the tip updates, which all read
        // lyricSettings.
        this.lyricSettings = LyricManager.getInstance().getConfig();
        this.enableGroup = (ViewGroup) findViewById(R.id.preference_sbar_lyric_container_1);
        this.styleGroup = (ViewGroup) findViewById(R.id.preference_sbar_lyric_container_2);
        this.colorGroup = (ViewGroup) findViewById(R.id.preference_sbar_lyric_container_3);
        this.enableItem = (PreferenceItemView) findViewById(R.id.preference_sbar_lyric_enable);
        this.clickableItem = (PreferenceItemView) findViewById(R.id.preference_sbar_lyric_clickable);
        this.gravityItem = (PreferenceItemView) findViewById(R.id.preference_sbar_lyric_gravity);
        this.contentItemView = (PreferenceItemView) findViewById(R.id.preference_sbar_lyric_content);
        this.clickableItem.setSelected(this.lyricSettings.isClickable());
        this.clickableItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ActivityStatusBarLyrics.this.onClickableClick(view);
            }
        });
        this.enableItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ActivityStatusBarLyrics.this.onEnableClick(view);
            }
        });
        // This listener and the click listener above both set clickable on LyricManager, from the
        // switch's reported state and from the config's flipped value respectively.
        this.clickableItem.setOnPreferenceChangedListener((preferenceItemView, clickable) -> ActivityStatusBarLyrics.onClickableChanged(preferenceItemView, clickable));
        updateGravityTips(this.lyricSettings.getGravity());
        this.gravityItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ActivityStatusBarLyrics.this.onGravityClick(view);
            }
        });
        updateContentTips(this.lyricSettings.getContentType());
        this.contentItemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ActivityStatusBarLyrics.this.onContentClick(view);
            }
        });
        this.xSeekBar = (SeekBar) findViewById(R.id.sbar_lyric_x_seek);
        this.xSeekBar.setOnSeekBarChangeListener(this);
        this.ySeekBar = (SeekBar) findViewById(R.id.sbar_lyric_y_seek);
        this.ySeekBar.setOnSeekBarChangeListener(this);
        this.widthSeekBar = (SeekBar) findViewById(R.id.sbar_lyric_width_seek);
        this.widthSeekBar.setOnSeekBarChangeListener(this);
        this.fontSizeSeekBar = (SeekBar) findViewById(R.id.sbar_lyric_font_size_seek);
        this.fontSizeSeekBar.setOnSeekBarChangeListener(this);
        this.alphaSeekBar = (SeekBar) findViewById(R.id.sbar_lyric_alpha_seek);
        this.alphaSeekBar.setOnSeekBarChangeListener(this);
        this.colorList = (RecyclerView) findViewById(R.id.sbar_lyric_color_list);
        this.colorLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        this.colorList.setLayoutManager(this.colorLayoutManager);
        // Puts the current theme color in slot 0. The array is static, so the change stays for any
        // later reader of lyricColors.
        lyricColors[0] = SkinManager.getInstance().getCurrentTheme().getThemeColor();
        this.colorAdapter = new LyricColorAdapter(this, lyricColors);
        this.colorList.setAdapter(this.colorAdapter);
        this.colorList.setHasFixedSize(true);
        this.colorList.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(this, 8.0f), 0));
        this.colorAdapter.setColorListener((color, itemView, position) -> ActivityStatusBarLyrics.this.onColorSelected(color, itemView, position));
        // Shows or hides the groups from the saved state first, then loads the saved values into
        // the bars and the color list.
        setLyricEnabled(this.lyricSettings.isEnabled());
        refreshSettings();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_status_bar_lyrics;
    }

    /**
     * Only a positive listener is set, so cancelling leaves the config as it is.
     */
    private void showResetDialog() {
        DialogHelper.DialogBuilder builder = DialogFactory.createDialogBuilder(this);
        builder.title = getString(R.string.sbar_lyric_reset);
        builder.message = getString(R.string.sbar_lyric_reset_msg);
        builder.positiveText = getString(R.string.confirm);
        builder.negativeText = getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ActivityStatusBarLyrics.this.onResetConfirm(dialog, which);
            }
        };
        DialogHelper.show(this, builder);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Only the reset item opens the dialog, and the method returns false in both cases.
     */
    private boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.menu_reset) {
            return false;
        }
        showResetDialog();
        return false;
    }

    private void onClickableClick(View view) {
        // Flips the stored flag rather than the view's state, then reads the config back so the
        // switch matches what was saved.
        LyricManager.getInstance().setClickable(!this.lyricSettings.isClickable());
        this.clickableItem.setSelected(this.lyricSettings.isClickable());
    }

    /**
     * From enabled, enabled stays false and lyrics turn off. From disabled without overlay
     * permission, the permission request goes out with code 12305 and nothing changes yet;
     * onRestart finishes the switch-on. From disabled with permission, lyrics turn on.
     */
    private void onEnableClick(View view) {
        boolean enabled = false;
        if (!this.lyricSettings.isEnabled()) {
            if (!FloatWindowUtil.hasPermission(this)) {
                FloatWindowUtil.requestPermission(this, getResources().getString(R.string.float_window_permission_tip), 12305);
                return;
            }
            enabled = true;
        }
        setLyricEnabled(enabled);
        LyricManager.getInstance().setEnabled(enabled);
    }

    private static void onClickableChanged(PreferenceItemView preferenceItemView, boolean clickable) {
        LyricManager.getInstance().setClickable(clickable);
    }

    private void onGravityClick(View view) {
        showGravityDialog();
    }

    private void onContentClick(View view) {
        showContentDialog();
    }

    private void onColorSelected(Integer color, View itemView, int position) {
        // Saves the color first, then moves the adapter's highlight to it.
        LyricManager.getInstance().setColor(color.intValue());
        this.colorAdapter.setSelectedColor(color.intValue());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Uses the same request code, 12305, that onEnableClick sends, so a grant made in the
        // settings screen turns lyrics on when the user returns.
        FloatWindowUtil.checkPermissionResult(this, 12305, granted -> ActivityStatusBarLyrics.this.onPermissionResult(granted));
    }

    private void onPermissionResult(boolean granted) {
        if (granted) {
            setLyricEnabled(true);
            LyricManager.getInstance().setEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers the overlay permission being revoked while the screen was away: the UI and the
        // saved config are both switched off.
        if (this.lyricSettings.isEnabled() && !FloatWindowUtil.hasPermission(this)) {
            setLyricEnabled(false);
            LyricManager.getInstance().setEnabled(false);
        }
    }

    /**
     * The third parameter is the list position despite its name. Tapping position 0 (title) stores
     * type 1 and position 1 (lyric) stores type 0.
     */
    private void onContentItemSelected(AdapterView<?> parent, View view, int contentType, long id) {
        PopupManager.dismissAll();
        // The list shows title first and lyric second, so the position maps inversely to the content type.
        if (contentType == 1) {
            contentType = 0;
        } else {
            contentType = 1;
        }
        LyricManager.getInstance().setContentType(contentType);
        updateContentTips(contentType);
    }

    private void onGravityItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int gravity;
        PopupManager.dismissAll();
        // Position 0 is "left" and position 1 is "center", as in showGravityDialog. The result is
        // stored as Gravity.CENTER for center.
        if (position == 0) {
            // Any position other than 0 falls through to center.
            gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        } else {
            gravity = Gravity.CENTER;
        }
        LyricManager.getInstance().setGravity(gravity);
        updateGravityTips(gravity);
    }

    private void onResetConfirm(DialogInterface dialog, int which) {
        PopupManager.dismissAll();
        // refreshSettings re-reads the reset config into the seek bars and the color selection;
        // the tips and the clickable switch are re-read here.
        LyricManager.getInstance().reset();
        refreshSettings();
        updateGravityTips(lyricSettings.getGravity());
        updateContentTips(lyricSettings.getContentType());
        clickableItem.setSelected(lyricSettings.isClickable());
    }

    private void setLyricEnabled(boolean enabled) {
        this.enableItem.setSelected(enabled);
        // i is the index for the toolbar menu loop below, which shows or hides every menu item
        // with the enabled state.
        int i = 0;
        for (int i2 = 0; i2 < this.enableGroup.getChildCount(); i2++) {
            View childAt = this.enableGroup.getChildAt(i2);
            // The enable switch itself stays visible so lyrics can be turned back on.
            if (childAt != this.enableItem) {
                ViewUtil.setHidden(childAt, !enabled);
            }
        }
        ViewUtil.setHidden(this.styleGroup, !enabled);
        ViewUtil.setHidden(this.colorGroup, !enabled);
        while (i < this.toolbar.getMenu().size()) {
            this.toolbar.getMenu().getItem(i).setVisible(enabled);
            i++;
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityStatusBarLyrics.class));
    }

    private void updateContentTips(int contentType) {
        // Content type 0 shows the lyric tip; any other value shows the title tip.
        this.contentItemView.setTips(contentType == 0 ? R.string.sbar_lyric_content_lyric : R.string.sbar_lyric_content_title);
    }

    private void updateGravityTips(int gravity) {
        // Only Gravity.CENTER counts as center; any other gravity is shown as left.
        this.gravityItem.setTips(gravity == Gravity.CENTER ? R.string.sbar_lyric_gravity_center : R.string.sbar_lyric_gravity_left);
    }

    private void refreshSettings() {
        // Does the reverse of onProgressChanged, and the int cast truncates: a fraction of 0.337
        // on a bar with max 100 gives progress 33.
        this.xSeekBar.setProgress((int) (lyricSettings.getX() * ((float) this.xSeekBar.getMax())));
        this.ySeekBar.setProgress((int) (lyricSettings.getY() * ((float) this.ySeekBar.getMax())));
        this.widthSeekBar.setProgress((int) (lyricSettings.getWidth() * ((float) this.widthSeekBar.getMax())));
        this.fontSizeSeekBar.setProgress((int) (lyricSettings.getFontSize() * ((float) this.fontSizeSeekBar.getMax())));
        this.alphaSeekBar.setProgress((int) (lyricSettings.getAlpha() * ((float) this.alphaSeekBar.getMax())));
        this.colorAdapter.setSelectedColor(this.lyricSettings.getColor());
        // The color list is only scrolled when the saved color is one of lyricColors; indexOf
        // gives a negative value otherwise.
        final int colorIndex = ArrayUtil.indexOf(lyricColors, this.lyricSettings.getColor());
        if (colorIndex >= 0) {
            // Posted so the scroll runs after the RecyclerView has laid out its items.
            this.colorList.post(new Runnable() {
                public void run() {
                    ActivityStatusBarLyrics.this.colorLayoutManager.scrollToPositionWithOffset(colorIndex, 0);
                }
            });
        }
    }

    private void showContentDialog() {
        List<String> arrayList = new ArrayList<>();
        arrayList.add(getString(R.string.sbar_lyric_content_title));
        arrayList.add(getString(R.string.sbar_lyric_content_lyric));
        ListDialogHelper.ListDialogBuilder builder = DialogFactory.createListBuilder(this);
        builder.title = getString(R.string.sbar_lyric_content);
        builder.items = arrayList;
        // Type 0 (lyric) highlights position 1, and any other type highlights position 0 (title),
        // matching the list order above.
        builder.selectedIndex = this.lyricSettings.getContentType() == 0 ? 1 : 0;
        builder.itemClickListener = (parent, view, position, id) -> ActivityStatusBarLyrics.this.onContentItemSelected(parent, view, position, id);
        ListDialogHelper.show(this, builder);
    }

    private void showGravityDialog() {
        List<String> arrayList = new ArrayList<>();
        arrayList.add(getString(R.string.sbar_lyric_gravity_left));
        arrayList.add(getString(R.string.sbar_lyric_gravity_center));
        ListDialogHelper.ListDialogBuilder builder = DialogFactory.createListBuilder(this);
        builder.title = getString(R.string.sbar_lyric_gravity);
        builder.items = arrayList;
        // A gravity of Gravity.CENTER selects position 1 (center); anything else selects position 0 (left).
        builder.selectedIndex = this.lyricSettings.getGravity() == Gravity.CENTER ? 1 : 0;
        builder.itemClickListener = (parent, view, position, id) -> ActivityStatusBarLyrics.this.onGravityItemSelected(parent, view, position, id);
        ListDialogHelper.show(this, builder);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // ySeekBar is null until initView runs. Only the Y bar is re-read after a configuration
        // change.
        SeekBar seekBar = this.ySeekBar;
        if (seekBar != null) {
            seekBar.setProgress((int) (lyricSettings.getY() * ((float) seekBar.getMax())));
        }
    }
}

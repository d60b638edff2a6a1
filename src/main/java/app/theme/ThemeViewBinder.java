/*
 * Restyles one view from a BaseTheme according to a string tag that names the view's role. Each
 * branch either styles the view directly and returns, or picks a drawable and falls through to the
 * shared setBackground call at the end. The activity background, title background, clickable item
 * images, the index bar, item backgrounds and the second empty button get their backgrounds this
 * way. Unknown tags return without changes. As a SkinListener, it casts each AdItemStyle it
 * receives to BaseTheme and reports every tag as handled.
 */
package app.theme;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.TextViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.prisario.music.model.lrc.view.LyricView;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.CustomFloatingActionButton2;
import com.prisario.music.view.PlayStateView;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.video.view.PatternLockView;

import skin.AdItemStyle;
import skin.SkinColorUtils;
import skin.SkinListener;

import app.common.ToolbarUtil;

import util.ColorUtil;
import util.DensityUtil;
import util.DrawableFactory;
import util.ViewUtil;

public class ThemeViewBinder implements SkinListener {
    public static void applyTheme(View view, BaseTheme theme, Object tag) {
        // Stays null unless a branch chooses a background; only the branches that do not return
        // reach the final setBackground.
        Drawable drawable = null;
        if ("activityBackgroundColor".equals(tag)) {
            // The theme subclass supplies this drawable, so a gradient or bitmap theme each brings
            // its own background.
            drawable = theme.createDrawable();
        } else if ("themeColor".equals(tag)) {
            // The specific view types are tested first. A CustomFloatingActionButton2 is a
            // FloatingActionButton, and so also an ImageView, and would otherwise only get an
            // image tint.
            if (view instanceof CustomFloatingActionButton) {
                ((CustomFloatingActionButton) view).setNormalColor(theme.getThemeColor());
            } else if (view instanceof CustomFloatingActionButton2) {
                FloatingActionButton fab2 = (CustomFloatingActionButton2) view;
                fab2.setBackgroundTintList(ColorStateList.valueOf(theme.getThemeColor()));
                fab2.setRippleColor(0x33FFFFFF);
            } else if (view instanceof PlayStateView) {
                ((PlayStateView) view).setColor(theme.getThemeColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getThemeColor()));
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getThemeColor());
            }
            return;
        } else {
            // A TextView only gets the text color, and any view that is neither a TextView nor an
            // ImageView is filled with it. An ImageView is tinted and, only when clickable, falls
            // through to receive a selector background.
            if ("itemTextColor".equals(tag)) {
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(theme.getTextColor());
                    return;
                } else if (view instanceof ImageView) {
                    ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getTextColor()));
                    // Clickability is read at theming time, so a view made clickable later gets no
                    // selector until it is themed again.
                    if (view.isClickable()) {
                        drawable = DrawableFactory.createSelector(Color.TRANSPARENT, theme.getAccentColor());
                    } else {
                        return;
                    }
                } else {
                    view.setBackgroundColor(theme.getTextColor());
                    return;
                }
            } else if ("itemTextExtraColor".equals(tag)) {
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(theme.getTextExtraColor());
                } else if (view instanceof ImageView) {
                    ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getTextExtraColor()));
                } else {
                    view.setBackgroundColor(theme.getTextExtraColor());
                }
                return;
            } else if ("selectBox".equals(tag)) {
                // Image views get a tint list from SkinColorUtils, and check boxes get a state
                // list built from the text color, theme color and extra color; other views are
                // left alone.
                if (view instanceof ImageView) {
                    ImageViewCompat.setImageTintList((ImageView) view, SkinColorUtils.createSelectBoxTint(theme));
                } else if (view instanceof AppCompatCheckBox) {
                    AppCompatCheckBox box = (AppCompatCheckBox) view;
                    box.setTextColor(SkinColorUtils.getCheckBoxTextColor(theme.isLightText()));
                    CompoundButtonCompat.setButtonTintList(box, ColorUtil.createColorStateList(SkinColorUtils.getCheckBoxTextColor(theme.isLightText()), theme.getThemeColor(), SkinColorUtils.getCheckBoxExtraColor(theme.isLightText())));
                }
                return;
            } else if ("titleBackgroundColor".equals(tag)) {
                drawable = theme.getEmptyDrawable();
            } else if ("lyricView".equals(tag)) {
                if (view instanceof LyricView) {
                    LyricView lyricView = (LyricView) view;
                    // Normal lyric lines keep a fixed color that does not follow the theme; only
                    // the line color and the current-line color change with it.
                    lyricView.setNormalTextColor(0x99FFFFFF);
                    lyricView.setLineTextColor(theme.getTextColor());
                    lyricView.setCurrentTextColor(theme.getThemeColor());
                }
                return;
            } else if ("tabLayout".equals(tag)) {
                if (view instanceof TabLayout) {
                    TabLayout tabLayout = (TabLayout) view;
                    tabLayout.setTabTextColors(theme.getTextColor(), theme.getThemeColor());
                    tabLayout.setSelectedTabIndicatorColor(theme.getThemeColor());
                }
                return;
            } else if ("seekBar".equals(tag)) {
                // The app's SeekBar is tested first so that it also gets a thumb color; any other
                // ProgressBar gets only the progress drawable, with the same colors and the same
                // size argument of 4.
                if (view instanceof SeekBar) {
                    SeekBar seekBar = (SeekBar) view;
                    seekBar.setThumbColor(theme.getThemeColor());
                    seekBar.setProgressDrawable(DrawableFactory.createProgressDrawable(theme.getAccentColor(), theme.getThemeColor(), 4));
                } else if (view instanceof ProgressBar) {
                    ((ProgressBar) view).setProgressDrawable(DrawableFactory.createProgressDrawable(theme.getAccentColor(), theme.getThemeColor(), 4));
                }
                return;
            } else if ("recyclerDividerColor".equals(tag)) {
                view.setBackgroundColor(theme.getDividerColor());
                return;
            } else if ("recyclerIndexBar".equals(tag)) {
                if (view instanceof RecyclerIndexBar) {
                    ((RecyclerIndexBar) view).setColors(theme.getThemeColor(), theme.getSecondaryColor());
                    // The index bar's existing background is tinted in place and then set again by
                    // the shared call; if it has none, the method returns after setting the bar
                    // colors.
                    drawable = view.getBackground();
                    if (drawable == null) {
                        return;
                    }
                    drawable.setColorFilter(new LightingColorFilter(theme.getAccentColor(), 1));
                } else {
                    return;
                }
            } else if ("lockview".equals(tag)) {
                if (view instanceof PatternLockView) {
                    PatternLockView lockView = (PatternLockView) view;
                    lockView.setDefaultColor(theme.getSecondaryColor());
                    lockView.setCorrectColors(theme.getThemeColor(), theme.getThemeColor());
                    lockView.setLineColor(theme.getThemeColor());
                }
                return;
            } else if ("itemBackground".equals(tag)) {
                // This selector is fixed and does not depend on any theme color.
                drawable = DrawableFactory.createSelector(Color.TRANSPARENT, 0x1affffff);
            } else if ("dialogItem".equals(tag)) {
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(theme.getDialogItemColor());
                } else if (view instanceof ImageView) {
                    ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getDialogItemColor()));
                }
                return;
            } else if ("scanButton".equals(tag)) {
                // Corner radius 4dp and stroke 1.5dp are converted to pixels for this view's
                // density. The tagged view must be a TextView, or the cast below throws
                // ClassCastException.
                ViewUtil.setBackground(view, DrawableFactory.createStrokeDrawable(
                        DensityUtil.dp2px(view.getContext(), 4.0f), DensityUtil.dp2px(view.getContext(), 1.5f),
                        theme.getThemeColor(), theme.getAccentColor()));
                ((TextView) view).setTextColor(theme.getTextColor());
                return;
            } else if ("emptyButton2".equals(tag)) {
                // Like scanButton, this requires a TextView. Its compound drawables and text both
                // take the theme color.
                TextView tv = (TextView) view;
                TextViewCompat.setCompoundDrawableTintList(tv, ColorStateList.valueOf(theme.getThemeColor()));
                tv.setTextColor(theme.getThemeColor());
                // Same rounded stroke shape with a 1dp stroke and a fixed fill, left for the
                // shared call to set as the background.
                drawable = DrawableFactory.createStrokeDrawable(
                        DensityUtil.dp2px(view.getContext(), 4.0f), DensityUtil.dp2px(view.getContext(), 1.0f),
                        theme.getThemeColor(), 0x1affffff);
            } else if ("loadingProgressBar".equals(tag)) {
                if (view instanceof ProgressBar) {
                    Drawable progressDrawable = ((ProgressBar) view).getIndeterminateDrawable();
                    if (progressDrawable != null) {
                        // The indeterminate spinner is tinted black when the theme reports light
                        // text and white otherwise; a bar without an indeterminate drawable is
                        // left alone.
                        DrawableCompat.setTintList(
                                progressDrawable,
                                ColorStateList.valueOf(theme.isLightText() ? Color.BLACK : Color.WHITE)
                        );
                    }
                }
                return;
            } else if ("toolbar".equals(tag)) {
                // The tagged view must be a Toolbar, or the cast throws ClassCastException.
                ToolbarUtil.applyToolbarTheme((Toolbar) view, theme);
                return;
            } else if ("backTopView".equals(tag)) {
                int color = theme.getPanelColor();
                // Keep the button at most 80% opaque
                if (Color.alpha(color) > 204) {
                    // For example, a fully opaque panel color with alpha 255 drops to 204, while a
                    // color with alpha 100 keeps its own alpha.
                    color = ColorUtils.setAlphaComponent(color, 204);
                }
                GradientDrawable gd = new GradientDrawable();
                gd.setShape(GradientDrawable.OVAL);
                gd.setColor(color);
                ViewUtil.setBackground(view, gd);
                return;
            } else {
                return;
            }
        }
        // Shared exit for every branch that picked a drawable instead of returning early.
        ViewUtil.setBackground(view, drawable);
    }

    @Override
    public boolean applySkin(AdItemStyle theme, Object tag, View view) {
        // Each theme passed to this listener must be a BaseTheme, or the cast throws. True is
        // returned even for tags that applyTheme ignores, so no later listener sees them as
        // unhandled.
        applyTheme(view, (BaseTheme) theme, tag);
        return true;
    }
}

/*
 * Turns a theme into colours and drawables for views, keyed by string tags attached to those
 * views. applySkinAttribute picks the rule for a tag and reads the style's text colours,
 * light-text flag, picture flag and theme colour. From these it builds state-based colour lists or
 * drawables, so enabled, disabled and selected states each get their own look. The static helpers
 * below build the switch layers, the two seek bar tracks, and the muted and accent colours. The
 * seek bar tracks take their fill from SkinManager's current theme rather than from the style
 * passed in.
 */
package app.ui.skin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.TextViewCompat;

import app.theme.BaseTheme;

import com.prisario.music.view.RotateStepBar;
import com.prisario.music.view.SeekBar;

import app.resources.ResourceLoader;

import util.AppContext;
import util.ColorUtil;
import util.DensityUtil;
import util.DrawableFactory;
import util.ViewUtil;

import media.player.video.musicplayer.R;

import skin.AdItemStyle;
import skin.SkinManager;

public class SkinAttributes {
    /**
     * Applies the skin rule named by tag to view. Returns false only for an unrecognised key; a
     * recognised key returns true even when the view type does not match and nothing is applied.
     * style must be a BaseTheme or the cast fails.
     */
    public static boolean applySkinAttribute(AdItemStyle style, Object tag, View view) {
        // Theme colour is read once and used by the switch and rotate bar rules below.
        BaseTheme baseTheme = (BaseTheme) style;
        int themeColor = baseTheme.getThemeColor();
        if ("spinnerBackground".equals(tag)) {
            // Themes with a background picture get a fixed drawable. Other themes get a generated
            // selector with 3dp corners whose two colours swap with the light-text flag.
            if (baseTheme.hasPicture()) {
                view.setBackgroundResource(R.drawable.equalizer_text_bg);
            } else {
                ViewUtil.setBackground(view, DrawableFactory.createSelector(style.isLightText() ? 436207616 : 452984831, !style.isLightText() ? 654311423 : 637534208, DensityUtil.dp2px(view.getContext(), 3.0f)));
            }
        } else if ("spinnerDivider".equals(tag)) {
            // The divider is solid text colour when enabled and muted colour when disabled, built
            // by createColorSelector.
            ViewUtil.setBackground(view, createColorSelector(style.getTextColor(), getMutedColor(baseTheme)));
        } else if ("spinnerIcon".equals(tag)) {
            // Unlike the keys after it, this cast has no type check, so the tagged view must be an
            // ImageView. This tint list has three colours, adding the theme colour, where the
            // other text tint rules use two.
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(style.getTextColor(), style.getThemeColor(), getMutedColor(style)));
        } else {
            if ("spinnerText".equals(tag)) {
                if (view instanceof TextView) {
                    Drawable arrowDrawable = ResourceLoader.getDrawable(view.getContext(), R.drawable.vector_arrow_down);
                    // If the arrow resource cannot be loaded, the text colour below is still set.
                    if (arrowDrawable != null) {
                        // Wrapping and mutating gives this view its own copy, so the tint does not
                        // spread to other users of the same arrow resource.
                        Drawable arrow = DrawableCompat.wrap(arrowDrawable).mutate();
                        // Bounds must be set because setCompoundDrawablesRelative, unlike its
                        // intrinsic-bounds variant, draws with whatever bounds the drawable
                        // already has.
                        arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
                        DrawableCompat.setTintList(arrow, ColorUtil.createColorStateList(style.getTextColor(), getMutedColor(baseTheme)));
                        // The arrow goes in the end slot, which follows layout direction. The
                        // start, top and bottom slots are cleared.
                        TextViewCompat.setCompoundDrawablesRelative((TextView) view, null, null, arrow, null);
                    }
                    ((TextView) view).setTextColor(ColorUtil.createColorStateList(style.getTextColor(), getMutedColor(baseTheme)));
                }
            } else if ("equalizerSelectBox".equals(tag)) {
                if (view instanceof ImageView) {
                    Drawable onBackground = ResourceLoader.getDrawable(view.getContext(), R.drawable.effect_switch_on_bg);
                    Drawable onLight = ResourceLoader.getDrawable(view.getContext(), R.drawable.effect_switch_on_light);
                    Drawable offDrawable = ResourceLoader.getDrawable(view.getContext(), R.drawable.effect_switch_off);
                    // The selected state shows the "on" background under a light layer tinted with
                    // the style's theme colour. The normal state shows the plain "off" image.
                    LayerDrawable switchDrawable = createSwitchDrawable(onBackground, onLight, themeColor);
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    // A StateListDrawable uses the first added entry that matches, so the selected
                    // entry is added before the normal one.
                    stateListDrawable.addState(ColorUtil.STATE_SELECTED, switchDrawable);
                    stateListDrawable.addState(ColorUtil.STATE_NORMAL, offDrawable);
                    // Initial state, used until the ImageView applies its own drawable state.
                    stateListDrawable.setState(ColorUtil.STATE_NORMAL);
                    ((ImageView) view).setImageDrawable(stateListDrawable);
                }
            } else if ("equalizerSeekBar".equals(tag)) {
                if (view instanceof SeekBar) {
                    // Vertical and horizontal seek bars share these thumb drawables and differ
                    // only in the track built by the create methods below.
                    Drawable enabledThumb = ResourceLoader.getDrawable(view.getContext(), R.drawable.effect_seekbar_v_bg);
                    Drawable disabledThumb = ResourceLoader.getDrawable(view.getContext(), R.drawable.effect_seekbar_v_bg_off);
                    StateListDrawable verticalThumb = new StateListDrawable();
                    verticalThumb.addState(ColorUtil.STATE_ENABLED, enabledThumb);
                    verticalThumb.addState(ColorUtil.STATE_DISABLED, disabledThumb);
                    SeekBar seekBar = (SeekBar) view;
                    seekBar.setThumb(verticalThumb);
                    seekBar.setProgressDrawable(createVerticalSeekBarDrawable(baseTheme));
                }
            } else if ("effectText".equals(tag)) {
                // TextViews get a text colour list and ImageViews get a tint from the same
                // colours. Any other view type is left unchanged, but the key still counts as
                // handled.
                if (!(view instanceof TextView)) {
                    if (view instanceof ImageView) {
                        ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(style.getTextColor(), getMutedColor(baseTheme)));
                    }
                } else {
                    ((TextView) view).setTextColor(ColorUtil.createColorStateList(style.getTextColor(), getMutedColor(baseTheme)));
                }
            } else if ("effectTextExtra".equals(tag)) {
                if (!(view instanceof TextView)) {
                    if (view instanceof ImageView) {
                        // Same as effectText, but based on the secondary text colour.
                        ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(style.getTextExtraColor(), getMutedColor(baseTheme)));
                    }
                } else {
                    ((TextView) view).setTextColor(ColorUtil.createColorStateList(style.getTextExtraColor(), getMutedColor(baseTheme)));
                }
            } else if ("rotateBar".equals(tag)) {
                if (view instanceof RotateStepBar) {
                    RotateStepBar rotateStepBar = (RotateStepBar) view;
                    // Graduations use three colours (accent, theme and muted), while the indicator
                    // overlay uses only theme and muted.
                    rotateStepBar.setMainGraduationTintList(ColorUtil.createColorStateList(getAccentColor(baseTheme), themeColor, getMutedColor(baseTheme)));
                    rotateStepBar.setIndicatorOverlayTintList(ColorUtil.createColorStateList(themeColor, getMutedColor(baseTheme)));
                }
            } else if ("seekBarHorizontal".equals(tag)) {
                if (view instanceof SeekBar) {
                    Drawable enabledThumb = ResourceLoader.getDrawable(view.getContext(), R.drawable.effect_seekbar_v_bg);
                    Drawable disabledThumb = ResourceLoader.getDrawable(view.getContext(), R.drawable.effect_seekbar_v_bg_off);
                    StateListDrawable horizontalThumb = new StateListDrawable();
                    horizontalThumb.addState(ColorUtil.STATE_ENABLED, enabledThumb);
                    horizontalThumb.addState(ColorUtil.STATE_DISABLED, disabledThumb);
                    SeekBar horizontalSeekBar = (SeekBar) view;
                    horizontalSeekBar.setThumb(horizontalThumb);
                    horizontalSeekBar.setProgressDrawable(createHorizontalSeekBarDrawable(baseTheme));
                }
            } else {
                // Unknown key; this is the only path that returns false.
                return false;
            }
            return true;
        }
        // Reached by the first three keys, which sit outside the inner chain.
        return true;
    }

    /**
     * Disabled views show deselectedColor and enabled ones show color. The drawable starts in the
     * enabled state, so it draws color before the view sets its own state.
     */
    private static Drawable createColorSelector(int color, int deselectedColor) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(ColorUtil.STATE_DISABLED, new ColorDrawable(deselectedColor));
        stateListDrawable.addState(ColorUtil.STATE_ENABLED, new ColorDrawable(color));
        stateListDrawable.setState(ColorUtil.STATE_ENABLED);
        return stateListDrawable;
    }

    /**
     * Redraws the bitmap into a new ARGB_8888 bitmap through a SRC_IN filter. That keeps each
     * pixel's alpha and replaces its colour with tint, so the shape stays and only the colour
     * changes. The source bitmap is only read.
     */
    private static BitmapDrawable createTintedBitmapDrawable(Bitmap bitmap, int tint) {
        Bitmap tintedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tintedBitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return new BitmapDrawable(tintedBitmap);
    }

    /**
     * Colour for disabled or inactive states, chosen only by the light-text flag.
     */
    public static int getMutedColor(AdItemStyle baseTheme) {
        return baseTheme.isLightText() ? 855638016 : -859318811;
    }

    /**
     * Returns two layers: the background below and the tinted foreground above.
     */
    public static LayerDrawable createSwitchDrawable(Drawable backgroundDrawable, Drawable foregroundDrawable, int tint) {
        if (Build.VERSION.SDK_INT >= 21) {
            // LightingColorFilter multiplies each colour channel by the matching channel of tint,
            // so a white layer takes on the tint. The filter is set on the passed drawable itself.
            foregroundDrawable.setColorFilter(new LightingColorFilter(tint, 1));
            return new LayerDrawable(new Drawable[]{backgroundDrawable, foregroundDrawable});
        }
        // Older platforms: tint a copy of the bitmap instead of using a color filter
        return new LayerDrawable(new Drawable[]{backgroundDrawable, createTintedBitmapDrawable(((BitmapDrawable) foregroundDrawable).getBitmap(), tint)});
    }

    /**
     * Picture themes take precedence over the light-text flag. The result is used for the seek bar
     * tracks and the rotate bar graduations.
     */
    public static int getAccentColor(BaseTheme baseTheme) {
        if (baseTheme.hasPicture()) {
            return -15658735;
        }
        if (baseTheme.isLightText()) {
            return 436207616;
        }
        return 872415231;
    }

    /**
     * The fill uses the current theme from SkinManager rather than baseTheme's own colour; the
     * track uses baseTheme's accent colour.
     */
    public static LayerDrawable createVerticalSeekBarDrawable(BaseTheme baseTheme) {
        int accentColor = getAccentColor(baseTheme);
        int currentThemeColor = SkinManager.getInstance().getCurrentTheme().getThemeColor();
        // Two equal colours make the gradient a solid fill, so the orientation does not change how
        // it looks.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{accentColor, accentColor});
        // 8dp is converted with the application context, so the radius does not depend on which
        // view is being skinned.
        int radius = DensityUtil.dp2px(AppContext.getInstance().getApplication(), 8.0f);
        float cornerRadius = radius;
        gradientDrawable.setCornerRadius(cornerRadius);
        GradientDrawable enabledProgress = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{currentThemeColor, currentThemeColor});
        enabledProgress.setCornerRadius(cornerRadius);
        // The progress layer switches between the current theme colour when enabled and the muted
        // colour when disabled, through the state list below.
        GradientDrawable disabledProgress = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{getMutedColor(baseTheme), getMutedColor(baseTheme)});
        disabledProgress.setCornerRadius(cornerRadius);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(ColorUtil.STATE_ENABLED, enabledProgress);
        stateListDrawable.addState(ColorUtil.STATE_DISABLED, disabledProgress);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gradientDrawable, stateListDrawable});
        // The ids tag the track layer as background and the state list as progress, the platform
        // ids by which a progress drawable's layers are found.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;
    }

    /**
     * Built the same way as the vertical version, but with LEFT_RIGHT gradients and 2dp corners
     * instead of 8dp. The fill likewise comes from SkinManager's current theme, not from
     * baseTheme.
     */
    public static LayerDrawable createHorizontalSeekBarDrawable(BaseTheme baseTheme) {
        int accentColor = getAccentColor(baseTheme);
        int currentThemeColor = SkinManager.getInstance().getCurrentTheme().getThemeColor();
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{accentColor, accentColor});
        int radius = DensityUtil.dp2px(AppContext.getInstance().getApplication(), 2.0f);
        float cornerRadius = radius;
        gradientDrawable.setCornerRadius(cornerRadius);
        GradientDrawable enabledProgress = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{currentThemeColor, currentThemeColor});
        enabledProgress.setCornerRadius(cornerRadius);
        GradientDrawable disabledProgress = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{getMutedColor(baseTheme), getMutedColor(baseTheme)});
        disabledProgress.setCornerRadius(cornerRadius);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(ColorUtil.STATE_ENABLED, enabledProgress);
        stateListDrawable.addState(ColorUtil.STATE_DISABLED, disabledProgress);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gradientDrawable, stateListDrawable});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;
    }
}

/*
 * Holds the current theme, loading it lazily from the preference_theme store and writing changes
 * back. loadSavedTheme prefers a JSON string under preference_color_theme and otherwise reads
 * separate keys; in both cases the dark_mode flag can turn the result into a NightTheme. Gradient
 * presets come from themePresets, and at most one custom picture theme is kept as a delimited
 * string. Every change reaches listeners through notifyThemeChanged, which calls each
 * PlayerManager listener and then notifyDataChanged.
 */
package app.theme;

import player.PlayerManager;

import util.AppContext;
import util.AppLog;
import util.ArrayUtil;
import util.UiHandler;
import util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import media.player.video.musicplayer.R;

import thread.BackgroundExecutor;

import org.json.JSONException;
import org.json.JSONObject;

import skin.AdItemStyle;
import skin.SkinListener;

import player.PlayerStateListener;

import w9.PreferenceStore;

public class ThemeManager {
    /**
     * Accent color choices; the first entry, -15058, is also the accent default used throughout
     * this class.
     */
    public static final int[] presetAccentColors = {-15058, -9710597, -2064142, -12918103, -1815553, -7514113, -555670, -125117, -556122, -29952, -7862, -12756226, -15019671, -13380619, -1101223};
    /**
     * Each row holds the start color, end color, theme color and title string resource of one
     * gradient preset. Row 0 is the default theme, and getThemeTitle matches gradients against the
     * first two columns.
     */
    static final int[][] themePresets = {new int[]{-14540254, -14540254, -15058, R.string.theme_title_1}, new int[]{-16569539, -12927868, -15058, R.string.theme_title_2}, new int[]{-14670761, -8701087, -15058, R.string.theme_title_3}, new int[]{-2197204, -4247460, -15058, R.string.theme_title_4}, new int[]{-11272192, -6152674, -15058, R.string.theme_title_5}, new int[]{-15711895, -12810571, -15058, R.string.theme_title_6}, new int[]{-14126767, -6896306, -15058, R.string.theme_title_7}, new int[]{-3651225, -684659, -15058, R.string.theme_title_8}, new int[]{-16373404, -12680603, -15058, R.string.theme_title_9}, new int[]{-9753486, -954465, -15058, R.string.theme_title_10}, new int[]{-15789030, -10847320, -9710597, R.string.theme_title_11}, new int[]{-15063461, -3256963, -2064142, R.string.theme_title_12}, new int[]{-3254208, -1922747, -15058, R.string.theme_title_13}, new int[]{-14335658, -6638654, -9907205, R.string.theme_title_14}, new int[]{-16177587, -2006450, -15058, R.string.theme_title_15}, new int[]{-16041870, -1132057, -15058, R.string.theme_title_16}, new int[]{-9754204, -3900711, -15058, R.string.theme_title_17}, new int[]{-5819460, -933017, -15058, R.string.theme_title_18}, new int[]{-15314816, -12399673, -15058, R.string.theme_title_19}};
    /**
     * Null until getTheme loads it or a theme is set or saved.
     */
    private AdItemStyle currentTheme;
    private final ThemeViewBinder viewBinder = new ThemeViewBinder();
    private final PreferenceStore preferences = new PreferenceStore("preference_theme");

    /**
     * Both the theme color and the preset color are set to row 0's third column, so the effective
     * preset color equals the theme color.
     */
    private static BaseTheme createDefaultTheme() {
        int[] preset = themePresets[0];
        GradientTheme gradientTheme = new GradientTheme();
        gradientTheme.setStartColor(preset[0]);
        gradientTheme.setEndColor(preset[1]);
        gradientTheme.setThemeColor(preset[2]);
        gradientTheme.setPresetColor(preset[2]);
        gradientTheme.setTitleRes(preset[3]);
        return gradientTheme;
    }

    private void setTheme(BaseTheme theme) {
        currentTheme = theme;
        notifyThemeChanged(theme);
    }

    private void applyTheme(BaseTheme colorTheme) {
        colorTheme.isEnabledFor(AppContext.getInstance().getApplication());
        // Posting hands the assignment and the listener calls to UiHandler, off the
        // BackgroundExecutor thread that setDarkMode runs this on.
        UiHandler.getInstance().post(() -> setTheme(colorTheme));
    }

    private List<BaseTheme> loadCustomPictureThemes() {
        List<BaseTheme> themes = new ArrayList<>();
        String value = preferences.getString("custom_picture_themes", null);
        if (value != null) {
            // Format: sampleSize_&_shadowColor_&_themeColor_&_imagePath
            String[] themeParts = value.split("_&_");
            // Anything other than exactly four parts is dropped, including an image path that
            // itself contains the delimiter, so the list holds zero or one theme.
            if (ArrayUtil.size(themeParts) == 4) {
                BitmapTheme pictureTheme = new BitmapTheme();
                pictureTheme.setSampleSize(StringUtil.parseIntOrDefault(themeParts[0], 0));
                pictureTheme.setShadowColor(StringUtil.parseIntOrDefault(themeParts[1], 855638016));
                pictureTheme.setThemeColor(StringUtil.parseIntOrDefault(themeParts[2], -15058));
                pictureTheme.setImagePath(themeParts[3]);
                pictureTheme.setPresetColor(-15058);
                themes.add(pictureTheme);
            }
        }
        return themes;
    }

    private BaseTheme loadSavedTheme() {
        String savedTheme = preferences.getString("preference_color_theme", null);
        if (savedTheme != null) {
            try {
                JSONObject themeJson = new JSONObject(savedTheme);
                int type = themeJson.optInt("type");
                // A saved type of 99 always yields a NightTheme; any other type does so only when
                // dark_mode is stored as true.
                boolean nightMode = preferences.getBoolean("dark_mode", type == 99);
                BaseTheme theme;
                if (type == 99 || nightMode) {
                    theme = new NightTheme();
                } else {
                    GradientTheme gradientTheme = new GradientTheme();
                    theme = gradientTheme;
                    gradientTheme.setStartColor(themeJson.optInt("leftTopColor"));
                    gradientTheme.setEndColor(themeJson.optInt("rightBottomColor"));
                }
                theme.setThemeColor(themeJson.optInt("themeColor"));
                // Without presetThemeColor, the preset equals the theme color just read.
                theme.setPresetColor(themeJson.optInt("presetThemeColor", theme.getThemeColor()));
                return theme;
            } catch (JSONException e) {
                AppLog.error(ThemeManager.class.getSimpleName(), e);
                // Malformed JSON falls back to preset row 0 and ignores the dark_mode flag.
                return createDefaultTheme();
            }
        } else {
            int[] preset = themePresets[0];
            BaseTheme theme;
            // With no keys stored at all, the result is a gradient from row 0 with accent -15058,
            // because themeType defaults to 1 and dark_mode to false.
            int type = preferences.getInt("themeType", 1);
            if (preferences.getBoolean("dark_mode", type == 99)) {
                theme = new NightTheme();
            } else if (type == 2) {
                // Type 2 restores a picture theme from picture_overlay, picture_blur and
                // picture_path, the keys saveTheme writes for a BitmapTheme.
                BitmapTheme pictureTheme = new BitmapTheme();
                theme = pictureTheme;
                pictureTheme.setShadowColor(preferences.getInt("picture_overlay", 855638016));
                pictureTheme.setSampleSize(preferences.getInt("picture_blur", 0));
                pictureTheme.setImagePath(preferences.getString("picture_path", ""));
            } else {
                GradientTheme gradientTheme = new GradientTheme();
                gradientTheme.setStartColor(preferences.getInt("leftTopColor", preset[0]));
                gradientTheme.setEndColor(preferences.getInt("rightBottomColor", preset[1]));
                theme = gradientTheme;
            }
            theme.setThemeColor(preferences.getInt("themeColor", preset[2]));
            theme.setPresetColor(preferences.getInt("preset_theme_color", theme.getThemeColor()));
            return theme;
        }
    }

    private List<BaseTheme> loadPresetThemes() {
        List<BaseTheme> themes = new ArrayList<>();
        // Each call builds fresh instances, so getThemes can rewrite their theme color without
        // touching themePresets.
        for (int i = 0; i < themePresets.length; i++) {
            GradientTheme gradientTheme = new GradientTheme();
            gradientTheme.setStartColor(themePresets[i][0]);
            gradientTheme.setEndColor(themePresets[i][1]);
            gradientTheme.setThemeColor(themePresets[i][2]);
            gradientTheme.setPresetColor(themePresets[i][2]);
            gradientTheme.setTitleRes(themePresets[i][3]);
            themes.add(gradientTheme);
        }
        return themes;
    }

    private void notifyThemeChanged(AdItemStyle theme) {
        // Null entries are skipped; notifyDataChanged runs once, after every listener has been
        // called.
        for (PlayerStateListener stateListener : PlayerManager.getInstance().getListeners()) {
            if (stateListener != null) {
                stateListener.onThemeChanged(theme);
            }
        }
        PlayerManager.getInstance().notifyDataChanged();
    }

    public SkinListener getViewBinder() {
        return viewBinder;
    }

    /**
     * Unlike setDarkMode, this assigns the theme and notifies listeners synchronously on the
     * caller's thread.
     */
    public void saveTheme(AdItemStyle theme) {
        currentTheme = theme;
        Map<String, Object> settings = new HashMap<>();
        settings.put("themeColor", theme.getThemeColor());
        settings.put("preset_theme_color", theme.getEffectivePresetColor());
        // Gradient and picture themes clear dark_mode and NightTheme sets it; any other theme type
        // writes only the two color entries.
        if (theme instanceof GradientTheme) {
            GradientTheme gradientTheme = (GradientTheme) theme;
            settings.put("themeType", gradientTheme.getType());
            settings.put("leftTopColor", gradientTheme.getStartColor());
            settings.put("rightBottomColor", gradientTheme.getEndColor());
            settings.put("dark_mode", Boolean.FALSE);
        } else if (theme instanceof BitmapTheme) {
            BitmapTheme pictureTheme = (BitmapTheme) theme;
            settings.put("themeType", pictureTheme.getType());
            settings.put("picture_path", pictureTheme.getImagePath());
            settings.put("picture_blur", pictureTheme.getSampleSize());
            settings.put("picture_overlay", pictureTheme.getShadowColor());
            settings.put("dark_mode", Boolean.FALSE);
        } else if (theme instanceof NightTheme) {
            settings.put("dark_mode", Boolean.TRUE);
        }
        preferences.saveMap(settings, "preference_color_theme");
        notifyThemeChanged(theme);
    }

    public AdItemStyle getTheme() {
        // Loaded on first access; later calls return the cached instance until saveTheme or
        // setTheme replaces it.
        if (currentTheme == null) {
            currentTheme = loadSavedTheme();
        }
        return currentTheme;
    }

    public int getThemeTitle(BaseTheme theme) {
        if (theme instanceof GradientTheme) {
            GradientTheme gradientTheme = (GradientTheme) theme;
            int startColor = gradientTheme.getStartColor();
            int endColor = gradientTheme.getEndColor();
            // Matched on start and end colors only; for example, -14540254 to -14540254 returns
            // theme_title_1 whatever the accent is. Non-gradients and unmatched pairs get the
            // user-defined title.
            for (int[] preset : themePresets) {
                if (startColor == preset[0] && endColor == preset[1]) {
                    return preset[3];
                }
            }
        }
        return R.string.equalizer_effect_user_defined;
    }

    public List<BaseTheme> getThemes(boolean includeCustom) {
        List<BaseTheme> themes = new ArrayList<>();
        if (includeCustom) {
            // The single stored custom picture theme, if there is one, comes before the presets.
            themes.addAll(loadCustomPictureThemes());
        }
        themes.addAll(loadPresetThemes());
        // setAccentColor sets this when a color other than the current preset is picked. Every
        // listed theme's theme color is then replaced by the stored themeColor (default -15058),
        // while preset colors stay unchanged.
        if (preferences.getBoolean("use_accent_color", false)) {
            int themeColor = preferences.getInt("themeColor", -15058);
            for (BaseTheme theme : themes) {
                theme.setThemeColor(themeColor);
            }
        }
        return themes;
    }

    public void removePictureTheme(BitmapTheme theme) {
        // The stored custom picture theme is always cleared, since only one is kept.
        preferences.remove("custom_picture_themes");
        AdItemStyle currentTheme = getTheme();
        // Removing the active theme switches to the default preset and saves it.
        if (StringUtil.isEqual(theme, currentTheme)) {
            saveTheme(createDefaultTheme());
        } else if (currentTheme.isDarkTheme() && StringUtil.isEqual(preferences.getString("picture_path", null), theme.getImagePath())) {
            preferences.remove("picture_path", "themeType", "themeColor", "preset_theme_color", "picture_blur", "picture_overlay");
        }
        // The removal event is posted in every case.
        PlayerManager.getInstance().postEvent(new ThemeOption(ThemeOption.STYLE_REMOVED, theme));
    }

    public void saveCustomPictureTheme(BitmapTheme theme) {
        // Must keep the order that loadCustomPictureThemes splits: sample size, shadow color,
        // theme color, image path. Writing replaces any earlier custom theme.
        String value = theme.getSampleSize() + "_&_" + theme.getShadowColor() + "_&_" + theme.getThemeColor() + "_&_" + theme.getImagePath();
        preferences.putString("custom_picture_themes", value);
    }

    public void setDarkMode(boolean enabled) {
        // The flag is written before reloading, so loadSavedTheme on this thread already sees it;
        // applying then goes through BackgroundExecutor and finally UiHandler.
        preferences.putBoolean("dark_mode", enabled);
        BaseTheme colorTheme = loadSavedTheme();
        BackgroundExecutor.execute(() -> applyTheme(colorTheme));
    }

    public void setAccentColor(int color) {
        AdItemStyle currentTheme = getTheme();
        Map<String, Object> settings = new HashMap<>();
        // True only when the chosen color differs from the current effective preset. For example,
        // with preset -15058, choosing -9710597 stores true, while choosing -15058 stores false
        // and getThemes stops overriding.
        settings.put("use_accent_color", color != currentTheme.getEffectivePresetColor());
        settings.put("themeColor", color);
        preferences.putAll(settings);
        // The current theme is changed in place and listeners are notified without calling
        // saveTheme, so only the two keys above record the change.
        currentTheme.setThemeColor(color);
        notifyThemeChanged(currentTheme);
    }
}

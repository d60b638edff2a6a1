package skin;

/**
 * The colours and flags of a theme that screens read while they paint themselves. isLightText
 * means a light background (dark text).
 */
public interface AdItemStyle {
    int getThemeColor();

    void setThemeColor(int color);

    int getEffectivePresetColor();

    int getTextColor();

    int getTextExtraColor();

    int getSecondaryColor();

    int getAccentColor();

    int getHintColor();

    int getDialogItemColor();

    int getOverlayColor();

    int getPanelColor();

    boolean isLightText();

    boolean isLightMode();

    boolean isDark();

    boolean isDarkTheme();

    boolean isAccentable();

    boolean hasPicture();
}

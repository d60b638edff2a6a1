/*
 * Pairs a style id with an AdItemStyle, and only the id has a getter; the two constants give the
 * ids 0 and 1.
 */
package app.theme;

import skin.AdItemStyle;

public class ThemeOption {
    public static final int STYLE_EDITED = 0;
    public static final int STYLE_REMOVED = 1;
    private int styleId;
    private AdItemStyle theme;

    public ThemeOption(int styleId, AdItemStyle theme) {
        this.styleId = styleId;
        this.theme = theme;
    }

    public int getStyleId() {
        return styleId;
    }
}

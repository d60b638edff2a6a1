package music.dialog.base;

import com.prisario.base.activity.BaseDialog;

import skin.AdItemStyle;

/**
 * A dialog whose subclass builds the whole view; it follows the theme's dark mode.
 */
public abstract class BaseSimpleDialog extends BaseDialog {

    protected boolean darkMode;

    @Override
    public void applyTheme(AdItemStyle style) {
        if (darkMode != style.isDarkTheme()) {
            darkMode = style.isDarkTheme();
            refreshSquare(darkMode);
        }
        super.applyTheme(style);
    }

    /**
     * The dark mode changed.
     */
    protected void refreshSquare(boolean darkMode) {
    }
}

/*
 * Applies colors from an AdItemStyle to views marked with one of a fixed set of string tags. It
 * returns true for every recognised tag, even when the view is not of the expected type and
 * nothing changes, and false for any other tag. A single shared instance is exposed.
 */
package app.theme;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.view.index.RecyclerLocationView;

import skin.AdItemStyle;
import skin.SkinColorUtils;
import skin.SkinListener;

import util.DrawableFactory;
import util.EditTextUtil;
import util.ViewUtil;

public class TagViewThemer implements SkinListener {
    public static final TagViewThemer INSTANCE = new TagViewThemer();

    @Override
    public boolean applySkin(AdItemStyle theme, Object tag, View view) {
        if ("TAG_RECYCLER_LOCATION".equals(tag)) {
            // The index view is tinted with a lighting filter that uses the theme color as its
            // multiplier.
            if (view instanceof RecyclerLocationView) {
                ((RecyclerLocationView) view).setColorFilter(new LightingColorFilter(theme.getThemeColor(), 1));
            }
            return true;
        } else if ("TAG_TAB_LAYOUT".equals(tag)) {
            if (view instanceof TabLayout) {
                TabLayout layout = (TabLayout) view;
                layout.setTabTextColors(theme.getSecondaryColor(), theme.getTextColor());
                layout.setSelectedTabIndicatorColor(theme.getThemeColor());
                // The tab strip is taken to be the first child of the TabLayout; each tab view
                // inside it gets its own selector built from transparent and the accent color.
                View child = layout.getChildAt(0);
                if (child instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) child;
                    for (int i = 0; i < group.getChildCount(); i++) {
                        ViewUtil.setBackground(group.getChildAt(i), DrawableFactory.createSelector(Color.TRANSPARENT, theme.getAccentColor()));
                    }
                }
            }
            return true;
        } else if ("TAG_RECYCLER_DIVIDER".equals(tag)) {
            // The divider tag is claimed as handled, but the view is left unchanged.
            return true;
        } else if ("TAG_DIALOG_EDIT_TEXT".equals(tag)) {
            if (view instanceof EditText) {
                EditTextUtil.setEditTextColors((EditText) view, theme.getHintColor(), theme.getThemeColor());
            }
            return true;
        } else if ("TAG_EDIT_TEXT".equals(tag)) {
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                editText.setTextColor(SkinColorUtils.getEditTextColor(theme.isLightText()));
                // The hint reuses the edit text color at alpha 128 of 255, about half opacity. The
                // selection highlight uses the theme color at alpha 77, about 30%.
                editText.setHintTextColor(ColorUtils.setAlphaComponent(SkinColorUtils.getEditTextColor(theme.isLightText()), 128));
                editText.setHighlightColor(ColorUtils.setAlphaComponent(theme.getThemeColor(), 77));
            }
            return true;
        } else {
            return false;
        }
    }
}

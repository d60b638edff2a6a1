package skin;

import android.view.View;

/**
 * Paints one view that carries a skin tag. Returns true when it handled the tag.
 */
public interface SkinListener {
    boolean applySkin(AdItemStyle theme, Object tag, View view);
}

/*
 * Keeps the floating lyric's settings in memory and copies them to and from MusicPreferences under
 * the sbar_lyric_ keys. The setters change only the fields, so a change lasts only once save()
 * writes all ten values. load() replaces every field with the stored value or its default. reset()
 * deletes the stored look keys and reloads, so the defaults return both in memory and in storage.
 */
package app.lyric;

import android.view.Gravity;

import app.common.MusicPreferences;
import skin.SkinManager;

/**
 * The floating status-bar lyric's settings: position, width, font size and opacity as fractions
 * of 0..1, colour, gravity, content (0 lyric, 1 song title), shown and touchable.
 */
public class LyricConfig {
    private float x;
    private float y;
    private float width;
    private float fontSize;
    private float alpha;
    private int color;
    private int gravity;
    private int contentType;
    private boolean enabled;
    private boolean clickable;

    /**
     * Defaults when a key was never stored: position 0,0, full width (1), font size 0.3, fully
     * opaque (1), centred, lyric content, hidden and not touchable.
     */
    public void load() {
        MusicPreferences preferences = MusicPreferences.getInstance();
        x = preferences.getFloat("sbar_lyric_x", 0f);
        y = preferences.getFloat("sbar_lyric_y", 0f);
        width = preferences.getFloat("sbar_lyric_width", 1f);
        fontSize = preferences.getFloat("sbar_lyric_font_size", 0.3f);
        alpha = preferences.getFloat("sbar_lyric_alpha", 1f);
        // The colour default is the theme colour at the time of loading, so a never-saved colour
        // follows whichever theme is current when load() runs.
        color = preferences.getInt("sbar_lyric_color", SkinManager.getInstance().getCurrentTheme().getThemeColor());
        gravity = preferences.getInt("sbar_lyric_gravity", Gravity.CENTER);
        contentType = preferences.getInt("sbar_lyric_content", 0);
        enabled = preferences.getBoolean("sbar_lyric_enabled", false);
        clickable = preferences.getBoolean("sbar_lyric_clickable", false);
    }

    /**
     * Stores every field, enabled included, even those unchanged since load().
     */
    public void save() {
        MusicPreferences preferences = MusicPreferences.getInstance();
        preferences.putFloat("sbar_lyric_x", x);
        preferences.putFloat("sbar_lyric_y", y);
        preferences.putFloat("sbar_lyric_width", width);
        preferences.putFloat("sbar_lyric_font_size", fontSize);
        preferences.putFloat("sbar_lyric_alpha", alpha);
        preferences.putInt("sbar_lyric_color", color);
        preferences.putInt("sbar_lyric_gravity", gravity);
        preferences.putInt("sbar_lyric_content", contentType);
        preferences.putBoolean("sbar_lyric_enabled", enabled);
        preferences.putBoolean("sbar_lyric_clickable", clickable);
    }

    /**
     * Back to the default look; whether it is shown stays as it is.
     */
    public void reset() {
        // load() would read enabled back from storage, which may differ from an in-memory value
        // that was set but not saved; keeping it here preserves that value.
        boolean wasEnabled = enabled;
        // The enabled key is left out of the removal, so its stored value also survives the reset.
        MusicPreferences.getInstance().remove("sbar_lyric_x", "sbar_lyric_y", "sbar_lyric_width", "sbar_lyric_font_size",
                "sbar_lyric_alpha", "sbar_lyric_color", "sbar_lyric_gravity", "sbar_lyric_content", "sbar_lyric_clickable");
        load();
        enabled = wasEnabled;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}

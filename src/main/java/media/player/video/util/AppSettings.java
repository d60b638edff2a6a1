/*
 * Stores the video side's lock settings in the "video_settings" preferences through
 * BasePreferences getters and setters keyed by fixed names. LockManager reads isPatternLock to
 * pick whether the pattern or the password is the active secret, and the other one keeps whatever
 * value it had.
 */
package media.player.video.util;

import prefs.BasePreferences;

/**
 * The video side's settings: the privacy lock (pattern or password, lock mode, security
 * question).
 */
public class AppSettings extends BasePreferences {

    private static AppSettings instance;

    private AppSettings() {
        super("video_settings");
    }

    /**
     * Created lazily under the class lock, so every caller shares one instance.
     */
    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    public boolean isPatternLock() {
        // False by default, which makes the password the active secret.
        return getBoolean("pattern_lock", false);
    }

    public void setPatternLock(boolean patternLock) {
        putBoolean("pattern_lock", patternLock);
    }

    /** 0: lock again when the video screens close; 1: when the app restarts. */
    public int getLockMode() {
        return getInt("lock_mode", 0);
    }

    public void setLockMode(int mode) {
        putInt("lock_mode", mode);
    }

    public String getPattern() {
        // Pattern, password, question and answer default to an empty string, which LockManager
        // treats as no lock set.
        return getString("pattern", "");
    }

    public void setPattern(String pattern) {
        putString("pattern", pattern);
    }

    public String getPassword() {
        return getString("password", "");
    }

    public void setPassword(String password) {
        putString("password", password);
    }

    public String getQuestion() {
        return getString("question", "");
    }

    public String getAnswer() {
        return getString("answer", "");
    }

    /**
     * Question and answer are written as a pair in one call.
     */
    public void setQuestion(String question, String answer) {
        putString("question", question);
        putString("answer", answer);
    }
}

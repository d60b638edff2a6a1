package media.player.video.manager;

import android.text.TextUtils;

import media.player.video.util.AppSettings;

/**
 * The privacy lock's state: whether a lock is set, and whether it was passed since it last locked.
 */
public class LockManager {

    private static LockManager instance;
    private boolean verified;

    public static synchronized LockManager getInstance() {
        if (instance == null) {
            instance = new LockManager();
        }
        return instance;
    }

    /** The stored secret of the chosen lock type: the pattern or the password. */
    private String getSecret() {
        AppSettings settings = AppSettings.getInstance();
        return settings.isPatternLock() ? settings.getPattern() : settings.getPassword();
    }

    public boolean isLockRequired() {
        return !verified && !TextUtils.isEmpty(getSecret());
    }

    /** True when the input matches the lock; the lock then stays open until it locks again. */
    public boolean verify(String input) {
        if (getSecret().equals(input)) {
            verified = true;
        }
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }
}

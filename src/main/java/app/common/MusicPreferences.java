/*
 * Stores the music player's settings in the "music_preference" store through BasePreferences, with
 * a getter and usually a setter per setting, each pairing a fixed key string with the default
 * returned when nothing has been saved. The one shared instance comes from getInstance, which
 * first deletes obsolete keys and records an install version that later picks the default of
 * getQueueForSearching. Sort style and sort reverse are kept per sort type under suffixed keys and
 * fall back to older unsuffixed keys. Values saved in the old layout therefore still apply until a
 * per-type value is written or cleared.
 */
package app.common;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import prefs.BasePreferences;

import skin.SkinManager;

import util.AnimationSettings;
import util.AppContext;
import util.AppLog;

public class MusicPreferences extends BasePreferences {
    // Keys that are no longer used and get removed when the preferences are first loaded.
    private static final String[] preferenceKeys = {
            "preference_clear_preference",
            "preference_music_set",
            "preference_music_id",
            "preference_last_version",
            "preference_sleep_time",
            "preference_sleep_end_time",
            "pref_show_lyric",
            "preference_open_count",
            "preference_recode_dialog_shown",
            "preference_last_tab",
            "preference_lrc_full",
            "preference_tab_index"};
    /**
     * Assigned only after initInstallVersion has finished inside the lock; volatile makes the
     * fully prepared object visible to threads that pass the unsynchronized null check in
     * getInstance.
     */
    private static volatile MusicPreferences instance;

    /**
     * Private so every caller goes through getInstance, which also runs the key cleanup and
     * install-version recording exactly once per process.
     */
    private MusicPreferences() {
        super("music_preference");
    }

    private String maxPlaylistTimeKey() {
        return "preference_max_playlist_time";
    }

    private String playlistAddPositionKey() {
        return "preference_playlist_add_position";
    }

    private String lockScreenKey() {
        return "preference_lock_screen";
    }

    private String lockTimeFormatKey() {
        return "preference_lock_time_format";
    }

    private String volumeFadeKey() {
        return "preference_volume_fade";
    }

    private String timerAfterPlayKey() {
        return "preference_timer_after_play";
    }

    private String afterTimerOperationKey() {
        return "preference_after_timer_operation";
    }

    private String headsetControlAllowKey() {
        return "preference_headset_control_allow";
    }

    private String headsetInPlayKey() {
        return "preference_headset_in_play";
    }

    private String headsetOutStopKey() {
        return "preference_headset_out_stop";
    }

    private String driveWarningKey() {
        return "preference_drive_warning";
    }

    private String pageEffectIndexKey() {
        return "preference_page_effect_index";
    }

    /**
     * Appends the sort type as digits, so -3 gives "pref_sort_reverse-3"; the unsuffixed legacy
     * key "pref_sort_reverse" read by isSortReverse can therefore never equal a per-type key.
     */
    private String sortReverseKey(int sortType) {
        return "pref_sort_reverse" + sortType;
    }

    /**
     * Same suffix scheme as sortReverseKey: sort type 5 gives "pref_sort_style5", distinct from
     * the legacy "pref_sort_style" that getSortStyle falls back to.
     */
    private String sortStyleKey(int sortType) {
        return "pref_sort_style" + sortType;
    }

    /**
     * Per-sort-type key as well, but clearSortValue does not remove it, so a view choice survives
     * a sort reset.
     */
    private String viewAsKey(int sortType) {
        return "preference_view_as" + sortType;
    }

    private String firstStartKey() {
        return "preference_first_start";
    }

    private String albumSortStyleKey() {
        return "pref_album_sort_style";
    }

    private String albumSortReverseKey() {
        return "pref_album_sort_reverse";
    }

    private String artistSortStyleKey() {
        return "pref_artist_sort_style";
    }

    private String artistSortReverseKey() {
        return "pref_artist_sort_reverse";
    }

    private String folderSortStyleKey() {
        return "pref_folder_sort_style";
    }

    private String folderSortReverseKey() {
        return "pref_folder_sort_reverse";
    }

    /**
     * The only key builder that is public, letting other code refer to the same key string that
     * isTrackClickOperation reads.
     */
    public String trackClickOperationKey() {
        return "preference_track_click_operation";
    }

    private String playModeKey() {
        return "preference_play_mode";
    }

    private String playSpeedKey() {
        return "preference_play_speed";
    }

    private String playPitchKey() {
        return "preference_play_pitch";
    }

    private String mainGuideKey() {
        return "preference_main_guide";
    }

    private String lrcGuideKey() {
        return "preference_lrc_gide";
    }

    private String guideKey() {
        return "preference_gide";
    }

    private String glVisualizerKey() {
        return "preference_gl_visualizer";
    }

    private String effectEnableKey() {
        return "preference_effect_enable";
    }

    private String effectTypeKey() {
        return "preference_effect_type";
    }

    private String bluetoothAutoStartKey() {
        return "preference_bluetooth_auto_start";
    }

    private String bluetoothAutoStopKey() {
        return "preference_bluetooth_auto_stop";
    }

    private String clickAddQueueKey() {
        return "preference_click_add_queue";
    }

    private String slidingSwitchKey() {
        return "preference_sliding_switch";
    }

    private String useEnglishKey() {
        return "preference_use_english";
    }

    private String localIndexKey() {
        return "local_index";
    }

    private String shakeChangeMusicKey() {
        return "preference_shake_change_music";
    }

    private String shakeLevelKey() {
        return "preference_shake_level";
    }

    private String mainTabIndexKey() {
        return "preference_main_tab_index";
    }

    private String musicProgressKey() {
        return "preference_music_progress";
    }

    private String excludeRingtoneKey() {
        return "pref_exclude_ringtone";
    }

    private String excludeMusicByDurationKey() {
        return "pref_exclude_music_by_duration";
    }

    private String excludeMusicDurationKey() {
        return "pref_exclude_music_duration";
    }

    private String excludeMusicBySizeKey() {
        return "pref_exclude_music_by_size";
    }

    private String excludeMusicSizeKey() {
        return "pref_exclude_music_size";
    }

    private String deskLrcPositionKey() {
        return "desk_lrc_position";
    }

    private String deskLrcAlphaKey() {
        return "preference_desk_lrc_alpha";
    }

    private String deskLrcLockKey() {
        return "preference_desk_lrc_lock";
    }

    private String deskLrcSizeKey() {
        return "preference_desk_lrc_size";
    }

    private String deskLrcPresetColorPositionKey() {
        return "preference_desk_lrc_preset_color_position";
    }

    private String deskLrcCustomNormalColorPositionKey() {
        return "preference_desk_lrc_custom_normal_color_position";
    }

    private String deskLrcCustomCurrentColorPositionKey() {
        return "preference_desk_lrc_custom_current_color_position";
    }

    private String lyricTextSizeKey() {
        return "preference_lyric_text_size";
    }

    private String lyricColorKey() {
        return "preference_lyric_color";
    }

    private String showDesktopLyricsKey() {
        return "show_desktop_lyrics";
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads that both saw null from each building
     * and initializing an instance.
     */
    public static MusicPreferences getInstance() {
        if (instance == null) {
            synchronized (MusicPreferences.class) {
                if (instance == null) {
                    MusicPreferences preferences = new MusicPreferences();
                    // Runs before the instance is published, so no caller can read settings before
                    // obsolete keys are gone and "install_version" exists.
                    preferences.initInstallVersion();
                    instance = preferences;
                }
            }
        }
        return instance;
    }

    /**
     * Cleans out obsolete keys, then writes "install_version" only if it was never stored, so the
     * value is fixed on the first run that reaches this code and later launches skip the block.
     */
    private void initInstallVersion() {
        clearObsoletePreferences();
        if (!contains("install_version")) {
            // Fallback kept when the package was updated rather than freshly installed, or when
            // reading package info throws.
            int versionCode = 100;
            try {
                Application context = AppContext.getInstance().getApplication();
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                // Equal install and update times mean the app has not been updated since it was
                // installed, so the running build's version code is the install version; after an
                // update the fallback of 100 is kept instead.
                if (info.firstInstallTime == info.lastUpdateTime) {
                    versionCode = info.versionCode;
                }
            } catch (Exception e) {
                // A failure is only logged; the fallback is still written below, so the key exists
                // even after an error and this lookup is not retried.
                AppLog.error(MusicPreferences.class.getSimpleName(), e);
            }
            putInt("install_version", versionCode);
        }
    }

    private void clearObsoletePreferences() {
        // Returns without touching anything when the base class has no store to edit.
        SharedPreferences sharedPreferences = getSharedPreferences();
        if (sharedPreferences == null) {
            return;
        }
        // One editor collects every removal so that all obsolete keys go out in a single commit.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        boolean removed = false;
        for (String key : preferenceKeys) {
            if (contains(key)) {
                editor.remove(key);
                removed = true;
            }
        }
        // Skips apply when no obsolete key was present, so a store that is already clean is not
        // written again.
        if (removed) {

            // apply updates memory at once and writes to disk asynchronously, so later reads in
            // this process already miss the removed keys.
            editor.apply();
        }
    }

    public int getAfterTimerOperation() {
        return getInt(afterTimerOperationKey(), 1);
    }

    public int getDeskLrcCustomCurrentColorPosition() {
        return getInt(deskLrcCustomCurrentColorPositionKey(), 0);
    }

    public int getDeskLrcCustomNormalColorPosition() {
        return getInt(deskLrcCustomNormalColorPositionKey(), 0);
    }

    public int getLyricColor() {
        // The default is read from the current theme on every call, so until a color is saved the
        // lyric color follows theme changes.
        return getInt(lyricColorKey(), SkinManager.getInstance().getCurrentTheme().getThemeColor());
    }

    public int getDeskLrcPresetColorPosition() {
        return getInt(deskLrcPresetColorPositionKey(), 0);
    }

    public int getDeskLrcSize() {
        return getInt(deskLrcSizeKey(), 16);
    }

    public int getEffectType() {
        return getInt(effectTypeKey(), 0);
    }

    public int getExcludeMusicDuration() {
        return getInt(excludeMusicDurationKey(), 60000);
    }

    public int getLockTimeFormat() {
        return getInt(lockTimeFormatKey(), 2);
    }

    public int getExcludeMusicSize() {
        return getInt(excludeMusicSizeKey(), 51200);
    }

    public int getPageEffectIndex() {
        return getInt(pageEffectIndexKey(), 0);
    }

    public int getPlayMode() {
        return getInt(playModeKey(), 1);
    }

    public int getDefaultValue() {
        return 0;
    }

    public int getGlVisualizer() {
        return getInt(glVisualizerKey(), 7);
    }

    public int getLyricTextSize() {
        return getInt(lyricTextSizeKey(), 16);
    }

    public float getDeskLrcAlpha() {
        return getFloat(deskLrcAlphaKey(), 1f);
    }

    public float getPlayPitch() {
        return getFloat(playPitchKey(), 1f);
    }

    public float getPlaySpeed() {
        return getFloat(playSpeedKey(), 1f);
    }

    public float getShakeLevel() {
        return getFloat(shakeLevelKey(), 0.5f);
    }

    public long getMaxPlaylistTime() {
        return getLong(maxPlaylistTimeKey(), 0);
    }

    public String getAlbumSortStyle() {
        return getString(albumSortStyleKey(), "album");
    }

    public String getArtistSortStyle() {
        return getString(artistSortStyleKey(), "artist");
    }

    public String getFolderSortStyle() {
        return getString(folderSortStyleKey(), "name");
    }

    /**
     * Picks the default in priority order: legacy recent-add style (sort type -3 only), then
     * legacy global style, then "track" for -5, "title" for any other type except -3, and "date"
     * for -3. Example: with no keys stored, -5 gives "track", -3 gives "date", 7 gives "title"; if
     * "pref_sort_style" holds "album", all three give "album" unless -3 has a recent-add value.
     */
    public String getSortStyle(int sortType) {
        // Without a per-type value, falls back to the older global sort style keys.
        String defaultValue = "date";
        // The contains checks make the inner defaults unreachable; they only guard the types of
        // getString.
        if (sortType == -3 && contains("pref_sort_recent_add_style")) {
            defaultValue = getString("pref_sort_recent_add_style", "date");
        } else if (contains("pref_sort_style")) {
            defaultValue = getString("pref_sort_style", "title");
        } else if (sortType == -5) {
            defaultValue = "track";
        } else if (sortType != -3) {
            defaultValue = "title";
        }
        // A per-type value, once written by setSortStyle, always wins over every fallback chosen
        // above.
        return getString(sortStyleKey(sortType), defaultValue);
    }

    public int getViewAs(int sortType) {
        return getInt(viewAsKey(sortType), 0);
    }

    public boolean isAlbumSortReverse() {
        return getBoolean(albumSortReverseKey(), false);
    }

    public boolean isArtistSortReverse() {
        return getBoolean(artistSortReverseKey(), false);
    }

    public boolean isBluetoothAutoStart() {
        return getBoolean(bluetoothAutoStartKey(), false);
    }

    public boolean isBluetoothAutoStop() {
        return getBoolean(bluetoothAutoStopKey(), true);
    }

    public boolean isClickAddQueue() {
        return getBoolean(clickAddQueueKey(), false);
    }

    public boolean isDriveWarning() {
        return getBoolean(driveWarningKey(), true);
    }

    public boolean isDeskLrcLock() {
        return getBoolean(deskLrcLockKey(), false);
    }

    public boolean isEffectEnable() {
        return getBoolean(effectEnableKey(), true);
    }

    public boolean isExcludeMusicByDuration() {
        return getBoolean(excludeMusicByDurationKey(), false);
    }

    public boolean isExcludeMusicBySize() {
        return getBoolean(excludeMusicBySizeKey(), true);
    }

    public boolean isExcludeRingtone() {
        return getBoolean(excludeRingtoneKey(), false);
    }

    public boolean isFirstStart() {
        return getBoolean(firstStartKey(), true);
    }

    public boolean isFolderSortReverse() {
        return getBoolean(folderSortReverseKey(), false);
    }

    public boolean isGuide() {
        return getBoolean(guideKey(), true);
    }

    public boolean isHeadsetControlAllow() {
        return getBoolean(headsetControlAllowKey(), true);
    }

    public boolean isHeadsetInPlay() {
        return getBoolean(headsetInPlayKey(), false);
    }

    public boolean isHeadsetOutStop() {
        return getBoolean(headsetOutStopKey(), true);
    }

    public boolean isLockPermission() {
        return getBoolean("preference_lock_permission", true);
    }

    public boolean isLockScreen() {
        // With nothing saved, the lock screen starts enabled unless AnimationSettings reports it
        // as restricted on this device.
        return getBoolean(lockScreenKey(), !AnimationSettings.isLockScreenRestricted());
    }

    public boolean isDesktopLyrics() {
        return getBoolean(showDesktopLyricsKey(), false);
    }

    public boolean isLrcGuide() {
        return getBoolean(lrcGuideKey(), true);
    }

    public boolean isMainGuide() {
        return getBoolean(mainGuideKey(), true);
    }

    public boolean isReplaySong() {
        return getBoolean("preference_replay_song", false);
    }

    public boolean isShakeChangeMusic() {
        return getBoolean(shakeChangeMusicKey(), false);
    }

    public boolean isShortcutPermission() {
        return getBoolean("preference_shortcut_permission", true);
    }

    public boolean isShowTheme() {
        return getBoolean("show_theme", true);
    }

    public boolean isSlidingSwitch() {
        return getBoolean(slidingSwitchKey(), true);
    }

    /**
     * Fallback order: for sort type -3 the legacy recent-add flag, returned straight away so the
     * global key is ignored; otherwise the legacy global flag, else false. The per-type key
     * written by setSortReverse overrides either. Example: legacy "pref_sort_reverse" true and no
     * per-type key gives true for type 4; after setSortReverse(4, false) it gives false.
     */
    public boolean isSortReverse(int sortType) {
        // Without a per-type value, falls back to the older global sort reverse keys.
        boolean reverse = false;
        if (sortType == -3) {
            String recentAddKey = "pref_sort_recent_add_reverse";
            if (contains(recentAddKey)) {
                // The true default is never used, because contains has just confirmed the key
                // exists.
                reverse = getBoolean(recentAddKey, true);
                return getBoolean(sortReverseKey(sortType), reverse);
            }
        }
        // Reached for every sort type other than -3, and for -3 when no recent-add flag was ever
        // stored.
        if (contains("pref_sort_reverse")) {
            reverse = getBoolean("pref_sort_reverse", reverse);
        }
        return getBoolean(sortReverseKey(sortType), reverse);
    }

    public boolean isTimerAfterPlay() {
        return getBoolean(timerAfterPlayKey(), false);
    }

    public boolean isTrackClickOperation() {
        return getBoolean(trackClickOperationKey(), false);
    }

    public boolean isUseEnglish() {
        return getBoolean(useEnglishKey(), false);
    }

    public boolean isVolumeFade() {
        return getBoolean(volumeFadeKey(), false);
    }

    /**
     * Removing both per-type keys makes getSortStyle and isSortReverse fall back again to the
     * legacy keys or built-in defaults; the view-as value stays.
     */
    public void clearSortValue(int sortType) {
        remove(sortStyleKey(sortType), sortReverseKey(sortType));
    }

    /**
     * Installs recorded above 301 default to 1 and older or unknown ones to 0. Example: a fresh
     * install of version code 320 stores 320, giving 1; an app updated from an older build stores
     * 100, giving 0. A saved value overrides either.
     */
    public int getQueueForSearching() {
        int defaultValue = 0;
        if (getInstallVersion() > 301) {
            defaultValue = 1;
        }
        return getInt("queue_for_searching", defaultValue);
    }

    public int getInstallVersion() {
        // 100 matches the fallback written by initInstallVersion, so an absent key and an updated
        // install read the same.
        return getInt("install_version", 100);
    }

    public int getDeskLrcPosition(int defaultValue) {
        return getInt(deskLrcPositionKey(), defaultValue);
    }

    public int getLocalIndex() {
        return getInt(localIndexKey(), 0);
    }

    public int getMainTabIndex() {
        return getInt(mainTabIndexKey(), 0);
    }

    public int getPlaylistAddPosition() {
        return getInt(playlistAddPositionKey(), 1);
    }

    /**
     * Returns {id, progress} parsed from the "id&progress" string written by setMusicProgress, or
     * {-1, 0} when nothing is stored or the string does not split into exactly two parts.
     */
    public int[] getMusicProgress() {
        String value = getString(musicProgressKey(), null);
        int[] result = {-1, 0};
        if (value != null) {
            // A negative id such as -5 still splits correctly ("-5&300" gives -5 and 300) because
            // only '&' separates the parts.
            String[] split = value.split("&");
            if (split.length == 2) {
                // A part that is not a valid integer makes parseInt throw NumberFormatException,
                // which this method does not catch.
                result[0] = Integer.parseInt(split[0]);
                result[1] = Integer.parseInt(split[1]);
            }
        }
        return result;
    }

    public void setAfterTimerOperation(int afterTimerOperation) {
        putInt(afterTimerOperationKey(), afterTimerOperation);
    }

    public void setAlbumSortReverse(boolean albumSortReverse) {
        putBoolean(albumSortReverseKey(), albumSortReverse);
    }

    public void setArtistSortReverse(boolean artistSortReverse) {
        putBoolean(artistSortReverseKey(), artistSortReverse);
    }

    public void setDeskLrcCustomCurrentColorPosition(int deskLrcCustomCurrentColorPosition) {
        putInt(deskLrcCustomCurrentColorPositionKey(), deskLrcCustomCurrentColorPosition);
    }

    public void setDeskLrcCustomNormalColorPosition(int deskLrcCustomNormalColorPosition) {
        putInt(deskLrcCustomNormalColorPositionKey(), deskLrcCustomNormalColorPosition);
    }

    public void setDeskLrcSize(int deskLrcSize) {
        putInt(deskLrcSizeKey(), deskLrcSize);
    }

    public void setDriveWarning(boolean driveWarning) {
        putBoolean(driveWarningKey(), driveWarning);
    }

    public void setDeskLrcLock(boolean deskLrcLock) {
        putBoolean(deskLrcLockKey(), deskLrcLock);
    }

    public void setDeskLrcPresetColorPosition(int deskLrcPresetColorPosition) {
        putInt(deskLrcPresetColorPositionKey(), deskLrcPresetColorPosition);
    }

    public void setEffectEnable(boolean effectEnable) {
        putBoolean(effectEnableKey(), effectEnable);
    }

    public void setEffectType(int effectType) {
        putInt(effectTypeKey(), effectType);
    }

    public void setExcludeMusicByDuration(boolean excludeMusicByDuration) {
        putBoolean(excludeMusicByDurationKey(), excludeMusicByDuration);
    }

    public void setExcludeMusicDuration(int excludeMusicDuration) {
        putInt(excludeMusicDurationKey(), excludeMusicDuration);
    }

    public void setExcludeMusicBySize(boolean excludeMusicBySize) {
        putBoolean(excludeMusicBySizeKey(), excludeMusicBySize);
    }

    public void setExcludeMusicSize(int excludeMusicSize) {
        putInt(excludeMusicSizeKey(), excludeMusicSize);
    }

    public void setExcludeRingtone(boolean excludeRingtone) {
        putBoolean(excludeRingtoneKey(), excludeRingtone);
    }

    public void setFirstStart(boolean firstStart) {
        putBoolean(firstStartKey(), firstStart);
    }

    public void setFolderSortReverse(boolean folderSortReverse) {
        putBoolean(folderSortReverseKey(), folderSortReverse);
    }

    public void setFolderSortStyle(String folderSortStyle) {
        putString(folderSortStyleKey(), folderSortStyle);
    }

    public void setGlVisualizer(int glVisualizer) {
        putInt(glVisualizerKey(), glVisualizer);
    }

    public void setLocalIndex(int localIndex) {
        putInt(localIndexKey(), localIndex);
    }

    public void setGuide(boolean guide) {
        putBoolean(guideKey(), guide);
    }

    public void setLockPermission(boolean lockPermission) {
        putBoolean("preference_lock_permission", lockPermission);
    }

    public void setLockScreen(boolean lockScreen) {
        putBoolean(lockScreenKey(), lockScreen);
    }

    public void setDeskLrcAlpha(float deskLrcAlpha) {
        putFloat(deskLrcAlphaKey(), deskLrcAlpha);
    }

    public void setDeskLrcPosition(int position) {
        putInt(deskLrcPositionKey(), position);
    }

    public void setLockTimeFormat(int lockTimeFormat) {
        putInt(lockTimeFormatKey(), lockTimeFormat);
    }

    public void setLrcGuide(boolean lrcGuide) {
        putBoolean(lrcGuideKey(), lrcGuide);
    }

    public void setLyricColor(int lyricColor) {
        putInt(lyricColorKey(), lyricColor);
    }

    public void setLyricTextSize(int lyricTextSize) {
        putInt(lyricTextSizeKey(), lyricTextSize);
    }

    public void setMainGuide(boolean mainGuide) {
        putBoolean(mainGuideKey(), mainGuide);
    }

    public void setMainTabIndex(int mainTabIndex) {
        putInt(mainTabIndexKey(), mainTabIndex);
    }

    public void setMaxPlaylistTime(long millis) {
        putLong(maxPlaylistTimeKey(), millis);
    }

    public void setMusicProgress(int musicId, int progress) {
        // Joins both numbers with '&' into one string so they are saved and read back together by
        // getMusicProgress; music 42 at 1500 is stored as "42&1500".
        putString(musicProgressKey(), musicId + "&" + progress);
    }

    public void setPageEffectIndex(int pageEffectIndex) {
        putInt(pageEffectIndexKey(), pageEffectIndex);
    }

    public void setPlayMode(int playMode) {
        putInt(playModeKey(), playMode);
    }

    public void setPlayPitch(float playPitch) {
        putFloat(playPitchKey(), playPitch);
    }

    public void setPlaySpeed(float playSpeed) {
        putFloat(playSpeedKey(), playSpeed);
    }

    public void setPlaylistAddPosition(int playlistAddPosition) {
        putInt(playlistAddPositionKey(), playlistAddPosition);
    }

    public void setAlbumSortStyle(String albumSortStyle) {
        putString(albumSortStyleKey(), albumSortStyle);
    }

    public void setArtistSortStyle(String artistSortStyle) {
        putString(artistSortStyleKey(), artistSortStyle);
    }

    public void setShakeLevel(float level) {
        putFloat(shakeLevelKey(), level);
    }

    public void setShortcutPermission(boolean shortcutPermission) {
        putBoolean("preference_shortcut_permission", shortcutPermission);
    }

    public void setShowDesktopLyrics(boolean show) {
        putBoolean(showDesktopLyricsKey(), show);
    }

    public void setShowTheme(boolean show) {
        putBoolean("show_theme", show);
    }

    public void setSlidingSwitch(boolean slidingSwitch) {
        putBoolean(slidingSwitchKey(), slidingSwitch);
    }

    public void setSortReverse(int sortType, boolean reverse) {
        putBoolean(sortReverseKey(sortType), reverse);
    }

    public void setSortStyle(int sortType, String sortStyle) {
        putString(sortStyleKey(sortType), sortStyle);
    }

    public void setTimerAfterPlay(boolean timerAfterPlay) {
        putBoolean(timerAfterPlayKey(), timerAfterPlay);
    }

    public void setViewAs(int sortType, int pos) {
        // Shares the sort-type suffix with the sort keys but is kept separately from them;
        // getViewAs returns 0 for a type never set.
        putInt(viewAsKey(sortType), pos);
    }
}

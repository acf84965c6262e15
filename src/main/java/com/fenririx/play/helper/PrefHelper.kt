/*
 * Keeps the app's small persistent settings, timestamps, counters and flags in the default
 * SharedPreferences of the context from AppContextHolder, opened once when the object is first
 * touched. Each typed property reads its key with a fixed default and writes through its own
 * editor with apply(), so the next read sees a change at once and storage gets it later. Key
 * strings come from the nested KEY enum, except the generic get, put and remove helpers and the
 * glu properties, which take raw strings. Some counters last one calendar day: a count key is
 * paired with a timestamp key that DateUtils.isToday checks. removeDeprecatedKeys is a one-shot
 * migration guarded by its own stored flag.
 */
package com.fenririx.play.helper

import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.text.format.DateUtils
import app.miui.AppContextHolder
import comparison.MathUtils

object PrefHelper {

    /**
     * Resolved when PrefHelper is first accessed, so that first access needs AppContextHolder to
     * already return a usable context; every member below shares this one instance.
     */
    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext())

    /**
     * Each getter here and below returns its default only when the key is absent. If a key was
     * written with another type, the typed get throws ClassCastException, so each key must keep
     * the same getter and setter type.
     */
    var localeChanged
        get() = preferences.getBoolean(KEY.LOCALE_CHANGED.value, false)
        set(value) {
            // apply() updates the in-memory map at once and writes to disk in the background, so a
            // read right after this sees the new value, but a process kill before the write
            // finishes can lose it.
            preferences.edit().putBoolean(KEY.LOCALE_CHANGED.value, value).apply()
        }

    /**
     * Type is inferred as Long from getLong; the default 0 stands for a value never stored.
     */
    var appFirstStart
        get() = preferences.getLong(KEY.APP_FIRST_START.value, 0L)
        set(value) {
            preferences.edit().putLong(KEY.APP_FIRST_START.value, value).apply()
        }


    var dataRefreshedTime
        get() = preferences.getLong(KEY.DATA_REFRESHED_TIME.value, 0L)
        set(value) {
            preferences.edit().putLong(KEY.DATA_REFRESHED_TIME.value, value).apply()
        }

    /**
     * Defaults to true, unlike most flags here, so a fresh install reads it as on until false is
     * stored.
     */
    var showOnBoardingLayout
        get() = preferences.getBoolean(KEY.SHOW_ON_BOARDING_LAYOUT.value, true)
        set(value) {
            preferences.edit().putBoolean(KEY.SHOW_ON_BOARDING_LAYOUT.value, value).apply()
        }


    var showOnBoardingLayoutTime
        get() = preferences.getLong(KEY.SHOW_ON_BOARDING_LAYOUT_TIME.value, 0L)
        set(value) {
            preferences.edit().putLong(KEY.SHOW_ON_BOARDING_LAYOUT_TIME.value, value).apply()
        }

    var lastFeedbackTimestamp
        get() = preferences.getLong(KEY.LAST_FEEDBACK_TIMESTAMP.value, 0L)
        set(value) {
            preferences.edit().putLong(KEY.LAST_FEEDBACK_TIMESTAMP.value, value).apply()
        }

    var optDragGuideShowTime
        get() = preferences.getLong(KEY.OPT_DRAG_GUIDE_SHOW_TIME.value, 0L)
        set(value) {
            preferences.edit().putLong(KEY.OPT_DRAG_GUIDE_SHOW_TIME.value, value).apply()
        }

    var lastScanApkTimestamp: Long
        get() = preferences.getLong(KEY.LAST_SCAN_APK_TIMESTAMP.value, 0L)
        set(value) {
            preferences.edit().putLong(KEY.LAST_SCAN_APK_TIMESTAMP.value, value).apply()
        }

    var containsTargetApks
        get() = preferences.getBoolean(KEY.CONTAINS_TARGET_APKS.value, false)
        set(value) {
            preferences.edit().putBoolean(KEY.CONTAINS_TARGET_APKS.value, value).apply()
        }

    var lastUpdateWidgetAppVersion
        get() = preferences.getInt(KEY.LAST_UPDATE_WIDGET_APP_VERSION.value, 0)
        set(value) {
            preferences.edit().putInt(KEY.LAST_UPDATE_WIDGET_APP_VERSION.value, value).apply()
        }

    var addWidgetInfo: Int
        get() = preferences.getInt(KEY.ADD_WIDGET_INFO.value, 0)
        set(value) {
            preferences.edit().putInt(KEY.ADD_WIDGET_INFO.value, value).apply()
        }


    var hasUpdateToUiV4
        get() = preferences.getBoolean(KEY.HAS_UPDATE_TO_UI_V4.value, false)
        set(value) {
            preferences.edit().putBoolean(KEY.HAS_UPDATE_TO_UI_V4.value, value).apply()
        }

    /**
     * Read-only here: this object has no typed setter for this key, so it reads 0 unless something
     * stores a Long under the key's string, for example through putLong.
     */
    val lastPreloadAiPageTimestamp: Long
        get() = preferences.getLong(KEY.LAST_PRELOAD_AI_PAGE_TIMESTAMP.value, 0L)

    /**
     * Write-only in this object: no getter for LA_DOMAIN exists here, and a null value is passed
     * straight to putString.
     */
    fun setLaDomain(value: String?) {
        preferences.edit().putString(KEY.LA_DOMAIN.value, value).apply()
    }

    var isLoggedIn
        get() = preferences.getBoolean(KEY.IS_LOGGED_IN.value, false)
        set(value) {
            preferences.edit().putBoolean(KEY.IS_LOGGED_IN.value, value).apply()
        }

    var lastShowPinGameConfirmDialogTimestamp: Long
        get() = preferences.getLong(KEY.LAST_SHOW_PIN_GAME_CONFIRM_DIALOG_TIMESTAMP.value, 0L)
        set(value) {
            preferences.edit()
                .putLong(KEY.LAST_SHOW_PIN_GAME_CONFIRM_DIALOG_TIMESTAMP.value, value)
                .apply()
        }

    var lastShowAddSearchWidgetDialogTimestamp: Long
        get() = preferences.getLong(KEY.LAST_SHOW_ADD_SEARCH_WIDGET_DIALOG_TIMESTAMP.value, 0L)

        set(value) {
            preferences.edit()
                .putLong(KEY.LAST_SHOW_ADD_SEARCH_WIDGET_DIALOG_TIMESTAMP.value, value)
                .apply()
        }

    /**
     * The default is an empty string, yet the type is String? because getString may return null;
     * callers must handle both.
     */
    var coldStartConfig: String?
        get() = preferences.getString(KEY.COLD_START_CONFIG.value, "")
        set(value) {
            preferences.edit().putString(KEY.COLD_START_CONFIG.value, value).apply()
        }

    var lastShowAiEnterBubbleTimestamp: Long
        get() = preferences.getLong(KEY.LAST_SHOW_AI_ENTER_BUBBLE_TIMESTAMP.value, 0L)
        set(value) {
            preferences.edit()
                .putLong(KEY.LAST_SHOW_AI_ENTER_BUBBLE_TIMESTAMP.value, value)
                .apply()
        }

    /**
     * Day-scoped counter: the stored count is reported only while its timestamp falls on today's
     * date in the device's time zone.
     */
    val robotInviteShowCount: Int
        get() {
            // A missing timestamp reads as 0, the epoch, which is never today, so a fresh install
            // returns 0 without reading the count key.
            if (!DateUtils.isToday(preferences.getLong(KEY.ROBOT_INVITE_SHOW_TIMESTAMP.value, 0L))) {
                return 0
            }

            // Stale counts are not cleared on a new day; the check above only hides them until
            // recordRobotInviteShow overwrites them. Example: recordRobotInviteShow(3) at 10:00
            // reads 3 for the rest of that day and 0 the next morning.
            return preferences.getInt(KEY.ROBOT_INVITE_SHOW_COUNT.value, 0)
        }

    fun setLastClickFriendEnter(value: Long) {
        preferences.edit().putLong(KEY.LAST_CLICK_FRIEND_ENTER.value, value).apply()
    }

    fun setLastCctOpenTime(value: Long) {
        preferences.edit().putLong(KEY.LAST_CCT_OPEN_TIME.value, value).apply()
    }

    /**
     * Declared without a type, so it is String? from getString and may be null despite the empty
     * default.
     */
    var gameReadyResMd5
        get() = preferences.getString(KEY.GAME_READY_RES_MD5.value, "")
        set(value) {
            preferences.edit().putString(KEY.GAME_READY_RES_MD5.value, value).apply()
        }

    /**
     * Defaults to true: the confirm stays enabled until false is stored under this key, which this
     * object can do only through putBoolean with the key string.
     */
    fun isInteractiveConsumeDialogEnabled() =
        preferences.getBoolean(KEY.SHOULD_SHOW_INTERACTIVE_CONSUME_CONFIRM.value, true)

    /**
     * The generic helpers below take raw key strings and bypass KEY, so a caller can read or
     * overwrite any property's key; the requested type must match what was stored.
     */
    fun getLong(key: String, defValue: Long): Long {
        return preferences.getLong(key, defValue)
    }

    /**
     * Stores the total the caller passes rather than incrementing, and stamps it with the current
     * time so robotInviteShowCount treats it as today's value.
     */
    fun recordRobotInviteShow(count: Int) {
        val now = System.currentTimeMillis()
        // The count and its timestamp go through one editor, so a single apply() makes both
        // visible together.
        preferences.edit()
            .putLong(KEY.ROBOT_INVITE_SHOW_TIMESTAMP.value, now)
            .putInt(KEY.ROBOT_INVITE_SHOW_COUNT.value, MathUtils.coerceAtLeast(count, 0))
            .apply()
    }

    var friendInviteGpInstallRecoveryChecked
        get() = preferences.getBoolean(KEY.FRIEND_INVITE_GP_INSTALL_RECOVERY_CHECKED.value, false)
        set(value) {
            preferences.edit()
                .putBoolean(KEY.FRIEND_INVITE_GP_INSTALL_RECOVERY_CHECKED.value, value)
                .apply()
        }

    var hasRealPersonFriend
        get() = preferences.getBoolean(KEY.HAS_REAL_PERSON_FRIEND.value, false)
        set(value) {
            preferences.edit()
                .putBoolean(KEY.HAS_REAL_PERSON_FRIEND.value, value)
                .apply()
        }

    /**
     * Defaults to true, so the float window switch reads as on until false is stored.
     */
    var switchFloatWindow: Boolean
        get() = preferences.getBoolean(KEY.SWITCH_FLOAT_WINDOW.value, true)
        set(value) {
            preferences.edit().putBoolean(KEY.SWITCH_FLOAT_WINDOW.value, value).apply()
        }


    /**
     * Same day-scoped pattern as robotInviteShowCount, backed by the hide count and hide timestamp
     * keys.
     */
    val globalFloatWindowHideCount: Int
        get() {
            if (!DateUtils.isToday(preferences.getLong(KEY.GLOBAL_FLOAT_WINDOW_HIDE_TIMESTAMP.value, 0L))) {
                return 0
            }

            return preferences.getInt(KEY.GLOBAL_FLOAT_WINDOW_HIDE_COUNT.value, 0)
        }

    /**
     * Increments today's hide count and starts over at 1 on the first hide of a new day. Example:
     * count 4 stamped yesterday, hide now gives stored 1 with today's timestamp; a second hide
     * today gives 2.
     */
    fun recordGlobalFloatWindowHide() {
        val now = System.currentTimeMillis()
        // Must be read before the timestamp is overwritten below; writing now first would make an
        // old count look like today's.
        val today = DateUtils.isToday(preferences.getLong(KEY.GLOBAL_FLOAT_WINDOW_HIDE_TIMESTAMP.value, 0L))
        val currentCount = if (today) {
            preferences.getInt(KEY.GLOBAL_FLOAT_WINDOW_HIDE_COUNT.value, 0)
        } else {
            0
        }

        // Timestamp and count are applied in one edit, so globalFloatWindowHideCount never pairs a
        // new count with an old stamp.
        preferences.edit()
            .putLong(KEY.GLOBAL_FLOAT_WINDOW_HIDE_TIMESTAMP.value, now)
            .putInt(KEY.GLOBAL_FLOAT_WINDOW_HIDE_COUNT.value, currentCount + 1)
            .apply()
    }

    var lastAppOpenTimestamp
        get() = preferences.getLong(KEY.LAST_APP_OPEN_TIMESTAMP.value, 0L)
        set(value) {
            preferences.edit().putLong(KEY.LAST_APP_OPEN_TIMESTAMP.value, value).apply()
        }

    var isIapUser
        get() = preferences.getBoolean(KEY.IS_IAP_USER.value, false)
        set(value) {
            preferences.edit().putBoolean(KEY.IS_IAP_USER.value, value).apply()
        }

    var homeFloatTimestamp
        get() = preferences.getLong(KEY.HOME_FLOAT_TIMESTAMP.value, 0L)
        set(value) {
            preferences.edit().putLong(KEY.HOME_FLOAT_TIMESTAMP.value, value).apply()
        }

    var currentAppIconCode
        get() = preferences.getInt(KEY.CURRENT_APP_ICON_CODE.value, 0)
        set(value) {
            preferences.edit().putInt(KEY.CURRENT_APP_ICON_CODE.value, value).apply()
        }

    var pushRecordTimestamp
        get() = preferences.getLong(KEY.PUSH_RECORD_TIMESTAMP.value, 0L)
        set(value) {
            preferences.edit().putLong(KEY.PUSH_RECORD_TIMESTAMP.value, value).apply()
        }

    fun setLatestNotificationId(value: String) {
        preferences.edit().putString(KEY.LATEST_NOTIFICATION_ID.value, value).apply()
    }

    /**
     * Defaults to 1, not 0, when no id is stored.
     */
    var notificationId
        get() = preferences.getInt(KEY.NOTIFICATION_ID.value, 1)
        set(value) {
            preferences.edit().putInt(KEY.NOTIFICATION_ID.value, value).apply()
        }

    var appRootPage
        get() = preferences.getInt(KEY.APP_ROOT_PAGE.value, 0)
        set(value) {
            preferences.edit().putInt(KEY.APP_ROOT_PAGE.value, value).apply()
        }

    /**
     * Defaults to true, so the guide counts as pending until false is stored.
     */
    var showInteractiveTabGuide
        get() = preferences.getBoolean(KEY.SHOW_INTERACTIVE_TAB_GUIDE.value, true)
        set(value) {
            preferences.edit().putBoolean(KEY.SHOW_INTERACTIVE_TAB_GUIDE.value, value).apply()
        }


    var hasShowHistoryGuideDialog
        get() = preferences.getBoolean(KEY.HAS_SHOW_HISTORY_GUIDE_DIALOG.value, false)
        set(value) {
            preferences.edit()
                .putBoolean(KEY.HAS_SHOW_HISTORY_GUIDE_DIALOG.value, value)
                .apply()
        }

    var coldStartTimestamp
        get() = preferences.getLong(KEY.COLD_START_TIMESTAMP.value, 0L)
        set(value) {
            preferences.edit().putLong(KEY.COLD_START_TIMESTAMP.value, value).apply()
        }

    /**
     * Uses literal key strings outside KEY through the generic getString and putString helpers.
     */
    var gluGid
        get() = getString("glu_gid", "")
        set(value) {
            putString("glu_gid", value)
        }

    var gluAid
        get() = getString("glu_aid", "")
        set(value) {
            putString("glu_aid", value)
        }

    var recommendListClickTime
        get() = preferences.getLong(KEY.RECOMMEND_LIST_CLICK_TIME.value, 0L)
        set(value) {
            preferences.edit().putLong(KEY.RECOMMEND_LIST_CLICK_TIME.value, value).apply()
        }

    var gameDirUpdateTime
        get() = preferences.getLong(KEY.GAME_DIR_UPDATE_TIME.value, 0L)
        set(value) {
            preferences.edit().putLong(KEY.GAME_DIR_UPDATE_TIME.value, value).apply()
        }

    var shortcutListTimestamp
        get() = preferences.getLong(KEY.SHORTCUT_LIST_TIMESTAMP.value, 0L)
        set(value) {
            preferences.edit().putLong(KEY.SHORTCUT_LIST_TIMESTAMP.value, value).apply()
        }


    var shortcutPermissionTimestamp
        get() = preferences.getLong(KEY.SHORTCUT_PERMISSION_TIMESTAMP.value, 0L)
        set(value) {
            preferences.edit().putLong(KEY.SHORTCUT_PERMISSION_TIMESTAMP.value, value).apply()
        }

    var fixPushClickTimestamp
        get() = preferences.getLong(KEY.FIX_PUSH_CLICK_TIMESTAMP.value, 0L)
        set(value) {
            preferences.edit().putLong(KEY.FIX_PUSH_CLICK_TIMESTAMP.value, value).apply()
        }

    var startGameDetailTimestamp
        get() = preferences.getLong(KEY.START_GAME_DETAIL_TIMESTAMP.value, 0L)
        set(value) {
            preferences.edit().putLong(KEY.START_GAME_DETAIL_TIMESTAMP.value, value).apply()
        }

    var gameDetailLoadTime
        get() = preferences.getLong(KEY.GAME_DETAIL_LOAD_TIME.value, 0L)
        set(value) {
            preferences.edit().putLong(KEY.GAME_DETAIL_LOAD_TIME.value, value).apply()
        }

    /**
     * Unlike the typed properties, these accept any key string, including the literal names
     * cleared by removeDeprecatedKeys.
     */
    fun putBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    fun putLong(key: String, value: Long) {
        preferences.edit().putLong(key, value).apply()
    }

    fun putString(key: String, value: String?) {
        preferences.edit().putString(key, value).apply()
    }

    /**
     * After removal the matching typed property falls back to its default on the next read.
     */
    fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return preferences.getBoolean(key, defValue)
    }

    /**
     * Returns defValue only when the key is absent; a non-String value stored at this key makes
     * the read throw instead.
     */
    fun getString(key: String, defValue: String?): String? {
        return preferences.getString(key, defValue)
    }

    /**
     * Daily count of game-detail starts; the current day is taken from startGameDetailTimestamp,
     * which the setter below refreshes when the day has rolled over.
     */
    var startGameDetailTimes
        get() = if (!DateUtils.isToday(startGameDetailTimestamp)) {
            // This getter has a side effect: on a stale day it writes 0 but leaves the timestamp
            // alone, so every read repeats this write until the next set.
            preferences.edit().putInt(KEY.START_GAME_DETAIL_TIMES.value, 0).apply()
            0
        } else {
            preferences.getInt(KEY.START_GAME_DETAIL_TIMES.value, 0)
        }
        set(value) {
            // On the first set of a new day the passed value is ignored: the timestamp becomes now
            // and the count is stored as 1. Example: stamped yesterday, setting 5 stores 1;
            // setting 5 again the same day stores 5.
            if (!DateUtils.isToday(startGameDetailTimestamp)) {
                startGameDetailTimestamp = System.currentTimeMillis()
                preferences.edit().putInt(KEY.START_GAME_DETAIL_TIMES.value, 1).apply()
            } else {
                // On the same day the value is stored as given, so a caller increments by reading
                // the count and writing it back plus one.
                preferences.edit().putInt(KEY.START_GAME_DETAIL_TIMES.value, value).apply()
            }

        }


    /**
     * Defaults to true until false is stored.
     */
    var firstShowGameCenter
        get() = preferences.getBoolean(KEY.KEY_FIRST_SHOW_GAME_CENTER.value, true)
        set(value) {
            preferences.edit().putBoolean(KEY.KEY_FIRST_SHOW_GAME_CENTER.value, value).apply()
        }

    var continuePlayLastShowTimestamp
        get() = preferences.getLong(KEY.CONTINUE_PLAY_LAST_SHOW_TIMESTAMP.value, 0L)
        set(value) {
            preferences.edit().putLong(KEY.CONTINUE_PLAY_LAST_SHOW_TIMESTAMP.value, value).apply()
        }

    /**
     * Defaults to 1 rather than 0 when no page is stored.
     */
    var gameCenterPage
        get() = preferences.getInt(KEY.KEY_GAME_CENTER_PAGE.value, 1)
        set(value) {
            preferences.edit().putInt(KEY.KEY_GAME_CENTER_PAGE.value, value).apply()
        }

    /**
     * Non-null because a null read is coalesced to the empty string, so callers can test isEmpty()
     * to see whether an id was stored.
     */
    var anonymousId: String
        get() = preferences.getString(KEY.KEY_ANONYMOUS_ID.value, "") ?: ""
        set(value) {
            preferences.edit().putString(KEY.KEY_ANONYMOUS_ID.value, value).apply()
        }

    var continuePlayCloseCount
        get() = preferences.getInt(KEY.CONTINUE_PLAY_CLOSE_COUNT.value, 0)
        set(value) {
            preferences.edit().putInt(KEY.CONTINUE_PLAY_CLOSE_COUNT.value, value).apply()
        }

    var continuePlayFatigueUntilTimestamp
        get() = preferences.getLong(KEY.CONTINUE_PLAY_FATIGUE_UNTIL_TIMESTAMP.value, 0L)
        set(value) {
            preferences.edit().putLong(KEY.CONTINUE_PLAY_FATIGUE_UNTIL_TIMESTAMP.value, value).apply()
        }

    /**
     * The remove_deprecated_key flag defaults to true, so the first call runs the migration. Once
     * the flag is stored as false, every later call returns without work.
     */
    fun removeDeprecatedKeys() {
        val prefs = preferences
        val shouldRemove = prefs.getBoolean("remove_deprecated_key", true)
        if (shouldRemove) {
            // Empty strings are mapped to null, so only non-empty legacy values are copied into
            // PreDataHelper before their keys are removed below.
            val todoSearchPreHistory = prefs.getString("SEARCH_HISTORY", "")?.let {
                if (it.isNotEmpty()) {
                    it
                } else {
                    null
                }
            }
            todoSearchPreHistory?.let {
                PreDataHelper.searchHistory = it
            }
            val todoToolsAccRecord = prefs.getString("TOOLS_ACC_RECORD", "")?.let {
                if (it.isNotEmpty()) {
                    it
                } else {
                    null
                }
            }
            todoToolsAccRecord?.let {
                PreDataHelper.toolsAccRecord = it
            }
            // All removals and the flag change share one editor and one apply(), so they land
            // together in memory.
            val edit = prefs.edit()
            edit.remove("KEY_ALLOW_COLLECT_DATA")
            edit.remove("need_show_guide_page")
            edit.remove("FIRST_LAUNCH_PUSH_SHOW")
            // COLD_START_CONFIG, COLD_START_TIMESTAMP and glu_aid are the same strings used by
            // coldStartConfig, coldStartTimestamp and gluAid, so this run clears their values.
            // Values those properties write afterwards are kept, because the migration does not
            // repeat.
            edit.remove("COLD_START_CONFIG")
            edit.remove("COLD_START_TIMESTAMP")
            edit.remove("app_start_time")
            edit.remove("glu_aid")
            edit.remove("dialing_record")
            edit.remove("REMOTE_PUSH_CONFIG")
            edit.remove("PINED_SHORTCUT_IDS")
            edit.remove("PUSH_RECORD")
            edit.remove("PUSH_HISTORY_IDS")
            edit.remove("SEARCH_HISTORY")
            edit.remove("TOOLS_ACC_RECORD")
            edit.putBoolean("remove_deprecated_key", false).apply()
        }
    }

    /**
     * Each entry's value is the stored key string. Entries can be renamed freely, but changing a
     * value string leaves data saved under the old string unread. Several names differ from their
     * strings: HAS_UPDATE_TO_UI_V4 is stored as UPDATE_TO_UI_V4 and LA_DOMAIN as LA_DOMAIN_V1.
     */
    enum class KEY(val value: String) {
        KEY_ANONYMOUS_ID("anonymous_id"),
        KEY_GAME_CENTER_PAGE("KEY_GAME_CENTER_PAGE"),
        KEY_FIRST_SHOW_GAME_CENTER("first_show_game_center"),
        APP_FIRST_START("APP_FIRST_START"),
        DATA_REFRESHED_TIME("data_refreshed_time"),
        SHOW_ON_BOARDING_LAYOUT("show_on_boarding_layout"),
        SHOW_ON_BOARDING_LAYOUT_TIME("show_on_boarding_layout_time"),
        LATEST_NOTIFICATION_ID("latest_notification_id"),
        START_GAME_DETAIL_TIMESTAMP("START_GAME_DETAIL_TIMESTAMP"),
        GAME_DETAIL_LOAD_TIME("GAME_DETAIL_LOAD_TIME"),
        /**
         * Backs startGameDetailTimes even though the string differs from the entry name; keep the
         * string so counts already stored stay readable.
         */
        START_GAME_DETAIL_TIMES("QUIT_GAME_POPUP_ONE_DAY"),
        PUSH_RECORD_TIMESTAMP("PUSH_RECORD_TIMESTAMP"),
        NOTIFICATION_ID("NOTIFICATION_ID"),
        FIX_PUSH_CLICK_TIMESTAMP("FIX_PUSH_CLICK_TIMESTAMP"),
        SHORTCUT_PERMISSION_TIMESTAMP("SHORTCUT_PERMISSION_TIMESTAMP"),
        SHORTCUT_LIST_TIMESTAMP("SHORTCUT_LIST_TIMESTAMP"),
        LOCALE_CHANGED("LOCALE_CHANGED"),
        RECOMMEND_LIST_CLICK_TIME("RECOMMEND_LIST_CLICK_TIME"),
        APP_ROOT_PAGE("APP_ROOT_PAGE"),
        COLD_START_TIMESTAMP("COLD_START_TIMESTAMP"),
        IS_IAP_USER("IS_IAP_USER"),
        GAME_DIR_UPDATE_TIME("GAME_DIR_UPDATE_TIME"),
        PRIVACY_DIALOG_SHOW("PRIVACY_DIALOG_SHOW"),
        HOME_FLOAT_TIMESTAMP("HOME_FLOAT_TIMESTAMP"),
        CURRENT_APP_ICON_CODE("CURRENT_APP_ICON_CODE"),
        HAS_SHOW_HISTORY_GUIDE_DIALOG("HAS_SHOW_HISTORY_GUIDE_DIALOG"),
        SHOW_INTERACTIVE_TAB_GUIDE("SHOW_INTERACTIVE_TAB_GUIDE"),
        SHOULD_SHOW_INTERACTIVE_CONSUME_CONFIRM("SHOULD_SHOW_INTERACTIVE_CONSUME_CONFIRM"),
        LAST_FEEDBACK_TIMESTAMP("LAST_FEEDBACK_TIMESTAMP"),
        OPT_DRAG_GUIDE_SHOW_TIME("OPT_DRAG_GUIDE_SHOW_TIME"),
        LAST_SCAN_APK_TIMESTAMP("LAST_SCAN_APK_TIMESTAMP"),
        CONTAINS_TARGET_APKS("CONTAINS_TARGET_APKS"),
        LAST_UPDATE_WIDGET_APP_VERSION("LAST_UPDATE_WIDGET_APP_VERSION"),
        ADD_WIDGET_INFO("ADD_WIDGET_INFO"),
        HAS_UPDATE_TO_UI_V4("UPDATE_TO_UI_V4"),
        LA_DOMAIN("LA_DOMAIN_V1"),
        IS_LOGGED_IN("IS_LOGGED_IN"),
        LAST_SHOW_PIN_GAME_CONFIRM_DIALOG_TIMESTAMP("LAST_SHOW_PIN_GAME_CONFIRM_DIALOG_TIMESTAMP"),
        LAST_SHOW_ADD_SEARCH_WIDGET_DIALOG_TIMESTAMP("LAST_SHOW_ADD_SEARCH_WIDGET_DIALOG_TIMESTAMP"),
        LAST_PRELOAD_AI_PAGE_TIMESTAMP("LAST_PRELOAD_AI_PAGE_TIMESTAMP"),
        COLD_START_CONFIG("COLD_START_CONFIG"),
        LAST_SHOW_AI_ENTER_BUBBLE_TIMESTAMP("LAST_SHOW_AI_ENTER_BUBBLE_TIMESTAMP"),
        LAST_CLICK_FRIEND_ENTER("LAST_CLICK_FRIEND_ENTER"),
        ROBOT_INVITE_SHOW_COUNT("ROBOT_INVITE_SHOW_COUNT"),
        ROBOT_INVITE_SHOW_TIMESTAMP("ROBOT_INVITE_SHOW_TIMESTAMP"),
        FRIEND_INVITE_GP_INSTALL_RECOVERY_CHECKED("FRIEND_INVITE_GP_INSTALL_RECOVERY_CHECKED"),
        HAS_REAL_PERSON_FRIEND("HAS_REAL_PERSON_FRIEND"),
        SWITCH_FLOAT_WINDOW("SWITCH_FLOAT_WINDOW"),
        GLOBAL_FLOAT_WINDOW_HIDE_COUNT("GLOBAL_FLOAT_WINDOW_HIDE_COUNT"),
        GLOBAL_FLOAT_WINDOW_HIDE_TIMESTAMP("GLOBAL_FLOAT_WINDOW_HIDE_TIMESTAMP"),
        LAST_APP_OPEN_TIMESTAMP("LAST_APP_OPEN_TIMESTAMP"),
        CONTINUE_PLAY_LAST_SHOW_TIMESTAMP("CONTINUE_PLAY_LAST_SHOW_TIMESTAMP"),
        CONTINUE_PLAY_CLOSE_COUNT("CONTINUE_PLAY_CLOSE_COUNT"),
        CONTINUE_PLAY_FATIGUE_UNTIL_TIMESTAMP("CONTINUE_PLAY_FATIGUE_UNTIL_TIMESTAMP"),
        LAST_CCT_OPEN_TIME("LAST_CCT_OPEN_TIME"),
        GAME_READY_RES_MD5("GAME_READY_RES_MD5");
    }
}

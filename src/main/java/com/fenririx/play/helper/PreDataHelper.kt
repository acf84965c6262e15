/*
 * Exposes typed properties over a private SharedPreferences file, each backed by one KEY entry;
 * most are plain string, long or int values with empty or zero defaults. A few convert on the way:
 * shortcut IDs as a comma-joined string, friend-request accounts as a JSON array, and the
 * open-screen state as one JSON object that is also cached in memory. The setters for open-screen
 * count, time and fetch time all go through getOpenScreenState and setOpenScreenState, which own
 * that cache.
 */
package com.fenririx.play.helper

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import androidx.core.content.edit
import app.miui.AppContextHolder
import com.google.gson.Gson
import com.fenririx.play.ad.backup.OpenScreenState
import com.xiaomi.glgm.R
import com.google.gson.reflect.TypeToken

/**
 * 该类所有数据存储在 pre_data 文件中
 */
object PreDataHelper {

    /**
     * Opened when the object is first touched, so AppContextHolder must already hold a context by
     * then.
     */
    private val prefs: SharedPreferences =
        AppContextHolder.get().getSharedPreferences("pre_data", Context.MODE_PRIVATE)

    /**
     * The value strings, not the enum names, are the stored keys; LAST_LOG_REPORT_TIME writes
     * under "SAMPLING_CONFIG_UPDATE_TIME", so changing a value strands data already saved under
     * the old key.
     */
    enum class KEY(val value: String) {
        DIALING_RECORD("dialing_record"),
        REMOTE_PUSH_CONFIG("REMOTE_PUSH_CONFIG"),
        PINED_SHORTCUT_IDS("PINED_SHORTCUT_IDS"),
        PUSH_RECORD("PUSH_RECORD"),
        PUSH_HISTORY_IDS("PUSH_HISTORY_IDS"),
        SEARCH_HISTORY("SEARCH_HISTORY"),
        TOOLS_ACC_RECORD("TOOLS_ACC_RECORD"),

        EVENT_SAMPLING_CONFIG("EVENT_SAMPLING_CONFIG"),
        LAST_LOG_REPORT_TIME("SAMPLING_CONFIG_UPDATE_TIME"),
        SAMPLING_BUCKET_ID("SAMPLING_BUCKET_ID"), // 分桶 ID

        WHITE_LIST("WHITE_LIST"),
        SENT_FRIEND_REQUEST_ACCOUNTS("SENT_FRIEND_REQUEST_ACCOUNTS"),// 已发送好友请求的账号
        USER_BAG_DATA("USER_BAG_DATA"), //用户背包

        OPEN_SCREEN_CONFIG("OPEN_SCREEN_CONFIG"), // 备胎开屏后台配置
        OPEN_SCREEN_STATE("OPEN_SCREEN_STATE"),    // 备胎开屏状态 (时间、计数、拉取时间)

        CONTINUE_PLAY_LAST_VALID_GAME("CONTINUE_PLAY_LAST_VALID_GAME") // 有效的 continue play ref
    }

    var dialingRecord: Long
        get() = prefs.getLong(KEY.DIALING_RECORD.value, 0L)
        set(value) = prefs.edit { putLong(KEY.DIALING_RECORD.value, value) }

    var remotePushConfig: String?
        get() = prefs.getString(KEY.REMOTE_PUSH_CONFIG.value, "")
        set(value) = prefs.edit { putString(KEY.REMOTE_PUSH_CONFIG.value, value) }

    var pinedShortcutIds: MutableList<String>
        get() {
            val ids = prefs.getString(KEY.PINED_SHORTCUT_IDS.value, "") ?: ""
            // An empty stored value splits into a one-element list holding "", not an empty list.
            return ids.split(",").toMutableList()
        }
        set(value) {
            var idStr = ""
            if (value.isNotEmpty()) {
                // Joining holds the list's own monitor, so it only guards against writers that
                // synchronize on the same list object.
                synchronized(value) {
                    idStr = value.joinToString(",")
                }
            }
            prefs.edit { putString(KEY.PINED_SHORTCUT_IDS.value, idStr) }
        }

    var pushRecord: String?
        get() = prefs.getString(KEY.PUSH_RECORD.value, "")
        set(value) = prefs.edit { putString(KEY.PUSH_RECORD.value, value) }

    var pushHistoryIds: String
        get() = prefs.getString(KEY.PUSH_HISTORY_IDS.value, "") ?: ""
        set(value) = prefs.edit { putString(KEY.PUSH_HISTORY_IDS.value, value) }

    var searchHistory: String
        get() = prefs.getString(KEY.SEARCH_HISTORY.value, "") ?: ""
        set(value) = prefs.edit { putString(KEY.SEARCH_HISTORY.value, value) }

    var toolsAccRecord: String?
        get() = prefs.getString(KEY.TOOLS_ACC_RECORD.value, "")
        set(value) = prefs.edit { putString(KEY.TOOLS_ACC_RECORD.value, value) }

    var eventSamplingConfig: String?
        get() {
            // The literal "null" is the default for a missing key, so an absent key or a stored
            // "null" string both fall back to the bundled resource string; under the
            // SharedPreferences contract, setting null removes the key and so also restores that
            // fallback.
            val str = prefs.getString(KEY.EVENT_SAMPLING_CONFIG.value, "null")
            return if (TextUtils.equals(str, "null")) {
                AppContextHolder.get().getString(R.string.Q)
            } else {
                str
            }
        }
        set(value) = prefs.edit { putString(KEY.EVENT_SAMPLING_CONFIG.value, value) }

    var lastLogReportTime: Long
        get() = prefs.getLong(KEY.LAST_LOG_REPORT_TIME.value, 0L)
        set(value) = prefs.edit { putLong(KEY.LAST_LOG_REPORT_TIME.value, value) }

    var samplingBucketId: Int
        get() = prefs.getInt(KEY.SAMPLING_BUCKET_ID.value, 0)
        set(value) = prefs.edit { putInt(KEY.SAMPLING_BUCKET_ID.value, value) }

    var whiteList: String?
        get() = prefs.getString(KEY.WHITE_LIST.value, "")
        set(value) = prefs.edit { putString(KEY.WHITE_LIST.value, value) }

    var sentFriendRequestAccounts: List<String>
        get() {
            val jsonString = prefs.getString(KEY.SENT_FRIEND_REQUEST_ACCOUNTS.value, "")
            return if (jsonString.isNullOrEmpty()) {
                mutableListOf()
            } else {
                try {
                    val type = object : TypeToken<List<String>>() {}.type
                    // Gson yields null for the JSON text "null"; the !! then throws and the catch
                    // returns an empty list, as it does for malformed JSON.
                    Gson().fromJson<List<String>>(jsonString, type)!!
                } catch (e: Exception) {
                    mutableListOf()
                }
            }
        }
        set(value) = prefs.edit {
            // Stored as a JSON array, e.g. ["a","b"], which the getter parses back.
            putString(KEY.SENT_FRIEND_REQUEST_ACCOUNTS.value, Gson().toJson(value))
        }


    var userBagData: String?
        get() = prefs.getString(KEY.USER_BAG_DATA.value, "")
        set(value) = prefs.edit { putString(KEY.USER_BAG_DATA.value, value) }

    var openScreenCount: Int
        get() = getOpenScreenState().showCount
        set(value) {
            // Each open-screen setter reads the whole state, copies it with one field changed and
            // writes it back, so the other fields keep their current values.
            val currentState = getOpenScreenState()
            setOpenScreenState(currentState.copy(showCount = value))
        }

    var openScreenTime: Long
        get() = getOpenScreenState().showTime
        set(value) {
            val currentState = getOpenScreenState()
            setOpenScreenState(currentState.copy(showTime = value))
        }

    fun setOpenScreenLastTime(timestamp: Long) {
        val currentState = getOpenScreenState()
        setOpenScreenState(currentState.copy(lastFetchTime = timestamp))
    }

    // --- 内存缓存 ---
    @Volatile
    private var openScreenStateCache: OpenScreenState? = null

    var openScreenConfig: String?
        get() = prefs.getString(KEY.OPEN_SCREEN_CONFIG.value, "")
        set(value) = prefs.edit { putString(KEY.OPEN_SCREEN_CONFIG.value, value) }

    /**
     * Once cached, the state is never reread from prefs. A missing, empty, unparsable or "null"
     * JSON value gives a default OpenScreenState, which is cached but not written back.
     */
    fun getOpenScreenState(): OpenScreenState {
        // 1. 如果内存缓存存在，直接返回
        openScreenStateCache?.let { return it }

        // 2. 读取 SP 解析
        val jsonString = prefs.getString(KEY.OPEN_SCREEN_STATE.value, null)
        val stateFromSp = if (!jsonString.isNullOrEmpty()) {
            try {
                Gson().fromJson(jsonString, OpenScreenState::class.java) ?: OpenScreenState()
            } catch (e: Exception) {
                OpenScreenState()
            }
        } else {
            OpenScreenState()
        }

        // 3. 回写缓存
        openScreenStateCache = stateFromSp
        return stateFromSp
    }

    /**
     * The cache is updated first, so reads made right after see the new state; androidx edit
     * defaults to apply, so the disk write finishes asynchronously.
     */
    fun setOpenScreenState(state: OpenScreenState) {
        // 1. 更新内存缓存
        openScreenStateCache = state
        
        // 2. 保存到 SP
        prefs.edit { 
            putString(
                KEY.OPEN_SCREEN_STATE.value, 
                Gson().toJson(state)
            ) 
        }
    }

    /**
     * 获取/设置 最后一个有效的 continue play ref
     */
    var continuePlayLastValidGame: String?
        get() = prefs.getString(KEY.CONTINUE_PLAY_LAST_VALID_GAME.value, "")
        set(value) = prefs.edit { putString(KEY.CONTINUE_PLAY_LAST_VALID_GAME.value, value) }

}

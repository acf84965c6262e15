/*
 * Picks which launcher icon alias is enabled, first from a remote config entry and then from how
 * long the app has gone unopened. checkAndUpdateIcon is the entry point. It lets only one check
 * run at a time, checks device support and that the two resource arrays line up, and resets to
 * icon 0 if the alias states are inconsistent. Otherwise it chooses a target code and hands it to
 * switchIcon. switchIcon enables that alias, disables all the others, and stores the code in
 * PrefHelper, which later checks compare against. restoreDefaultIcon reverts only from codes 4 and
 * 5.
 */
package com.fenririx.play

import android.content.ComponentName
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import app.miui.AppContextHolder
import com.fenririx.Logger
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.helper.PrefHelper
import com.xiaomi.glgm.R
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

private const val TAG = "AppIconManager"

/**
 * 动态切换应用图标
 */
object AppIconManager {

    /**
     * aliasNames and iconNames are parallel arrays: index i in each describes the same icon, and i
     * is the icon code stored in preferences.
     */
    private val aliasNames = AppContextHolder.get().resources.getStringArray(R.array.app_icon_aliases)
    private val iconNames = AppContextHolder.get().resources.getStringArray(R.array.app_icon_names)

    /**
     * Becomes -1 when no aliases are configured; both entry points test for that before indexing.
     */
    private val maxIconIndex = aliasNames.size - 1

    /**
     * Set for the duration of checkAndUpdateIcon so that a second concurrent call returns at once
     * instead of toggling components at the same time.
     */
    private val isSwitching = AtomicBoolean(false)

    /**
     * 检查本地图标组件配置是否正常
     * 即，所有组件均为默认状态，或只有一个组件被启用
     */
    private fun checkAliasNormal(): Boolean {

        // Example: three aliases in states default, enabled and disabled give isDefault false and
        // availableAlias 1, so the state counts as normal. Two enabled aliases give 2, which does
        // not.
        var isDefault = true
        var availableAlias = 0

        for (name in aliasNames) {

            val state = packageManager.getComponentEnabledSetting(
                ComponentName(AppContextHolder.get(), name)
            )

            if (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                continue
            }

            if (state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                availableAlias++
            }

            isDefault = false
        }

        Logger.d(TAG, "checkAliasNormal, isDefault = $isDefault, " +
                "availableAlias = $availableAlias")

        return isDefault || availableAlias == 1
    }

    /**
     * 比较远程下发配置
     *
     * @param remoteIconCode 远程下发的code
     * @param remoteIconName 远程下发的name
     * @return 需要切换的code，-1表示无需切换
     */
    private fun checkNeedSwitchIcon(remoteIconCode: Int, remoteIconName: String): Int {

        // Returns -1 to keep the current icon, 0 to fall back to the default, or the remote code.
        // Example with maxIconIndex 5: remote 7 gives 0, remote 3 with a matching name and local 3
        // gives -1, and remote 3 with local 1 gives 3.
        val localIconCode = PrefHelper.currentAppIconCode

        if (remoteIconCode == 0 && localIconCode == 0) {
            Logger.d(TAG, "checkNeedSwitchIcon, remoteIconCode = localIconCode = 0, no need to switch")
            return -1
        }

        // The range is checked before iconNames is indexed on the next step, so a bad remote code
        // cannot throw.
        if (remoteIconCode < 0 || remoteIconCode > maxIconIndex) {
            Logger.d(TAG, "remote config error, switch to default icon")
            return 0
        }

        // 配置是否一致
        if (!TextUtils.equals(remoteIconName, iconNames[remoteIconCode])) {
            Logger.d(TAG, "remote config doesn't match local config, switch to default icon")
            return 0
        }

        if (remoteIconCode == localIconCode) {
            Logger.d(TAG, "remoteConfig = localConfig, no need ot switch")
            return -1
        }

        Logger.d(TAG, "switch icon to $remoteIconCode")

        return remoteIconCode
    }

    /**
     * 根据不活跃时长返回 iconCode
     * 远程配置开启后，根据 lastAppOpenTimestamp 判断用户不活跃时间
     * 不活跃不足1天时返回 null
     */
    private fun getInactiveIconCode(): Int? {
        // Thresholds are tested longest first. Two days inactive gives code 4, four days gives 5,
        // and eight days gives 0; under one day gives null.
        if (!RemoteConfig.isInactiveIconEnable()) {
            Logger.d(TAG, "firebase config: inactive icon not enabled, skip")
            return null
        }
        val lastOpenMs = PrefHelper.lastAppOpenTimestamp
        if (lastOpenMs <= 0) {
            Logger.d(TAG, "lastAppOpenTimestamp not recorded, skip inactive icon check")
            return null
        }
        val lastActiveMs = System.currentTimeMillis() - lastOpenMs
        Logger.d(TAG, "inactive ms = $lastActiveMs")
        val code = when {
            lastActiveMs >= 7 * 24 * 60 * 60 * 1000L -> {
                // Resetting the timestamp restarts the inactivity count, so checks in the next day
                // return null and the caller falls back to icon 0.
                PrefHelper.lastAppOpenTimestamp = System.currentTimeMillis()
                0 // 超过7天，用户不活跃
            }
            lastActiveMs >= 3 * 24 * 60 * 60 * 1000L -> 5 // 超过3天 未打开应用
            lastActiveMs >= 24 * 60 * 60 * 1000L -> 4 // 超过1天 未打开应用
            else -> null
        }
        Logger.d(TAG, "inactive iconCode: $code (inactive ms=$lastActiveMs)")
        return code
    }

    /**
     * 仅支持Android 10(Q)及以上版本
     */
    private fun isIconSwitchSupported(): Boolean {
        if (DeviceInfo.isGlobalLauncher()) {
            return false
        }
        // Requires API 29 (Q) or newer, and is never supported when DeviceInfo reports the global
        // launcher.
        val isSupport = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        if (!isSupport) {
            return isSupport
        }
        return true
    }

    private val packageManager by lazy {
        AppContextHolder.get().packageManager
    }

    /**
     * Called before any component change is tried, so the event is sent even if the change then
     * fails.
     */
    private fun reportIconSwitch(from: Int, to: Int) {
        val params = mutableMapOf<String, String>()
        params["from"] = from.toString()
        params["to"] = to.toString()
        FirebaseReportHelper.reportWithParams("icon_switch", params)
    }

    private fun switchIcon(icon: Int) {
        val oldIcon = PrefHelper.currentAppIconCode
        // Skipped only when the stored code matches and the alias states are consistent; if the
        // states were changed elsewhere, the same code is applied again to repair them.
        if (oldIcon == icon && checkAliasNormal()) {
            Logger.d(TAG, "already using icon $icon, no switch needed")
            return
        }
        reportIconSwitch(oldIcon, icon)
        runCatching {
            // The target is enabled before the others are disabled. DONT_KILL_APP keeps the
            // process running while the launcher entries change.
            packageManager.setComponentEnabledSetting(
                ComponentName(AppContextHolder.get(), aliasNames[icon]),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
            )
            for (i in 0..maxIconIndex) {
                if (i == icon) {
                    continue
                }
                packageManager.setComponentEnabledSetting(
                    ComponentName(AppContextHolder.get(), aliasNames[i]),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP
                )
            }
            // The code is stored only after every component call succeeds; on an exception the
            // previous code stays stored.
            PrefHelper.currentAppIconCode = icon
            Logger.d(TAG, "icon switched, current icon code = $icon")
        }.onFailure {
            Logger.e(TAG, "switchIcon failed, target = $icon", it)
        }
    }

    /**
     * 入口
     */
    fun checkAndUpdateIcon() {
        // compareAndSet claims the flag atomically, and the finally block clears it on every
        // return path below.
        if (!isSwitching.compareAndSet(false, true)) {
            Logger.d(TAG, "icon check already running, return")
            return
        }
        try {
            if (!isIconSwitchSupported()) {
                Logger.d(TAG, "device unSupport, return")
                return
            }
            if (maxIconIndex < 0 || iconNames.size != aliasNames.size) {
                Logger.d(TAG, "local config error, return")
                return
            }
            // Inconsistent alias states are reset to the default icon before any remote or
            // inactivity rule is applied.
            if (!checkAliasNormal()) {
                switchIcon(0)
                return
            }
            var enabled = false
            var remoteIconCode = 0
            var remoteIconName = ""
            try {
                val remoteIconConfig = RemoteConfig.getIconSwitch()
                Logger.d(TAG, "remoteIconConfig = $remoteIconConfig")
                if (!TextUtils.isEmpty(remoteIconConfig)) {
                    val jo = JSONObject(remoteIconConfig)
                    remoteIconCode = jo.optInt("icon_code")
                    remoteIconName = jo.optString("icon_name")
                    // optInt yields 0 for a missing key, and a code of 0 counts as unset. A config
                    // asking for icon 0 therefore falls through to the inactivity rule.
                    enabled = remoteIconCode != 0
                }
            } catch (e: JSONException) {
                // Malformed JSON ends the check with no change, whereas an empty config falls
                // through to the inactivity rule.
                Logger.d(TAG, "remote config format error, return")
                return
            }
            if (enabled) {
                val iconCode = checkNeedSwitchIcon(remoteIconCode, remoteIconName)
                if (iconCode != -1) {
                    switchIcon(iconCode)
                }
                return
            }
            // 远程配置未命中时，检查不活跃 icon
            val inactiveCode = getInactiveIconCode()
            // Null means under one day inactive, the feature is off, or no open time was recorded.
            if (inactiveCode != null) {
                switchIcon(inactiveCode)
                return
            }

            // 未命中，也没有不活跃 icon，恢复为默认 icon
            switchIcon(0)
        } finally {
            isSwitching.set(false)
        }
    }

    /**
     * 恢复默认 icon
     * 如果当前 icon 不是不活跃 icon 4 或 5，则不需要恢复默认 icon
     */
    fun restoreDefaultIcon() {
        val currentAppIconCode = PrefHelper.currentAppIconCode
        // Only the inactivity icons 4 and 5 are reverted; remote-chosen icons are left as they
        // are.
        if (currentAppIconCode != 4 && currentAppIconCode != 5) {
            return
        }
        if (!isIconSwitchSupported()) {
            return
        }
        if (maxIconIndex < 0 || iconNames.size != aliasNames.size) {
            return
        }
        Logger.d(TAG, "restoring default icon from inactive icon $currentAppIconCode")
        switchIcon(0)
    }
}

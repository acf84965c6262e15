/*
 * Manages this app's five home-screen widget types: it maps each type to its provider class, finds
 * the widgets placed on the launcher, redraws them, asks the launcher to pin new ones and reports
 * widget events. Placement state is kept as a bit mask in PrefHelper.addWidgetInfo, which
 * setWidgetAdded writes and isWidgetEnabled reads. Bit 0 marks that the mask was filled once from
 * the launcher by updateHasAddWidget. Pin support is worked out once on first use and then cached
 * for the process.
 */
package com.fenririx.play.appwidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import app.miui.AppContextHolder
import app.privacy.PrivacyManager
import com.fenririx.Logger
import androidx.lifecycle.MutableLiveData
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.helper.PrefHelper
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AppWidgetUtil {

    /**
     * The order of these entries is the order in which setWidgetsEnabled, refreshAllWidgets and
     * updateHasAddWidget go through the types.
     */
    enum class WidgetType {
        FAVOURITE_AND_HISTORY,
        RECOMMEND,
        SIGININ_AND_RECOMMEND,
        ACCELERATOR,
        SEARCH
    }

    private val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(AppContextHolder.getContext())
    /**
     * Computed on first read under a lock, so the package and launcher checks run only once even
     * when several threads ask at the same time.
     */
    private val pinSupportLazy: Boolean by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        queryPinWidgetSupported()
    }

    @JvmStatic
    fun getAppWidgetManager(): AppWidgetManager = appWidgetManager

    /**
     * Determine if pin widget is supported based on Android version and device
     */
    private fun isPinWidgetSupported(): Boolean {
        // Stays -1 when the launcher package cannot be read, which fails the version check below.
        var miuiHomeVersion = -1
        // Android O
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Logger.log("AppWidgetUtil", "Android version is too low")
            return false
        }
        try {
            // Exclude devices that do not support pin widget
            if (!getAppWidgetManager().isRequestPinAppWidgetSupported) {
                Logger.log("AppWidgetUtil", "isRequestPinAppWidgetSupported: false")
                return false
            }
            // With the global launcher, the result depends only on the SDK level, which must be Q
            // or higher; the launcher version is never read in this case.
            if (DeviceInfo.isGlobalLauncher()) {
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            }
            // MIUI
            miuiHomeVersion = getMiuiHomeVersion()
            Logger.log("AppWidgetUtil", "miuiHomeVersion:$miuiHomeVersion")
            // Any other launcher needs the com.miui.home package at this versionCode or above; a
            // missing package gives -1 and so returns false.
            if (miuiHomeVersion >= 42170000) {
                return true
            }
        } catch (e: Exception) {
            return false
        }
        return false
    }

    /**
     * Gives the bit index used in addWidgetInfo. Null maps to bit 0, which marks that the mask was
     * synced, and the types use bits 5 to 9. For example, RECOMMEND maps to 6, so its mask value
     * is 1 shl 6 = 64.
     */
    private fun getWidgetCode(type: WidgetType?): Int {
        return when (type) {
            null -> 0
            WidgetType.FAVOURITE_AND_HISTORY -> 5
            WidgetType.RECOMMEND -> 6
            WidgetType.SIGININ_AND_RECOMMEND -> 7
            WidgetType.ACCELERATOR -> 8
            WidgetType.SEARCH -> 9
        }
    }

    private fun getMiuiHomeVersion(): Int {
        var code = -1
        try {
            // An exception here, including a package that is not installed, is swallowed, so the
            // method returns -1.
            val pkgInfo: PackageInfo? = AppContextHolder.getContext().packageManager
                .getPackageInfo("com.miui.home", 0)
            if (pkgInfo != null) {
                code = pkgInfo.versionCode
            }
        } catch (e: Exception) {
        }
        return code
    }

    /**
     * Builds the provider's ComponentName in this app's own package from a fixed class name. It
     * returns null only if building the name throws.
     */
    private fun getProviderComponent(type: WidgetType): ComponentName? {
        return try {
            when (type) {
                WidgetType.FAVOURITE_AND_HISTORY -> ComponentName(
                    AppContextHolder.getContext(),
                    "com.fenririx.play.appwidget.FavouriteAndHistoryWidgetProvider"
                )
                WidgetType.RECOMMEND -> ComponentName(
                    AppContextHolder.getContext(),
                    "com.fenririx.play.appwidget.RecommendWidgetProvider"
                )
                WidgetType.SIGININ_AND_RECOMMEND -> ComponentName(
                    AppContextHolder.getContext(),
                    "com.fenririx.play.appwidget.SignInAndRecommendWidgetProvider"
                )
                WidgetType.ACCELERATOR -> ComponentName(
                    AppContextHolder.getContext(),
                    "com.fenririx.play.appwidget.AcceleratorWidgetProvider"
                )
                WidgetType.SEARCH -> ComponentName(
                    AppContextHolder.getContext(),
                    "com.fenririx.play.appwidget.SearchWidgetProvider"
                )
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun getAppWidgetIds(type: WidgetType): IntArray? {
        return try {
            // Returns null both when the component is missing and when the manager call fails, so
            // callers must treat null the same as no widgets placed.
            val component = getProviderComponent(type) ?: return null
            getAppWidgetManager().getAppWidgetIds(component)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun queryPinWidgetSupported(): Boolean {
        return isPinWidgetSupported()
    }

    @JvmStatic
    fun setWidgetsEnabled(enable: Boolean) {
        try {
            // DONT_KILL_APP below keeps this app's process running while each of the five provider
            // components is switched on or off.
            val newState = if (enable) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED

            val packageManager = AppContextHolder.getContext().packageManager

            for (type in WidgetType.entries) {
                // A type whose component cannot be built is skipped, so the other providers still
                // change state.
                val component = getProviderComponent(type) ?: continue
                packageManager.setComponentEnabledSetting(
                    component,
                    newState,
                    PackageManager.DONT_KILL_APP
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } 
    }

    private const val LAST_UPDATE_WIDGET_VERSION_CODE = 2026060206

    /**
     * Refreshes all existing widgets once when the stored widget version is older than the current one.
     */
    fun upgradeWidgets() {
        val versionCode = LAST_UPDATE_WIDGET_VERSION_CODE
        // The stored value is written before the refresh, so each new constant causes at most one
        // refresh, even if the refresh fails.
        if (versionCode > PrefHelper.lastUpdateWidgetAppVersion) {
            PrefHelper.lastUpdateWidgetAppVersion = LAST_UPDATE_WIDGET_VERSION_CODE
            refreshAllWidgets()
        }
    }

    /**
     * Returns an intent that opens the permission editor of com.miui.securitycenter for the
     * caller's package. It falls back to this app's system details screen only if building that
     * intent throws.
     */
    fun getPermissionIntent(context: Context): Intent {
        try {
            val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
            intent.putExtra("extra_pkgname", context.packageName)
            intent.setComponent(
                ComponentName(
                    "com.miui.securitycenter",
                    "com.miui.permcenter.permissions.PermissionsEditorActivity"
                )
            )
            return intent
        } catch (e: Exception) {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.fromParts("package", AppContextHolder.getContext().packageName, null)
            return intent
        }
    }

    fun isPinWidgetSupportedCached(): Boolean {
        return pinSupportLazy
    }

    /**
     * Checks one bit of the stored mask. For example, a mask of 65 has bits 0 and 6 set, so this
     * is true for null and for RECOMMEND and false for the other types.
     */
    fun isWidgetEnabled(type: WidgetType?): Boolean = (PrefHelper.addWidgetInfo and (1 shl getWidgetCode(type))) != 0

    fun getWidgetCount(widgetType: WidgetType): Int {
        val widgetIds = getAppWidgetIds(widgetType)
        // A null ID array, meaning the lookup failed, counts as zero widgets.
        return widgetIds?.size ?: 0
    }

    fun refreshAllWidgets() {
        for (type in WidgetType.entries) {
            updateWidgets(type)
        }
    }

    fun refreshFavouriteAndHistoryWidget() {
        updateWidgets(WidgetType.FAVOURITE_AND_HISTORY)
    }

    fun refreshFavouriteWidget() {
        updateWidgets(WidgetType.FAVOURITE_AND_HISTORY)
    }

    fun updateWidgets(widgetType: WidgetType) {
        val widgetIds = getAppWidgetIds(widgetType)
        // Returns when no widget of this type is placed, so no provider is created.
        if (widgetIds == null || widgetIds.size == 0) {
            return
        }
        // Creates a fresh provider and calls onUpdate on it directly instead of sending a
        // broadcast, so the redraw runs on the caller's thread.
        val baseProvider: BaseWidgetProvider = when (widgetType) {
            WidgetType.FAVOURITE_AND_HISTORY -> FavouriteAndHistoryWidgetProvider()
            WidgetType.RECOMMEND -> RecommendWidgetProvider()
            WidgetType.SIGININ_AND_RECOMMEND -> SignInAndRecommendWidgetProvider()
            WidgetType.ACCELERATOR -> AcceleratorWidgetProvider()
            WidgetType.SEARCH -> SearchWidgetProvider()
        }
        baseProvider.onUpdate(
            AppContextHolder.getContext(),
            appWidgetManager,
            widgetIds
        )
    }

    /**
     * Report of the widget-related events.
     */
    fun reportWidgetEvent(eventType: String, from: String?, result: Boolean? = null) {
        // Without privacy consent, nothing is reported.
        if (!PrivacyManager.getInstance().isPrivacyAgreed()) {
            return
        }
        val map = LinkedHashMap<String, String>()
        map["event_type"] = eventType
        // A null or empty source is sent as an empty string, so the key is always there.
        map["from"] = if (from.isNullOrEmpty()) {
            ""
        } else {
            from
        }
        // With a null result the "result" key is left out; true is sent as "success" and false as
        // "delete".
        if (result != null) {
            map["result"] = if (result) {
                "success"
            } else {
                "delete"
            }
        }
        FirebaseReportHelper.reportWithParams("desktop_widget", map)
    }

    fun requestPinWidget(widgetType: WidgetType) {
        if (!isPinWidgetSupportedCached() || appWidgetManager == null) {
            return
        }
        val component = getProviderComponent(widgetType) ?: return

        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The explicit receiver class and package make the launcher's success callback go
                // only to AppWidgetReceiver.
                val intent = Intent(AppContextHolder.getContext(), AppWidgetReceiver::class.java).apply {
                    action = "add_widget_succeed"
                    setPackage(AppContextHolder.getContext().packageName)
                }
                // Request code 100 together with FLAG_UPDATE_CURRENT means that repeated requests
                // reuse one PendingIntent and replace its extras. It is made mutable so the
                // launcher can add the new widget ID to it.
                val successCallback = PendingIntent.getBroadcast(
                    AppContextHolder.getContext(),
                    100,
                    intent,
                    withMutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
                )
                getAppWidgetManager().requestPinAppWidget(
                    component,
                    null,
                    successCallback
                )
            } catch (_: Exception) {
            }
        }
    }

    fun setWidgetAdded(type: WidgetType?, isAdded: Boolean) {
        val oldInfo = PrefHelper.addWidgetInfo
        val code = getWidgetCode(type)
        // Adding ORs the type's bit into the mask, and removing clears it with an inverted mask.
        // For example, 65 with RECOMMEND removed gives 65 and not 64, which is 1.
        val newInfo = when (isAdded) {
            true -> {
                oldInfo or (1 shl code)
            }
            false -> {
                oldInfo and (1 shl code).inv()
            }
        }
        PrefHelper.addWidgetInfo = newInfo
    }

    fun withImmutableFlag(flags: Int): Int {
        return flags or PendingIntent.FLAG_IMMUTABLE
    }

    /**
     * FLAG_MUTABLE exists only from Android S. On older versions a PendingIntent is mutable by
     * default, so the flags are returned unchanged.
     */
    fun withMutableFlag(flags: Int): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags or PendingIntent.FLAG_MUTABLE
        } else {
            flags
        }
    }

    fun updateHasAddWidget(hasUpdateAddWidget: MutableLiveData<Boolean>) {
        CoroutineScope(Dispatchers.IO).launch {
            // Sync the stored widget flags once from the widgets currently placed
            if (!isWidgetEnabled(null)) {
                for (type in WidgetType.entries) {
                    val count = getWidgetCount(type)
                    // The information of installed widgets should be cached persistently.
                    setWidgetAdded(type, count > 0)
                }
                setWidgetAdded(null, true)
            }
            if (isPinWidgetSupportedCached()) {
                // LiveData.value must be set on the main thread. The observer is told only when
                // pinning is supported; otherwise it gets no value.
                withContext(Dispatchers.Main) {
                    hasUpdateAddWidget.value = true
                }
            }
        }
    }
}

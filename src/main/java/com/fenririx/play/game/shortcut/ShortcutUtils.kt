/*
 * Builds, pins and refreshes launcher shortcuts for games and in-app tools through the platform
 * ShortcutManager, with all state held in one companion object. Requests enter through
 * requestShortcut or requestShortcuts, which drop ids already pinned, then reportShortcutResult
 * builds ShortcutInfo objects on an IO coroutine and hands them to createShortcuts for pin
 * requests, going through ForegroundRunnableService while the app is in the background. The
 * in-memory pinnedShortcuts snapshot, filled by syncPinnedShortcuts, drives both the pinned checks
 * and updatePinnedShortcut. A cached app-ops mode gates success reporting, and a persisted list
 * records pinned game ids.
 */
package com.fenririx.play.game.shortcut

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.O
import android.os.Build.VERSION_CODES.S
import android.os.PersistableBundle
import android.os.Process
import android.text.TextUtils
import app.miui.AppContextHolder
import app.image.ImageLoader
import com.fenririx.Logger
import com.fenririx.play.MainApplication
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.helper.DateHelper
import com.fenririx.play.helper.PreDataHelper
import com.fenririx.play.home.GameItem
import com.fenririx.play.service.ForegroundRunnableService
import java.util.Collections
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Holds no instance members; every entry point is on the companion, so callers never need an
 * instance.
 */
abstract class ShortcutUtils {

    companion object {
        /**
         * Scene values that getShortcutType passes through unchanged; any other scene is reported
         * as "shortcut_others".
         */
        private val shortcutTypes = setOf("shortcut_new", "shortcut_daily", "shortcut_single")
        /**
         * Keys are game ids and values are the ids their pinned shortcuts use; isShortcutPinned
         * looks up key to value, and getGameIdForShortcut maps value back to key.
         */
        private val gameNames = mapOf(
            "46361ac6bb4e4ddbbc1ebe3d4ab25b1e" to "Bubble Shooter Relaxing",
            "7c6b2ca3ecd8412b912c2e0621974444" to "Fancy Color",
            "11fe21c8345948b2856fba623b038889" to "Word Trip",
            "19e990ff" to "Solitaire Classic",
            "dbe4ff1c" to "Smarty Bubbles",
            "d0eaad9d" to "Cannon Balls 3D",
            "df7990a579034c43be088d4719909477" to "Pop Shooter Blast",
            "27207423" to "Color Stack",
            "3c9ac70d" to "Cake Go",
        )

        /**
         * Loaded from PreDataHelper on first access only; the synchronized wrapper makes each
         * single add or contains call lock the list.
         */
        private val pinnedShortcutsLazy = lazy {
            Collections.synchronizedList(PreDataHelper.pinedShortcutIds)
        }

        /**
         * Every read goes through the lazy, so the first call to isGamePinned or recordPinnedGame
         * triggers the load.
         */
        private val pinnedGameIds: MutableList<String> get() = pinnedShortcutsLazy.value

        /**
         * Copy of the launcher's pinned shortcuts, empty until syncPinnedShortcuts runs. Every
         * read and write locks on this list object, and since the var is never reassigned here,
         * the lock stays the same object.
         */
        private var pinnedShortcuts = mutableListOf<ShortcutInfo>()
        /**
         * Starts true, so createShortcuts is not blocked before the background check in init
         * finishes; refreshPinSupport then replaces it with the real result.
         */
        var shortcutEnabled = true
        /**
         * Cached result of getAppOpsMode; null means not read yet. The isOp checks fill it on
         * first call, and checkAppOpsState overwrites it.
         */
        var appOpsState: Int? = null

        /**
         * Runs once, when the companion is first used; the check is not awaited, so calls made
         * right after may still see the initial shortcutEnabled value.
         */
        init {
            // Check pin-shortcut support in the background
            GlobalScope.launch(Dispatchers.IO) {
                refreshPinSupport()
            }
        }

        /**
         * True only when the cached mode is 2, which is also the value getAppOpsMode falls back to
         * when the read fails.
         */
        fun isOpIgnored(): Boolean {
            if (appOpsState == null) {
                appOpsState = getAppOpsMode()
            }
            return appOpsState == 2
        }

        /**
         * True only when the cached mode is 1; reads the mode once if nothing has cached it yet.
         */
        fun isOpAllowed(): Boolean {
            if (appOpsState == null) {
                appOpsState = getAppOpsMode()
            }
            return appOpsState == 1
        }

        /**
         * Checks the persisted game-id list filled by recordPinnedGame, not the launcher snapshot.
         */
        fun isGamePinned(gameId: String): Boolean = pinnedGameIds.contains(gameId)

        /**
         * Matches against the last synced snapshot: true if any pinned id equals shortcutId or
         * equals the gameNames value for it. For example, when a pinned id equals gameNames[X],
         * isShortcutPinned(X) is true. Below O the answer is always false.
         */
        fun isShortcutPinned(shortcutId: String): Boolean {
            if (SDK_INT >= O) {
                synchronized(pinnedShortcuts) {
                    for (pinnedShortcut in pinnedShortcuts) {
                        if (TextUtils.equals(pinnedShortcut.id, shortcutId)) {
                            return true
                        }
                        // For an id missing from gameNames the lookup gives null, which never
                        // equals a pinned id, so only the direct comparison above can match.
                        if (TextUtils.equals(pinnedShortcut.id, getGameNamesMap()[shortcutId])) {
                            return true
                        }
                    }
                }
            }
            return false
        }

        /**
         * Below O, with no manager, or on any exception, shortcutEnabled ends up false.
         */
        private fun refreshPinSupport() {
            if (SDK_INT >= O) {
                try {
                    val manager = getShortcutManager()
                    shortcutEnabled = manager?.isRequestPinShortcutSupported == true
                    return
                } catch (ignored: Exception) {
                }
            }
            shortcutEnabled = false
        }

        /**
         * Builds the update infos off the main thread and skips each entry that buildUpdateInfo
         * rejects. While the app is in the background, the update goes through
         * ForegroundRunnableService, the same way creation does.
         */
        private fun launchUpdateShortcuts(list: List<ShortcutUpdateData>) {
            GlobalScope.launch(Dispatchers.IO) {
                val updateList = mutableListOf<ShortcutInfo>()
                for (shortcutUpdateData in list) {
                    buildUpdateInfo(shortcutUpdateData)?.let {
                        updateList.add(it)
                    }
                }
                if (updateList.isNotEmpty() && SDK_INT >= O) {
                    if (MainApplication.isAppBackground) {
                        ForegroundRunnableService.enqueue {
                            updateShortcuts(updateList)
                        }
                    } else {
                        updateShortcuts(updateList)
                    }
                }
                // Logs the count even when it is zero and nothing was sent.
                Logger.log("shortcutUpdate", "update " + updateList.size + " shortcut")
            }
        }

        /**
         * Exceptions from the manager are swallowed, so a failed update cannot end the calling
         * coroutine.
         */
        private fun updateShortcuts(list: MutableList<ShortcutInfo>) {
            try {
                if (SDK_INT >= O) {
                    val systemService = getShortcutManager()
                    if (systemService != null) {
                        systemService.updateShortcuts(list)
                    }
                }
            } catch (ignored: Exception) {
            }

        }

        /**
         * Takes the day count since gameItem.updateTime, looks up the configured type set for that
         * day, and returns a rebuilt shortcut only when that set differs from the one stored in
         * the shortcut's extras. Example: config types [b, a] join to "a_b"; if the extras already
         * hold "a_b", null is returned and nothing is updated. Without a gameItem the day stays
         * -1.
         */
        private fun buildUpdateInfo(shortcutUpdateData: ShortcutUpdateData): ShortcutInfo? {
            if (SDK_INT >= O) {
                var todayDay = -1
                val gameItem = shortcutUpdateData.gameItem
                if (null != gameItem) {
                    val lastInstExpireDate =
                        Date(gameItem.updateTime)
                    val now = Date(System.currentTimeMillis())
                    todayDay = DateHelper.daysBetween(lastInstExpireDate, now)
                }
                val addTypes = getDayShortcutTypes(todayDay)
                val addTypesStr = joinShortcutTypes(addTypes)
                val extras = shortcutUpdateData.shortcutInfo.extras
                var oldTypesStr: String? = null
                if (null != extras) {
                    oldTypesStr = extras.getString("shortcut_types")
                }
                val infoMap = HashMap<String, String>()
                infoMap["game_id"] = shortcutUpdateData.gameUid ?: ""
                infoMap["type"] = addTypesStr ?: "0"
                infoMap["day"] = "" + todayDay
                // The show event is reported before the comparison, so it fires even when no
                // update follows.
                FirebaseReportHelper.reportWithParams("shortcut_show", infoMap)
                // Kotlin's nullable equals treats two nulls as equal, so a shortcut with no stored
                // types is also left alone on a day with no configured types.
                if (oldTypesStr.equals(addTypesStr)) {
                    return null
                }
                var icon: String? = null
                if (null != extras) {
                    icon = extras.getString("shortcut_icon")
                }
                val item = shortcutUpdateData.gameItem
                // The item's current icon URL takes precedence over the one stored in the extras;
                // if both are empty there is nothing to draw, so the update is skipped.
                if (!TextUtils.isEmpty(item?.iconUrl)) {
                    icon = item?.iconUrl
                }
                if (TextUtils.isEmpty(icon)) {
                    return null
                }
                // Passing the same day makes buildShortcutInfo compute the same type set and store
                // it in the extras, so the next comparison for this day matches.
                return buildShortcutInfo(
                    shortcutUpdateData.shortcutInfo.id,
                    icon ?: "",
                    shortcutUpdateData.shortcutInfo.shortLabel,
                    shortcutUpdateData.shortcutInfo.longLabel,
                    shortcutUpdateData.shortcutInfo.intent,
                    todayDay
                )
            }
            return null
        }

        /**
         * Returns null when the config is missing, when open is not 1, or when no days_type entry
         * matches. The day is compared as a string, so -1 matches only an entry whose day is "-1".
         */
        private fun getDayShortcutTypes(day: Int): List<String>? {
            val config = RemoteConfig.getShortcutUpdateConfig()
            if (config != null && config.open == 1) {
                return RemoteConfig.getShortcutUpdateConfig()?.days_type?.firstOrNull { TextUtils.equals(it.day, day.toString()) }?.types?.map { it.toString() }
            }
            return null
        }

        /**
         * Looks up a drawable named from the sorted types, e.g. ["b", "a"] gives
         * "shortcut_add_a_b"; getIdentifier returns 0 when no such drawable exists, and 0 also
         * stands for a null or empty list.
         */
        private fun getShortcutIconResId(types: List<String>?): Int {
            var iconId = 0
            if (types != null && types.isNotEmpty()) {
                val typeStr = joinShortcutTypes(types)
                val resName = "shortcut_add_$typeStr"
                iconId = AppContextHolder.get().resources.getIdentifier(
                    resName,
                    "drawable",
                    AppContextHolder.get().packageName
                )
            }
            return iconId
        }

        /**
         * Sorting makes the result independent of config order, so the stored and computed strings
         * for the same set compare equal; a null or empty list gives null.
         */
        private fun joinShortcutTypes(types: List<String>?): String? {
            var typeStr: String? = null
            if (types != null && !types.isEmpty()) {
                typeStr = types.sorted().joinToString("_")
            }

            return typeStr
        }

        /**
         * Returns null whenever no bitmap can be produced, and callers then drop that shortcut.
         */
        private fun buildShortcutInfo(
            shortcutId: String,
            iconUrl: String,
            shortLabel: CharSequence?,
            longLabel: CharSequence?,
            intent: Intent?,
            day: Int
        ): ShortcutInfo? {
            if (SDK_INT >= O) {
                val types = getDayShortcutTypes(day)
                val iconId = getShortcutIconResId(types)
                var bitmap: Bitmap? = null
                try {
                    // ImageLoader.loadBitmap is asked for a 300 by 300 bitmap of the icon URL.
                    bitmap = ImageLoader.loadBitmap(
                        AppContextHolder.get(),
                        iconUrl,
                        300,
                        300
                    )
                    // ImageLoader.scaleBitmap is called with the loaded bitmap and the decoded
                    // drawable only when a drawable was found for the type set.
                    if (iconId != 0) {
                        bitmap = ImageLoader.scaleBitmap(bitmap, BitmapFactory.decodeResource(
                            AppContextHolder.get().resources,
                            iconId))
                    }
                } catch (ignored: Exception) {
                    // Any failure while loading or combining discards the icon, and with it the
                    // shortcut.
                    bitmap = null
                }
                if (bitmap == null) {
                    return null
                }

                val builder = ShortcutInfo.Builder(
                    AppContextHolder.get(),
                    shortcutId
                )
                .setIcon(Icon.createWithBitmap(bitmap))
                if (shortLabel != null) {
                    builder.setShortLabel(shortLabel)
                }

                if (longLabel != null) {
                    builder.setLongLabel(longLabel)
                }
                if (intent != null) {
                    builder.setIntent(intent)
                }

                // Stores the icon URL and type string, so buildUpdateInfo can later compare types
                // and reuse the icon.
                val extras = PersistableBundle()
                extras.putString("shortcut_icon", iconUrl)
                val typeStr = joinShortcutTypes(types)
                if (!TextUtils.isEmpty(typeStr)) {
                    extras.putString("shortcut_types", typeStr)
                } else {
                    extras.remove("shortcut_types")
                }
                builder.setExtras(extras)
                return builder.build()
            }
            return null
        }

        /**
         * Returns null below O, or when the service is not a ShortcutManager.
         */
        private fun getShortcutManager(): ShortcutManager? {
            if (SDK_INT >= O) {
                val manager =
                    AppContextHolder.get().getSystemService(Context.SHORTCUT_SERVICE)
                if (manager is ShortcutManager) {
                    return manager
                }
            }
            return null
        }

        // Reads the mode of app op 10017 via reflection; 2 when it can't be read
        fun getAppOpsMode(): Int {
            var result = 2
            try {
                val appOps =
                    AppContextHolder.get().getSystemService(Context.APP_OPS_SERVICE) ?: return 2
                // The method is looked up and called by reflection; a missing method, an access
                // error or a non-Int result lands in the catch and leaves result at 2.
                result = appOps.javaClass.getMethod(
                    "checkOpNoThrow",
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    String::class.java
                ).invoke(
                    appOps,
                    10017,
                    Process.myUid(),
                    AppContextHolder.get().packageName
                ) as Int
            } catch (ignored: Exception) {
            }
            return result
        }

        /**
         * Does nothing while shortcutEnabled is false. Each pin request carries a broadcast
         * PendingIntent to ShortcutReceiver with the shortcut id as an extra.
         */
        private fun createShortcuts(list: MutableList<ShortcutInfo>) {
            if (!shortcutEnabled) {
                return
            }
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    // return@launch ends only this coroutine.
                    val manager = getShortcutManager() ?: return@launch
                    for (shortcutInfo in list) {
                        val intent = Intent(AppContextHolder.get(), ShortcutReceiver::class.java)
                        intent.putExtra("game_id", shortcutInfo.id)
                        intent.action = "shortcut_succeed"
                        // The request code is the id's hashCode, so different ids get separate
                        // PendingIntents, and FLAG_UPDATE_CURRENT refreshes the extras when one id
                        // is requested again. On S and above, a further flag bit is added.
                        manager.requestPinShortcut(shortcutInfo, PendingIntent.getBroadcast(
                            AppContextHolder.get(),
                            shortcutInfo.id.hashCode(),
                            intent,
                            if (SDK_INT >= S) 33554432 or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
                        ).intentSender)
                        // Spaces the requests 200 ms apart; because the try wraps the whole loop,
                        // one failed request also skips all the later ones.
                        delay(200L)
                    }
                } catch (ignored: Exception) {
                }
            }
        }

        /**
         * For each item, builds a VIEW intent to MainActivity whose "schema" extra is chosen by
         * gameType. TOOLS and TASK items use buildPinnedShortcut with images held in memory, and
         * all others use buildShortcutInfo with a remote image. Items whose shortcut cannot be
         * built are dropped without notice.
         */
        private fun reportShortcutResult(data: List<ShortcutData>, gameMap: Map<String, String>) {
            GlobalScope.launch(Dispatchers.IO) {
                val list = mutableListOf<ShortcutInfo>()
                for (shortcutData in data) {
                    val intent = Intent("android.intent.action.VIEW")
                    intent.setClassName(
                        AppContextHolder.get().packageName,
                        "com.fenririx.play.MainActivity"
                    )
                    val shortcutInfo: ShortcutInfo?
                    if (shortcutData.gameType == "TOOLS") {
                        // Only the two named tool ids keep their own miref; any other tool id is
                        // tagged "shortcut_accelerate".
                        val miref =
                            if (shortcutData.gameUid == "shortcut_cleanup" || shortcutData.gameUid == "shortcut_memory") shortcutData.gameUid else "shortcut_accelerate"
                        intent.putExtra(
                            "schema",
                            "funmax://com.fenririx.play/home?tab=tools&toolsId=" + shortcutData.gameUid + "&miref=" + miref
                        )
                        shortcutInfo = buildPinnedShortcut(shortcutData, intent, shortcutData.gameType)
                    } else if (shortcutData.gameType == "TASK") {
                        intent.putExtra(
                            "schema",
                            "funmax://com.fenririx.play/home?tab=interactive&to=task&event_from=shortcuts&miref=shortcut_task"
                        )
                        shortcutInfo = buildPinnedShortcut(shortcutData, intent, shortcutData.gameType)
                    } else {
                        val schema: String
                        // INS games open the instant route. Every other type uses the h5game
                        // route, where Uri.encode keeps the game URL's own query characters from
                        // splitting the outer URI.
                        if (TextUtils.equals("INS", shortcutData.gameType)) {
                            schema = "funmax://com.fenririx.play/instant?&gameId=" + shortcutData.gameUid + "&miref=shortcut_" + shortcutData.gameUid
                        } else {
                            val miref = getShortcutType(shortcutData)
                            schema = if (shortcutData.roomId.isNullOrEmpty()) {
                                "funmax://com.fenririx.play/h5game?url=" + Uri.encode(shortcutData.url) + "&gameId=" + shortcutData.gameUid + "&miref=" + miref
                            } else {
                                "funmax://com.fenririx.play/h5game?url=" + Uri.encode(shortcutData.url) + "&gameId=" + shortcutData.gameUid + "&roomId=" + shortcutData.roomId + "&miref=" + miref
                            }
                        }
                        intent.putExtra("schema", schema)
                        shortcutInfo = buildShortcutInfo(
                            shortcutData.gameUid,
                            shortcutData.imgUrl,
                            shortcutData.title,
                            shortcutData.title,
                            intent,
                            if (shortcutData.scene == "shortcut_daily") 0 else -1
                        )
                    }

                    shortcutInfo?.let {
                        list.add(it)
                    }
                }
                if (list.isNotEmpty()) {
                    if (MainApplication.isAppBackground) {
                        ForegroundRunnableService.enqueue {
                            createShortcuts(list)
                        }
                    } else {
                        createShortcuts(list)
                    }
                }
                // Reporting runs even when no shortcut was requested. The second check reads the
                // cached appOpsState, so its result can differ only if checkAppOpsState updates
                // the cache during the 10 s wait.
                if (isOpDefault()) {
                    FirebaseReportHelper.reportWithParams("shortcut_success", gameMap)
                } else {
                    delay(1000L * 10)
                    if (isOpDefault()) {
                        FirebaseReportHelper.reportWithParams("shortcut_success", gameMap)
                    }
                }
            }
        }

        /**
         * The manual flag wins. Otherwise the scene passes through when listed in shortcutTypes:
         * "shortcut_new" stays as it is, while null or any unlisted scene gives "shortcut_others".
         */
        fun getShortcutType(shortcutData: ShortcutData): String {
            return if (shortcutData.fromManual)
                "shortcut_manual"
            else {
                val type = shortcutData.scene
                if (type != null && shortcutTypes.contains(type)) type else "shortcut_others"
            }

        }

        /**
         * Clears and refills the snapshot under its lock, so readers never see a half-filled list.
         * With reportRequest, the event sends "1" when anything is pinned and "0" otherwise.
         */
        fun syncPinnedShortcuts(reportRequest: Boolean = false) {
            synchronized(pinnedShortcuts) {
                pinnedShortcuts.clear()
                if (SDK_INT >= O) {
                    getShortcutManager()?.pinnedShortcuts?.let {
                        pinnedShortcuts.addAll(it)
                    }
                    Logger.log("shortcutUpdate", "syncPinnedShortcuts:$pinnedShortcuts")
                }
                if (reportRequest) {
                    FirebaseReportHelper.reportWithParam(
                        "shortcut_check",
                        "type",
                        if (pinnedShortcuts.isNotEmpty()) "1" else "0"
                    )
                }
            }
        }

        /**
         * Passing a known mode stores it without reflection, while null forces a fresh read; the
         * result is never null, since both sources give an Int.
         */
        fun checkAppOpsState(mode: Int? = null): Int {
            appOpsState = mode ?: getAppOpsMode()
            return appOpsState ?: 2
        }

        /**
         * Queues at most one update: the first pinned shortcut whose game id matches the item
         * after undoing the gameNames mapping and that already has "shortcut_types" in its extras.
         * Shortcuts from buildPinnedShortcut, or built with no type set, lack that key and are
         * never updated.
         */
        fun updatePinnedShortcut(gameItem: GameItem) {
            if (SDK_INT >= O) {
                val list = mutableListOf<ShortcutUpdateData>()
                // The list is gathered under the lock, and the update is launched only after the
                // lock is released.
                synchronized(pinnedShortcuts) {
                    if (pinnedShortcuts.isEmpty()) {
                        return
                    }
                    for (shortcutInfo in pinnedShortcuts) {
                        val gameId = gameItem.gameId ?: ""
                        val getGameId = getGameIdForShortcut(shortcutInfo)
                        val extras = shortcutInfo.extras
                        val prevType = extras?.getString("shortcut_types")
                        if (TextUtils.equals(gameId, getGameId) && prevType != null) {
                            list.add(ShortcutUpdateData(gameId, shortcutInfo, gameItem))
                            break
                        }
                    }
                }
                if (list.isNotEmpty()) {
                    launchUpdateShortcuts(list)
                }
            }
        }

        /**
         * Skips the request when the last synced snapshot already shows this id as pinned.
         */
        fun requestShortcut(shortcutData: ShortcutData, gameMap: Map<String, String>) {
            if (SDK_INT >= O && !isShortcutPinned(shortcutData.gameUid)) {
                reportShortcutResult(listOf(shortcutData), gameMap)
            }
        }

        /**
         * Filters each item the same way; nothing is launched when every item is already pinned.
         */
        fun requestShortcuts(shortcutDataList: List<ShortcutData>, gamesMap: Map<String, String>) {
            if (SDK_INT >= O) {
                val availableList = mutableListOf<ShortcutData>()
                for (shortcutData in shortcutDataList) {
                    if (!isShortcutPinned(shortcutData.gameUid)) {
                        availableList.add(shortcutData)
                    }
                }
                if (availableList.isNotEmpty()) {
                    reportShortcutResult(availableList, gamesMap)
                }
            }
        }

        /**
         * Ignores duplicates and writes the whole list back on an IO coroutine after each new id.
         */
        fun recordPinnedGame(gameId: String) {
            if (!pinnedGameIds.contains(gameId)) {
                pinnedGameIds.add(gameId)
                GlobalScope.launch(Dispatchers.IO) {
                    PreDataHelper.pinedShortcutIds = pinnedGameIds
                }
            }
        }
        /**
         * Returns the key whose gameNames value equals the shortcut id, otherwise the id itself;
         * null below O.
         */
        private fun getGameIdForShortcut(shortcutInfo: ShortcutInfo): String? {
            if (SDK_INT >= O) {
                for ((key, value) in getGameNamesMap()) {
                    if (shortcutInfo.id == value) {
                        return key
                    }
                }
                return shortcutInfo.id
            }
            return null
        }
        fun getGameNamesMap(): Map<String, String> {
            return gameNames
        }

        /**
         * Returns a copy, so callers can iterate without holding the lock; gives null, not an
         * empty list, when nothing is pinned.
         */
        fun getPinnedShortcutsSnapshot(): List<ShortcutInfo>? {
            synchronized(pinnedShortcuts) {
                return if (pinnedShortcuts.isNotEmpty()) {
                    ArrayList(pinnedShortcuts)
                } else {
                    null
                }
            }
        }

        /**
         * True only when the cached mode is 0.
         */
        fun isOpDefault(): Boolean {
            if (appOpsState == null) {
                appOpsState = getAppOpsMode()
            }
            return appOpsState == 0
        }

        /**
         * Takes a bitmap held in memory, imageBitmap first and otherwise imageDrawable converted,
         * instead of loading one by URL. With a positive coverResId, the bitmap is combined with
         * that cover through scaleBitmap, and APK icons first go through cropSquare with 0.9f.
         */
        private fun buildPinnedShortcut(
            shortcutData: ShortcutData,
            intent: Intent?,
            typesStr: String,
        ): ShortcutInfo? {
            if (SDK_INT >= O) {
                var bitmap: Bitmap? = null
                try {
                    when {
                        shortcutData.imageBitmap != null -> bitmap = shortcutData.imageBitmap
                        shortcutData.imageDrawable != null -> bitmap =
                            ImageLoader.drawableToBitmap(shortcutData.imageDrawable!!)
                        else -> {}
                    }
                    val iconResId = shortcutData.coverResId

                    if (bitmap != null && iconResId != null) {
                        if (iconResId > 0) {
                            if (shortcutData.isApkIcon) {
                                bitmap = ImageLoader.cropSquare(bitmap, 0.9f, null)
                            }
                            bitmap = ImageLoader.scaleBitmap(bitmap,
                                BitmapFactory.decodeResource(AppContextHolder.get().resources, iconResId)
                            )
                        }
                    }
                } catch (ignored: Exception) {
                    bitmap = null
                }

                // With no image source, or after a failure above, no shortcut is built.
                if (bitmap == null) {
                    return null
                }
                val builder = ShortcutInfo.Builder(
                    AppContextHolder.get(),
                    shortcutData.gameUid
                ).setIcon(Icon.createWithBitmap(bitmap))
                // Labels are set only for a non-empty title.
                if (!TextUtils.isEmpty(shortcutData.title)) {
                    builder.setShortLabel(shortcutData.title)
                    builder.setLongLabel(shortcutData.title)
                }
                if (intent != null) {
                    builder.setIntent(intent)
                }

                val persistableBundle = PersistableBundle()
                // typesStr is stored under SHORTCUT_PINNED_TYPE rather than "shortcut_types",
                // which is why updatePinnedShortcut never picks these shortcuts.
                persistableBundle.putString("SHORTCUT_PINNED_TYPE", typesStr)
                builder.setExtras(persistableBundle)
                return builder.build()
            }
            return null
        }
    }
}

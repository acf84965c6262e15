/*
 * Supplies shortcut suggestions to the popup flow and, once the user picks games, pins home-screen
 * shortcuts for them. loadShortcuts fetches a list on first show (Android O and later), caches it
 * in shortcutConfig and hands it to the callback. postPendingShortcuts later posts that cached
 * list as a SHORTCUT dialog and clears it, so each fetched list is posted at most once.
 * handleShortcutResult uses a shared scope to load each cover on IO and pin shortcuts one by one
 * on the main thread, then waits and logs a success or failure event, while a guide toast shows at
 * once.
 */
package com.fenririx.play

import android.annotation.TargetApi
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.Process
import android.text.TextUtils
import android.widget.Toast
import app.image.ImageLoader
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.game.PopupGameData
import com.fenririx.play.game.shortcut.ShortcutData
import com.fenririx.play.game.shortcut.ShortcutDataLoader
import com.fenririx.play.helper.InstantHelper
import com.fenririx.repository.Global
import com.fenririx.repository.livedata.UnPeekLiveData
import com.fenririx.repository.loader.DataLoader
import com.fenririx.repository.retrofit.error.ResponseThrowable
import com.fenririx.widget.ToastHelper
import com.xiaomi.glgm.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShortcutExecutor : DialogViewModel.PopupListener<List<ShortcutData>, UnPeekLiveData<PopupGameData>> {

    /**
     * Holds the list between loading and posting; non-null means a dialog is pending. It is set
     * only by a successful non-empty load and cleared by postPendingShortcuts.
     */
    var shortcutConfig: List<ShortcutData>? = null
    val shortcutDataLoader = ShortcutDataLoader()

    override fun isGameQuitScene(sceneType: SceneType): Boolean {
        return sceneType == SceneType.GAMEQUIT
    }

    override fun loadShortcuts(firstShowGameCenter: Boolean, callback: ((List<ShortcutData>) -> Unit)?) {
        // A cached list is handed back straight away, without reloading or checking the SDK level.
        shortcutConfig?.let {
            callback?.invoke(it)
            return
        }
        // Below API 26 nothing loads, so the callback is never called.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        // Only the first game-center show starts a fetch; otherwise, with no cache, the callback
        // is not invoked.
        if (firstShowGameCenter) {
            shortcutDataLoader.load(object : DataLoader.Callback<ShortcutData> {
                override fun onSuccess(list: List<ShortcutData>?) {
                    // Null or empty results leave both the cache and the callback untouched.
                    list?.takeIf { it.isNotEmpty() }?.let {
                        // Lists containing an instant game are not offered as shortcuts
                        if (it.any { shortcutData ->
                                shortcutData.instantInfo?.let { info ->
                                    InstantHelper.instance.isInstantGame(info)
                                } ?: false
                            }
                        ) {
                            // Returning here also leaves shortcutConfig null, so a later
                            // postPendingShortcuts returns false.
                            return
                        }
                        shortcutConfig = it
                        callback?.invoke(it)
                    }
                }

                // Errors are dropped; the cache stays null and the callback is never called.
                override fun onError(throwable: ResponseThrowable?) {}
            })
        }
    }

    /**
     * Returns true only when a cached list was posted. Because the cache is cleared afterward, a
     * second call returns false until another load succeeds.
     */
    override fun postPendingShortcuts(liveData: UnPeekLiveData<PopupGameData>, sceneType: SceneType)=
        shortcutConfig?.let {
            liveData.postValue(PopupGameData(null, it, sceneType, DialogType.SHORTCUT))
            shortcutConfig = null
            true
        } ?: false

    override fun onDestroy() {}

    /**
     * Stops an in-flight fetch, so onSuccess may never fill the cache.
     */
    override fun cancelLoading() {
        shortcutDataLoader.cancel()
    }

    companion object{
        @TargetApi(Build.VERSION_CODES.O)
        private fun createShortcut(data: ShortcutData, bitmap: Bitmap) {
            // Pin requests are skipped while the app is in the background.
            if (MainApplication.isAppBackground) return

            val shortcutManager = Global.appContext
                .getSystemService(Context.SHORTCUT_SERVICE) as? ShortcutManager
                ?: return

            // Launchers without pin support get nothing, not even the dynamic shortcut.
            if (!shortcutManager.isRequestPinShortcutSupported) return

            val intent =
                Intent(Intent.ACTION_VIEW).apply {
                    setClassName(
                        Global.appContext.packageName,
                        "com.fenririx.play.MainActivity",
                    )
                    // Type INS opens the instant route with only the game id; any other type
                    // passes the URL-encoded game url to the h5game route. Both routes tag miref
                    // with the id, e.g. gameId 7 gives miref=shortcut_7.
                    putExtra(
                        "schema",
                        if (TextUtils.equals("INS", data.type)) {
                            "funmax://com.fenririx.play/instant?&gameId=${data.gameId}&miref=shortcut_${data.gameId}"
                        } else {
                            "funmax://com.fenririx.play/h5game?url=${
                                Uri.encode(data.url)
                            }&gameId=${data.gameId}&miref=shortcut_${data.gameId}"
                        },
                    )
                }

            // data.name serves as the shortcut id and both labels, so two games with the same name
            // share one id.
            val shortcutInfo =
                ShortcutInfo.Builder(Global.appContext, data.name)
                    .setIcon(
                        Icon.createWithBitmap(bitmap),
                    )
                    .setShortLabel(data.name)
                    .setIntent(intent)
                    .setLongLabel(data.name)
                    .build()

            // Every call uses request code 0; the system fires this broadcast with the result
            // intent once the pin completes.
            val successCallback =
                PendingIntent.getBroadcast(
                    Global.appContext,
                    0,
                    shortcutManager.createShortcutResultIntent(shortcutInfo),
                    PendingIntent.FLAG_MUTABLE,
                )
            // The shortcut is also published as dynamic only when no dynamic shortcuts exist yet,
            // so an existing set is never replaced.
            if (shortcutManager.dynamicShortcuts.isEmpty()) {
                shortcutManager.setDynamicShortcuts(listOf(shortcutInfo))
            }
            shortcutManager.requestPinShortcut(
                shortcutInfo,
                successCallback.intentSender,
            )
        }
        // Queries the vendor app op 10017 through reflection; true only when it reports 0
        private fun isAutoStartAllowed(): Boolean {
            // A missing method, a reflection failure or a non-zero result all yield false.
            return try {
                val appOpsManager = Global.appContext.getSystemService(Context.APP_OPS_SERVICE) ?: return false
                val cls: Class<*> = appOpsManager.javaClass
                val checkMethod =
                    cls.getMethod(
                        "checkOpNoThrow",
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        String::class.java,
                    )
                val result =
                    checkMethod.invoke(
                        appOpsManager,
                        10017,
                        Process.myUid(),
                        Global.appContext.packageName,
                    )
                result == 0
            } catch (e: Exception) {
                false
            }
        }
        /**
         * The scope lives in the companion, so launched work outlives any executor instance, and
         * SupervisorJob keeps one failed child from cancelling the others.
         */
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        fun handleShortcutResult(
            selectedList: List<ShortcutData>,
            gamesMap: Map<String, String>,
        ) {
            // The whole loop runs on IO; only createShortcut switches to Main.
            scope.launch(Dispatchers.IO) {
                selectedList.forEach { data ->
                    val bitmap =
                        try {
                            // Covers are requested at 100 by 100. A load failure skips that game's
                            // shortcut, but the loop goes on to the next game.
                            ImageLoader.loadBitmap(
                                Global.appContext,
                                data.coverUrl,
                                100,
                                100,
                            )
                        } catch (ignore: Exception) {
                            null
                        }
                    bitmap?.let {
                        withContext(Dispatchers.Main) {
                            try {
                                createShortcut(data, it)
                            } catch (ignore: Exception) {
                            }
                        }
                    }
                    // Leaves a 200 ms gap between successive pin requests, including after skipped
                    // games.
                    delay(200)
                }
                // The 10-second wait comes before the op check and the event. gamesMap is attached
                // only to the success event.
                delay(10000)
                if (isAutoStartAllowed()) {
                    FirebaseReportHelper.logEvent("shortcut_success", gamesMap)
                } else {
                    FirebaseReportHelper.logEvent("shortcut_fail")
                }
            }
            // The toast is shown right after launch on the calling thread, before any shortcut has
            // been created.
            ToastHelper.makeText(
                Global.appContext,
                Global.appContext.getString(
                    R.string.shortcut_guide_toast,
                ),
                Toast.LENGTH_SHORT,
            ).show()
        }
    }
}

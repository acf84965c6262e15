/*
 * Drives a home-screen widget with tool shortcuts and up to five game icons. onDataLoaded starts
 * two asynchronous loads, installed games and recommended games, and blocks on a shared latch
 * until both report. It then merges installed games first and recommendations after into
 * shortcutItems. fillWidgetContent binds the first five merged items to fixed slots and attaches
 * click intents. installedGames and gameItems are hand-off fields written by the callbacks and
 * cleared after each merge. fillWidgetContent reads whatever shortcutItems last held, so it shows
 * the previous list until onDataLoaded completes.
 */
package com.fenririx.play.appwidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.widget.RemoteViews
import com.google.common.util.concurrent.FutureCallback
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.MoreExecutors
import app.miui.AppContextHolder
import com.fenririx.gameturbo.InstalledGameBean
import com.fenririx.play.home.AcceleratorGameItem
import com.fenririx.play.home.GameItem
import com.fenririx.repository.retrofit.error.ResponseThrowable
import com.xiaomi.glgm.R
import app.data.DataLoader
import soltezo.GameBoxFunctionUtils
import java.util.concurrent.CountDownLatch

class AcceleratorWidgetProvider : BaseWidgetProvider() {

    private val widgetTag = "widget_tool"
    private val pageName = "tool_page"
    private val layoutId2 = R.layout.U0
    private val defaultLayoutId = layoutId2

    private val widgetType = AppWidgetUtil.WidgetType.ACCELERATOR

    /**
     * A fresh latch with count 2 is created on each refresh: one count for installed games, one
     * for recommendations. The installed-games path can release both counts.
     */
    private var latch: CountDownLatch? = null

    private val helper by lazy { RecommendDataLoader() }

    private var installedGames: List<InstalledGameBean>? = null

    private var gameItems: List<GameItem>? = null

    /**
     * This list can hold more than five items, but only indices 0 to 4 are rendered.
     */
    private val shortcutItems: MutableList<AcceleratorGameItem> = ArrayList()

    private val maxItems2 = 5

    override fun getMiref(): String {
        return widgetTag
    }

    override fun getAnalyticsName(): String {
        return pageName
    }

    override fun getNarrowLayoutId(): Int? {
        return layoutId2
    }

    override fun getDefaultLayoutId(): Int? {
        return defaultLayoutId
    }

    override fun selectLayoutId(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int?
    ): Int? {
        return getDefaultLayoutId()
    }

    override fun getWidgetType(): AppWidgetUtil.WidgetType {
        return widgetType
    }

    override fun onDataLoaded() {
        // The latch must exist before the loads start, because directExecutor can run a callback
        // inline on an already-completed future.
        latch = CountDownLatch(2)
        loadInstalledGames()
        loadGameItems()
        // Blocks the calling thread until both counts reach zero.
        latch?.await()
        shortcutItems.clear()
        // Example: 3 installed and 5 recommended give 8 items. The slots then show the 3 installed
        // games followed by the first 2 recommendations.
        installedGames?.let {
            for (item in it) {
                shortcutItems.add(AcceleratorGameItem(item, null))
            }
        }
        installedGames = null
        gameItems?.let {
            for (item in it) {
                shortcutItems.add(AcceleratorGameItem(null, item))
            }
        }
        // Clearing this matters because the recommendation error path never resets gameItems, so a
        // later failure would otherwise re-merge old recommendations.
        gameItems = null
        super.onDataLoaded()
    }

    override suspend fun fillWidgetContent(
        appWidgetId: Int,
        views: RemoteViews,
        manager: AppWidgetManager
    ): Boolean {
        // Any exception while building the views returns false; otherwise the method returns true.
        try {
            getCleanupIntent()?.let {
                views.setOnClickPendingIntent(R.id.H3, it)
            }
            getMemoryIntent()?.let {
                views.setOnClickPendingIntent(R.id.G3, it)
            }
            getToAccGame()?.let {
                views.setOnClickPendingIntent(R.id.F6, it)
            }
            val mainActivityIntent = getMainActivityIntent()
            views.setOnClickPendingIntent(R.id.g4, mainActivityIntent)
            // An index beyond the list gives null, and bindItem leaves that slot untouched.
            bindItem(views, shortcutItems.getOrNull(0), R.id.u2)
            bindItem(views, shortcutItems.getOrNull(1), R.id.v2)
            bindItem(views, shortcutItems.getOrNull(2), R.id.w2)
            bindItem(views, shortcutItems.getOrNull(3), R.id.x2)
            bindItem(views, shortcutItems.getOrNull(4), R.id.y2)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }

    private fun bindItem(views: RemoteViews, item: AcceleratorGameItem?, viewId: Int) {
        // onDataLoaded builds each item with exactly one of gameItem or installedGame set.
        item ?: return
        item.gameItem?.run {
            setGameItemContent(views, this, viewId, null, false, 42.0f)
        }
        item.installedGame?.run {
            // An installed game without a bitmap leaves the slot without an icon, description or
            // click action.
            val bitmap = this.bitmap ?: return
            views.setImageViewBitmap(viewId, bitmap)
            this.appName?.run {
                views.setContentDescription(viewId, this)
            }
            val intent = getGameLaunchIntent(this.packageName)
            intent?.let {
                views.setOnClickPendingIntent(viewId, it)
            }
        }
    }

    private fun getGameLaunchIntent(packageName: String?): PendingIntent? {
        val context = AppContextHolder.getAppContext()
        // Returns null when the package name is null or the package has no launchable activity.
        val launch = context.packageManager.getLaunchIntentForPackage(packageName ?: return null) ?: return null
        // Using the package name's hash as the request code gives each game its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes an existing one with the same code.
        return PendingIntent.getActivity(context, packageName.hashCode(), launch, AppWidgetUtil.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT))
    }

    private fun loadInstalledGames() {
        Futures.addCallback(GameBoxFunctionUtils.loadInstalledGamesAsync() as com.google.common.util.concurrent.ListenableFuture<Any?>, object : FutureCallback<Any?> {
            @Suppress("UNCHECKED_CAST")
            override fun onSuccess(result: Any?) {
                handleInstalledGames(result as List<InstalledGameBean>?)
            }

            // Counts down only once, so the latch still waits for the recommendations.
            override fun onFailure(t: Throwable) {
                installedGames = null
                latch?.countDown()
            }
        }, MoreExecutors.directExecutor())

    }

    /**
     * Example: 6 installed games count down twice, releasing the latch without waiting for
     * recommendations; 2 installed games count down once.
     */
    private fun handleInstalledGames(list: List<InstalledGameBean>?) {
        installedGames = list
        latch?.countDown()
        // Enough installed games fill every slot, so the online list is not awaited
        if ((list?.size ?: 0) >= maxItems2) {
            latch?.countDown()
        }
    }


    private fun loadGameItems() {
        helper.loadRecommendations(maxItems2, object : DataLoader.LoadCallback<GameItem> {

            override fun onError(throwable: ResponseThrowable) {
                // On error gameItems stays as it was, which is null after the previous merge.
                latch?.countDown()
            }

            override fun onSuccess(list: List<GameItem>?) {
                gameItems = list
                latch?.countDown()
            }
        })
    }
}

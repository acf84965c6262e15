package com.fenririx.play.appwidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.RemoteViews
import app.miui.AppContextHolder
import app.privacy.PrivacyManager
import com.bumptech.glide.Glide
import com.fenririx.Logger
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.home.GameItem
import com.xiaomi.glgm.R
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Base widget provider - Manages core widget lifecycle
 *
 * Responsibility:
 * - Handle widget lifecycle (onUpdate, onEnabled, onDisabled)
 * - Define abstract interface for subclasses
 * - Provide common utilities
 *
 * Design principles:
 * - Single responsibility: All widget providers inherit from this class
 * - Template Pattern: Define workflow framework, let subclasses implement details
 */
abstract class BaseWidgetProvider : AppWidgetProvider() {

    /**
     * Request code for every game-launch PendingIntent. Nothing here changes it, so it stays 0.
     * Game intents are told apart by their data URI (gameId, url, roomId). The main-activity
     * intents below use the negative codes -1 to -8, so they never share this code.
     */
    companion object {
        /**
         * PendingIntent request code for game intents
         */
        private var requestCode = 0
    }

    protected val TAG = "WidgetProvider"

    protected fun getInteractiveIntent(): PendingIntent? {
        // Each entry point passes its own negative request code, so two tabs or argument sets
        // never resolve to the same PendingIntent slot.
        return getToMainActivity(
            -4,
            tab = "interactive",
        )
    }

    protected fun getMainActivityIntent(): PendingIntent? {
        return getToMainActivity(-1)
    }

    protected fun getFavouriteIntent(): PendingIntent? {
        return getToMainActivity(
            -2,
            "me",
            mapOf("fav_page" to "0")
        )
    }

    protected fun getHistoryIntent(): PendingIntent? {
        return getToMainActivity(
            -3,
            "me",
            mapOf("fav_page" to "1")
        )
    }

    protected fun getCleanupIntent(): PendingIntent? {
        return getToMainActivity(
            -5,
            "tools",
            mapOf("toolsId" to "shortcut_cleanup")
        )
    }

    protected fun getMemoryIntent(): PendingIntent? {
        return getToMainActivity(
            -6,
            "tools",
            mapOf("toolsId" to "shortcut_memory")
        )
    }

    protected fun getToAccGame(toolsId: String? = null): PendingIntent? {
        return getToMainActivity(
            -7,
            "tools",
            toolsId?.let { mapOf("toolsId" to it) }
        )
    }

    protected fun getSearchIntent(word: String?): PendingIntent? {
        return getToMainActivity(
            -8,
            "home",
            word?.let { mapOf("search_word" to it) }
        )
    }

    /**
     * Set in onUpdate before any work starts. Both PendingIntent builders and setGameItemContent
     * read it, and setGameItemContent does nothing until it is set.
     */
    private var context: Context? = null
    private var layoutId: Int? = null

    // ============ Abstract method definitions (subclasses must implement) ============

    /**
     * Get widget type
     *
     * Used to track whether the widget is added
     */
    abstract fun getWidgetType(): AppWidgetUtil.WidgetType

    /**
     * Get layout ID for narrow widgets
     *
     * Returns null if the widget only has the default layout.
     */
    abstract fun getNarrowLayoutId(): Int?

    abstract fun getDefaultLayoutId(): Int?

    open fun selectLayoutId(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: Int?): Int? {
        // Only the first widget ID is measured, and the chosen layout is applied to every ID in
        // the batch. A null ID means an empty batch, so no layout is chosen.
        appWidgetIds ?: return null

        if (getNarrowLayoutId() == null) return getDefaultLayoutId()

        val options = appWidgetManager.getAppWidgetOptions(appWidgetIds)

        // The min width is in dp. It is 0 when the host gave no options or no width.
        val minWidth = options?.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) ?: 0

        return if (minWidth == 0) {
            // With no width to go on, screens denser than 3x get the default layout and all others
            // get the narrow one.
            if (context.resources.displayMetrics.density > 3f) {
                getDefaultLayoutId()
            } else {
                getNarrowLayoutId()
            }
        } else {
            // For example, a min width of 250 dp gives the narrow layout and 400 dp gives the
            // default.
            if (minWidth in 1..350) {
                getNarrowLayoutId()
            } else {
                getDefaultLayoutId()
            }
        }
    }

    /**
     * Get miref query parameter value
     *
     * Example: "widget_personal"
     */
    protected abstract fun getMiref(): String

    protected abstract fun getAnalyticsName(): String

    /**
     * Fill widget view data
     *
     * Subclasses implement specific data loading and UI population logic here.
     * Called inside coroutine, can safely perform async operations.
     *
     * @param appWidgetId Widget ID
     * @param views RemoteViews object to populate
     * @param manager AppWidgetManager instance
     * @return true if successfully filled, false otherwise
     */
    abstract suspend fun fillWidgetContent(
        appWidgetId: Int,
        views: RemoteViews,
        manager: AppWidgetManager
    ): Boolean

    /**
     * Widget enabled callback
     *
     * Default: Report widget enabled event, mark as added
     */
    override fun onEnabled(context: Context?) {
        // Runs when the first instance of this provider is placed. onDisabled runs when the last
        // one is removed.
        AppWidgetUtil.reportWidgetEvent("click", getAnalyticsName(), true)
        AppWidgetUtil.setWidgetAdded(getWidgetType(), true)
    }

    /**
     * Widget disabled callback
     *
     * Default: Report widget disabled event, mark as not added
     */
    override fun onDisabled(context: Context?) {
        AppWidgetUtil.reportWidgetEvent("click", getAnalyticsName(), false)
        AppWidgetUtil.setWidgetAdded(getWidgetType(), false)
    }

// Template Method Pattern
    override fun onUpdate(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        // Nothing is loaded, stored or redrawn before privacy is agreed, so the widget keeps
        // whatever it showed before.
        PrivacyManager.getInstance().let {
            if (!it.isPrivacyAgreed()) {
                return
            }
        }
        context ?: return
        this.context = context
        appWidgetManager ?: return
        appWidgetIds ?: return

        // IO dispatcher, because onDataLoaded may query storage and setGameItemContent blocks on
        // Glide. Only updateAppWidget is switched to Main. A broadcast is held open until the
        // work ends; a direct call has no broadcast to hold.
        val pendingResult = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            // A null layout ends the update before any data is loaded.
            layoutId = selectLayoutId(context, appWidgetManager, appWidgetIds.getOrNull(0))
                ?: return@launch
            // Step 1: Load the widget data
            onDataLoaded()
            
            // Step 2: Wait for data to load complete
            loadLatch.await()

            // Step 3: Fill and update all widget instances
            appWidgetIds.forEach { appWidgetId ->
                val views = RemoteViews(context.packageName, layoutId!!)
                // Every ID gets fresh RemoteViews and its own try/catch, so one failing widget
                // does not stop the rest.
                try {
                    val success = fillWidgetContent(appWidgetId, views, appWidgetManager)

                    // A false result leaves that widget's current content in place.
                    if (success) {
                        withContext(Dispatchers.Main) {
                            appWidgetManager.updateAppWidget(appWidgetId, views)
                        }
                        Logger.log(TAG, "update widget success")
                    } else {
                        Logger.log(TAG, "update widget fail")
                    }
                } catch (e: Exception) {
                    Logger.log(TAG, "update widget fail: ${e.message}")
                }
            }
        }.invokeOnCompletion { pendingResult?.finish() }
    }

    // ============ Protected utility methods ============

    protected val loadLatch: CountDownLatch = CountDownLatch(1)

    open fun onDataLoaded() {
        // Overrides must call super after their data is ready. Otherwise loadLatch.await() in
        // onUpdate never returns. The latch counts down only once, and later awaits on this
        // instance return at once.
        loadLatch.countDown()
    }

    /**
     * Bind game item to UI
     *
     * @param remoteViews RemoteViews object
     * @param item GameItem data
     * @param imageViewId ImageView ID
     * @param titleViewId TextView ID (nullable)
     * @param autoPlaceholder Show a placeholder image when no icon is loaded
     * @param imageSizeDp Image size in dp
     */
    protected fun setGameItemContent(
        remoteViews: RemoteViews,
        item: GameItem?,
        imageViewId: Int,
        titleViewId: Int? = null,
        autoPlaceholder: Boolean = false,
        imageSizeDp: Float = 62f
    ) {
        // Before onUpdate has stored a context, nothing is bound.
        val ctx = context ?: return

        // Calculate image size and rounded corners
        val imageSize = DeviceInfo.dpToPx(imageSizeDp, ctx)
        // The corner radius keeps the ratio 11.6/62 of the image size. The default 62 dp gives
        // 11.6 dp, and 31 dp gives 5.8 dp.
        val cornerRadius = DeviceInfo.dpToPx(imageSizeDp * 11.6f / 62f, ctx)

        // Set title
        titleViewId?.let {
            // A missing item clears the title instead of keeping the old text.
            val title = item?.title ?: ""
            remoteViews.setTextViewText(it, title)
        }

        // Set image
        var bitmap: Bitmap? = null
        if (item != null) {
            val iconUrl = item.iconUrl
            if (iconUrl != null) {
                try {
                    // submit().get() blocks until the image loads, so this must run off the main
                    // thread. Any failure leaves bitmap null and takes the fallback branch.
                    bitmap = Glide.with(ctx)
                        .asBitmap()
                        .load(iconUrl)
                        .override(imageSize, imageSize)
                        .centerCrop()
                        .transform(RoundedCornersTransformation(cornerRadius, 0))
                        .submit()
                        .get()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        if (bitmap != null) {
            remoteViews.setImageViewBitmap(imageViewId, bitmap)
            // Set click event to launch game
            val intent = createGameIntent(item!!.url, item.gameId, item.roomId)
            if(intent != null) {
                remoteViews.setOnClickPendingIntent(imageViewId, intent)
            }
            // Set a11y content description for the widget item
            val contentDescription = String.format(ctx.getString(R.string.S1), item.title)
            remoteViews.setContentDescription(imageViewId, contentDescription)
        } else {
            // If autoPlaceholder is true, show placeholder drawable on failure.
            if (autoPlaceholder) {
                // Without the placeholder, the image from the layout itself stays.
                remoteViews.setImageViewResource(imageViewId, R.drawable.Y0)
            }
            // Fallback: set click event to open the main activity
            val intent = getMainActivityIntent()
            if(intent != null) {
                remoteViews.setOnClickPendingIntent(imageViewId, intent)
            }
        }
    }

    /**
     * Create game launch PendingIntent
     *
     * @param link Game URL
     * @param gameId Game ID
     * @param roomId Room ID (can be null)
     * @return PendingIntent
     */
    private fun createGameIntent(link: String?, gameId: String?, roomId: String?): PendingIntent? {
        val uriBuilder = Uri.Builder()
            .scheme("funmax")
            .authority("display.home")
            .appendQueryParameter("gameId", gameId)
            .appendQueryParameter("url", link)
            .appendQueryParameter("miref", getMiref())

        // An empty or null roomId adds no parameter at all.
        if (!roomId.isNullOrEmpty()) {
            uriBuilder.appendQueryParameter("roomId", roomId)
        }

        // On failure this returns null, and callers then leave the click unset.
        return try {
            PendingIntent.getActivity(
                context,
                requestCode,
                Intent(Intent.ACTION_VIEW).apply {
                    data = uriBuilder.build()
                    // Limits the VIEW intent to this app's own package.
                    setPackage(AppContextHolder.getAppContext().getPackageName())
                },
                AppWidgetUtil.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Create a PendingIntent that opens the main activity
     *
     * @param requestCode Request Code
     * @param tab Tab name
     * @param extraArgs extra parameter
     * @return PendingIntent
     */
    private fun getToMainActivity(
        requestCode: Int,
        tab: String = "home",
        extraArgs: Map<String, String>? = null
    ): PendingIntent? {
        val builder = Uri.Builder()
            .scheme("funmax")
            .authority("display.home")
            .appendQueryParameter("tab", tab)
            .appendQueryParameter("miref", getMiref())

        // Extra arguments follow tab and miref in the query. A null map adds none.
        extraArgs?.forEach { (k, v) ->
            builder.appendQueryParameter(k, v)
        }

        return try {
            PendingIntent.getActivity(
                context,
                requestCode,
                Intent(Intent.ACTION_VIEW).apply {
                    setPackage(AppContextHolder.getAppContext().getPackageName())
                    data = builder.build()
                },
                AppWidgetUtil.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
            )
        } catch (e: Exception) {
            null
        }
    }
}

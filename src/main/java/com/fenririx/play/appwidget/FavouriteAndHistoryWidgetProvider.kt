/*
 * Shows up to two favourite and two history games in one fixed layout. onDataLoaded reads both
 * lists from GamesDBTracker, then calls the base version to release the latch that the base
 * onUpdate waits on before it calls fillWidgetContent for each widget id. fillWidgetContent sets
 * the header click targets and binds each slot through setGameItemContent. A slot with no item or
 * no loaded icon gets a placeholder image and opens the main activity instead.
 */
package com.fenririx.play.appwidget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.widget.RemoteViews
import app.miui.AppContextHolder
import app.gamerecord.GamesDBTracker
import com.fenririx.play.home.GameItem
import com.xiaomi.glgm.R

/**
 * Favourites and History widget provider
 *
 * Responsibility:
 * - Display favorite and history game lists
 * - Provide quick access to favorites and history
 *
 * Layout type:
 * - Normal: V0 layout
 */
class FavouriteAndHistoryWidgetProvider : BaseWidgetProvider() {

    private var favouriteItems: List<GameItem>? = null
    private var historyItems: List<GameItem>? = null

    override fun getMiref(): String = "widget_personal"
    private val tabName = "personal"

    override fun getAnalyticsName(): String {
        return tabName
    }

    override fun getNarrowLayoutId(): Int = R.layout.V0
    override fun getDefaultLayoutId(): Int = R.layout.V0

    /**
     * This widget uses the same layout for all sizes.
     */
    override fun selectLayoutId(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: Int?): Int? {
        // Widget size options are ignored here, so a null widget id still gives V0 instead of the
        // base class's null, which would end the update early.
        return getDefaultLayoutId()
    }

    override fun getWidgetType(): AppWidgetUtil.WidgetType {
        return AppWidgetUtil.WidgetType.FAVOURITE_AND_HISTORY
    }

    override fun onDataLoaded() {
        // Both queries must finish before super.onDataLoaded, because the base onUpdate waits on
        // loadLatch and then reads these fields.
        historyItems = GamesDBTracker.queryGameHistory(AppContextHolder.getAppContext(), 0, 2)
        favouriteItems = GamesDBTracker.queryFavourites(AppContextHolder.getAppContext(), 0L, 2)

        super.onDataLoaded()
    }

    override suspend fun fillWidgetContent(
        appWidgetId: Int,
        views: RemoteViews,
        manager: AppWidgetManager
    ): Boolean {
        try {
            getFavouriteIntent()?.let {
                views.setOnClickPendingIntent(R.id.x6, it)
            }

            getHistoryIntent()?.let {
                views.setOnClickPendingIntent(R.id.P6, it)
            }

            views.setOnClickPendingIntent(R.id.g4, getMainActivityIntent())

            // Bind favourite items
            setGameItemContent(views, favouriteItems?.getOrNull(0), R.id.o2, R.id.v6, true)
            setGameItemContent(views, favouriteItems?.getOrNull(1), R.id.p2, R.id.w6, true)

            // Bind history items
            setGameItemContent(views, historyItems?.getOrNull(0), R.id.C2, R.id.N6, true)
            setGameItemContent(views, historyItems?.getOrNull(1), R.id.D2, R.id.O6, true)
            // Returning true lets the base class push these views with updateAppWidget; returning
            // false leaves the widget unchanged.
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }
}

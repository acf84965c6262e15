/*
 * Drives a home-screen search widget from hot-game data. When the base provider reports data
 * loaded, the loader fetches a hot-game list, and onHotGamesLoaded keeps up to two pop games and
 * two rec games and takes the first pop game's title as the search text. Only then does the base
 * step run, which leads to fillWidgetContent writing the title, click intents and four game slots
 * into the RemoteViews.
 */
package com.fenririx.play.appwidget

import android.appwidget.AppWidgetManager
import android.widget.RemoteViews
import com.fenririx.play.home.GameItem
import com.fenririx.play.search.HotGameLoader
import com.fenririx.play.search.SearchHotGameList
import com.xiaomi.glgm.R

class SearchWidgetProvider : BaseWidgetProvider() {
    override fun getMiref(): String = "widget_search"

    override fun getAnalyticsName(): String = "search_page"

    override fun getDefaultLayoutId(): Int = R.layout.widget_search

    override fun getNarrowLayoutId(): Int = R.layout.widget_search

    override fun getWidgetType(): AppWidgetUtil.WidgetType = AppWidgetUtil.WidgetType.SEARCH

    /**
     * Lazy, so the loader is created on the first onDataLoaded call.
     */
    private val viewModel by lazy { createViewModel() }

    private var titleText: String = ""

    private val topGames: MutableList<GameItem> = mutableListOf()
    private val otherGames: MutableList<GameItem> = mutableListOf()

    override suspend fun fillWidgetContent(
        appWidgetId: Int,
        views: RemoteViews,
        manager: AppWidgetManager
    ): Boolean {
        // Any exception while filling is printed and reported as false rather than thrown.
        try {
            views.setTextViewText(R.id.z6, titleText)

            // The title both labels the widget and seeds the search intent. If no intent is
            // returned, none of the three views gets a click handler.
            val commonClickIntent = getSearchIntent(titleText)
            if (commonClickIntent != null) {
                views.setOnClickPendingIntent(R.id.z6, commonClickIntent)
                views.setOnClickPendingIntent(R.id.p3, commonClickIntent)
                views.setOnClickPendingIntent(R.id.V3, commonClickIntent)
            }

            // getOrNull passes null for a slot when fewer than two games were loaded.
            setGameItemContent(views, topGames.getOrNull(0), R.id.M2, null, true)
            setGameItemContent(views, topGames.getOrNull(1), R.id.N2, null, true)

            setGameItemContent(views, otherGames.getOrNull(0), R.id.T2, null, true)
            setGameItemContent(views, otherGames.getOrNull(1), R.id.U2, null, true)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    override fun onDataLoaded() {
        // The base step runs only in the load callback, so fillWidgetContent sees the freshly
        // loaded lists and title.
        viewModel.loadHotGames {
            onHotGamesLoaded(it)
            super.onDataLoaded()
        }
    }

    /**
     * A null result leaves the lists and title as they were.
     */
    private fun onHotGamesLoaded(it: SearchHotGameList?) {
        if (it != null) {
            it.pop?.let { list ->
                topGames.addAll(list.take(2))
            }

            it.rec?.let { list ->
                otherGames.addAll(list.take(2))
            }

            // With no pop games, the title becomes an empty string.
            titleText = topGames.getOrNull(0)?.title ?: ""

        }
    }

    private fun createViewModel(): HotGameLoader {
        return HotGameLoader()
    }

}

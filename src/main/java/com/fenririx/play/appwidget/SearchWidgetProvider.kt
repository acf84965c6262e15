package com.fenririx.play.appwidget

import android.appwidget.AppWidgetManager
import android.widget.RemoteViews
import com.fenririx.play.home.GameItem
import com.fenririx.play.search.HotGameLoader
import com.fenririx.play.search.SearchHotGameList
import com.xiaomi.glgm.R

class SearchWidgetProvider : BaseWidgetProvider() {
    override val widgetTag: String
        get() = "widget_search"

    override val pageName: String
        get() = "search_page"

    override val layoutId: Int
        get() = R.layout.Z0

    override val compactLayoutId: Int
        get() = R.layout.Y0

    override val widgetType: AppWidgetUtil.WidgetType
        get() = AppWidgetUtil.WidgetType.SEARCH

    private val viewModel by lazy { createViewModel() }

    private var titleText: String = ""

    private val topGames: MutableList<GameItem> = mutableListOf()
    private val otherGames: MutableList<GameItem> = mutableListOf()

    override suspend fun bindViews(
        appWidgetId: Int,
        views: RemoteViews,
        appWidgetManager: AppWidgetManager
    ): Boolean {
        try {
            views.setTextViewText(R.id.z6, titleText)

            val commonClickIntent = createClickIntent(titleText)
            if (commonClickIntent != null) {
                views.setOnClickPendingIntent(R.id.z6, commonClickIntent)
                views.setOnClickPendingIntent(R.id.p3, commonClickIntent)
                views.setOnClickPendingIntent(R.id.V3, commonClickIntent)
            }

            // getOrNull gives null for any slot that has no game, for example when fewer than two
            // games loaded.
            bindGameView(views, topGames.getOrNull(0), R.id.M2, null, true)
            bindGameView(views, topGames.getOrNull(1), R.id.N2, null, true)

            bindGameView(views, otherGames.getOrNull(0), R.id.T2, null, true)
            bindGameView(views, otherGames.getOrNull(1), R.id.U2, null, true)

            // Both lists are cleared once bound because onHotGamesLoaded only appends. Without
            // this, a later load would add behind stale entries and slots 0 and 1 would keep
            // showing the old games.
            otherGames.clear()
            topGames.clear()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    override fun refreshWidget() {
        // The base refresh runs only in the load callback, so bindViews sees the freshly loaded
        // lists and title.
        viewModel.loadHotGames {
            onHotGamesLoaded(it)
            super<BaseWidgetProvider>.refreshWidget()
        }
    }

    private fun onHotGamesLoaded(it: SearchHotGameList?) {
        if (it != null) {
            it.getPop()?.let { list ->
                topGames.addAll(list.take(2))
            }

            it.getRec()?.let { list ->
                otherGames.addAll(list.take(2))
            }

            // The title is the first top game's title, or empty when that list is absent or empty.
            titleText = topGames.getOrNull(0)?.title ?: ""

        }
    }

    private fun createViewModel(): HotGameLoader {
        return HotGameLoader()
    }

}

package com.fenririx.play.appwidget

import android.appwidget.AppWidgetManager
import android.widget.RemoteViews
import com.fenririx.play.home.GameItem
import com.fenririx.repository.retrofit.error.ResponseThrowable
import com.xiaomi.glgm.R
import app.loader.BaseDataLoader

class RecommendWidgetProvider : BaseWidgetProvider() {

    /**
     * Null until the first successful load. A shorter list is fine, because each slot reads its
     * item with getOrNull.
     */
    private var games: MutableList<GameItem>? = null

    override val widgetType = AppWidgetUtil.WidgetType.RECOMMEND

    private val widgetName = "widget_home_back"

    override val referrer: String
        get() = widgetName

    private val pageName = "home_back"

    override val widgetKey: String
        get() = pageName

    override fun getLayoutId(): Int? {
        return R.layout.widget_recommend
    }

    override fun getSmallLayoutId(): Int? {
        return R.layout.widget_recommend_small
    }

    private val dataLoader by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RecommendDataLoader()
    }

    override suspend fun updateWidgetContent(
        appWidgetId: Int,
        views: RemoteViews,
        appWidgetManager: AppWidgetManager
    ): Boolean {
        return try {
            // A missing index passes null to bindGameItem instead of throwing, for example when
            // only two games came back.
            bindGameItem(views, games?.getOrNull(0), R.id.game_1, R.id.game_name_1)
            bindGameItem(views, games?.getOrNull(1), R.id.game_2, R.id.game_name_2)
            bindGameItem(views, games?.getOrNull(2), R.id.game_3, R.id.game_name_3)
            bindGameItem(views, games?.getOrNull(3), R.id.game_4, R.id.game_name_4)

            // The loaded games are shown once, the next update loads them again
            games?.clear()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    override fun signalReady() {
        // The latch is released whether loading succeeds or fails
        dataLoader.loadRecommendations(
            4, object : BaseDataLoader.DataLoaderCallback {
                override fun onSuccess(appList: MutableList<GameItem>) {
                    // The same list instance is cleared after display, so it is never reused
                    // across updates.
                    games = appList
                    loadCountDown.countDown()
                }

                override fun onError(error: ResponseThrowable) {
                    loadCountDown.countDown()
                }
            }
        )
    }
}

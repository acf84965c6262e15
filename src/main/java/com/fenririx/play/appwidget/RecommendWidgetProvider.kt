/*
 * Fills a recommendation widget with up to four games. onDataLoaded asks RecommendDataLoader for
 * four items and stores them in games, counting loadLatch down on both success and error.
 * fillWidgetContent then reads games to fill four fixed slots. onError leaves games untouched, so
 * a failed load keeps whatever list an earlier success stored.
 */
package com.fenririx.play.appwidget

import android.appwidget.AppWidgetManager
import android.widget.RemoteViews
import com.fenririx.play.home.GameItem
import com.fenririx.repository.retrofit.error.ResponseThrowable
import com.xiaomi.glgm.R
import app.data.DataLoader

class RecommendWidgetProvider : BaseWidgetProvider() {

    private var games: MutableList<GameItem>? = null

    override fun getWidgetType() = AppWidgetUtil.WidgetType.RECOMMEND

    private val widgetName = "widget_home_back"

    override fun getMiref(): String = widgetName

    private val pageName = "home_back"

    override fun getAnalyticsName(): String = pageName

    override fun getDefaultLayoutId(): Int? {
        return R.layout.widget_recommend
    }

    override fun getNarrowLayoutId(): Int? {
        return R.layout.widget_recommend_small
    }

    /**
     * Created once per provider instance on first use; SYNCHRONIZED stops concurrent first calls
     * from building two loaders.
     */
    private val dataLoader by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RecommendDataLoader()
    }

    override suspend fun fillWidgetContent(
        appWidgetId: Int,
        views: RemoteViews,
        manager: AppWidgetManager
    ): Boolean {
        // getOrNull yields null for a null list or a missing index. For example, if two games come
        // back, slots 3 and 4 get null items. Any exception stops the fill, prints its stack trace
        // and returns false.
        return try {
            setGameItemContent(views, games?.getOrNull(0), R.id.game_1, R.id.game_name_1)
            setGameItemContent(views, games?.getOrNull(1), R.id.game_2, R.id.game_name_2)
            setGameItemContent(views, games?.getOrNull(2), R.id.game_3, R.id.game_name_3)
            setGameItemContent(views, games?.getOrNull(3), R.id.game_4, R.id.game_name_4)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    override fun onDataLoaded() {
        // The latch is released whether loading succeeds or fails
        dataLoader.loadRecommendations(
            4, object : DataLoader.LoadCallback<GameItem> {
                override fun onSuccess(appList: List<GameItem>?) {
                    games = appList?.toMutableList()
                    loadLatch.countDown()
                }

                override fun onError(error: ResponseThrowable) {
                    loadLatch.countDown()
                }
            }
        )
    }
}

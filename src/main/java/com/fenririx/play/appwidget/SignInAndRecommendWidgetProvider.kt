/*
 * Fills a widget that combines check-in with recommendations: a check-in button plus nine game
 * slots. onDataLoaded requests nine items from RecommendDataLoader and stores them in games,
 * counting loadLatch down on success and error alike. fillWidgetContent reads that list
 * afterwards. A failed load leaves games as it was, so an earlier successful list stays in use.
 */
package com.fenririx.play.appwidget

import android.appwidget.AppWidgetManager
import android.widget.RemoteViews
import com.fenririx.play.home.GameItem
import com.fenririx.repository.retrofit.error.ResponseThrowable
import com.xiaomi.glgm.R
import app.data.DataLoader

class SignInAndRecommendWidgetProvider : BaseWidgetProvider() {

    /**
     * Written by the load callback and read by fillWidgetContent; null until the first successful
     * load.
     */
    private var games: MutableList<GameItem>? = null

    override fun getWidgetType() = AppWidgetUtil.WidgetType.SIGININ_AND_RECOMMEND

    private val widgetName = "widget_check_in"

    override fun getMiref(): String = widgetName

    private val pageName = "check_in"

    override fun getAnalyticsName(): String = pageName

    override fun getDefaultLayoutId(): Int? {
        return R.layout.widget_sign_in_and_recommend
    }

    override fun getNarrowLayoutId(): Int? {
        return R.layout.widget_sign_in_and_recommend_small
    }

    private val dataLoader by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RecommendDataLoader()
    }

    override suspend fun fillWidgetContent(
        appWidgetId: Int,
        views: RemoteViews,
        manager: AppWidgetManager
    ): Boolean {
        return try {
            // The button's PendingIntent comes from getInteractiveIntent.
            views.setOnClickPendingIntent(
                R.id.btn_check_in,
                getInteractiveIntent()
            )

            // The first slot shows a 90dp image and the other eight use 40dp. No name view ids are
            // passed here, unlike the four-slot widget. Index i maps to slot i+1, so a list of
            // five games leaves slots 6 to 9 with null items.
            setGameItemContent(views, games?.getOrNull(0), R.id.game_1, imageSizeDp = 90f)
            setGameItemContent(views, games?.getOrNull(1), R.id.game_2, imageSizeDp = 40f)
            setGameItemContent(views, games?.getOrNull(2), R.id.game_3, imageSizeDp = 40f)
            setGameItemContent(views, games?.getOrNull(3), R.id.game_4, imageSizeDp = 40f)
            setGameItemContent(views, games?.getOrNull(4), R.id.game_5, imageSizeDp = 40f)
            setGameItemContent(views, games?.getOrNull(5), R.id.game_6, imageSizeDp = 40f)
            setGameItemContent(views, games?.getOrNull(6), R.id.game_7, imageSizeDp = 40f)
            setGameItemContent(views, games?.getOrNull(7), R.id.game_8, imageSizeDp = 40f)
            setGameItemContent(views, games?.getOrNull(8), R.id.game_9, imageSizeDp = 40f)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    override fun onDataLoaded() {
        // The latch is released whether loading succeeds or fails
        dataLoader.loadRecommendations(
            9, object : DataLoader.LoadCallback<GameItem> {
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

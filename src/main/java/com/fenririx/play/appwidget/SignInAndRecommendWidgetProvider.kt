package com.fenririx.play.appwidget

import android.appwidget.AppWidgetManager
import android.widget.RemoteViews
import com.fenririx.play.home.GameItem
import com.fenririx.repository.retrofit.error.ResponseThrowable
import com.xiaomi.glgm.R
import app.loader.BaseDataLoader

class SignInAndRecommendWidgetProvider : BaseWidgetProvider() {

    /**
     * Holds at most the loaded list. Slots beyond its size are bound with null through getOrNull.
     */
    private var games: MutableList<GameItem>? = null

    override val widgetType = AppWidgetUtil.WidgetType.SIGININ_AND_RECOMMEND

    private val widgetName = "widget_check_in"

    override val referrer: String
        get() = widgetName

    private val pageName = "check_in"

    override val widgetKey: String
        get() = pageName

    override fun getLayoutId(): Int? {
        return R.layout.widget_sign_in_and_recommend
    }

    override fun getSmallLayoutId(): Int? {
        return R.layout.widget_sign_in_and_recommend_small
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
            // Set before the game slots, so the check-in click intent is already on the views even
            // if a later bind throws.
            views.setOnClickPendingIntent(
                R.id.btn_check_in,
                interactiveIntent
            )

            // The first slot is bound with prop 90f and the other eight with 40f. Keep this split
            // if slots are added or reordered.
            bindGameItem(views, games?.getOrNull(0), R.id.game_1, prop = 90f)
            bindGameItem(views, games?.getOrNull(1), R.id.game_2, prop = 40f)
            bindGameItem(views, games?.getOrNull(2), R.id.game_3, prop = 40f)
            bindGameItem(views, games?.getOrNull(3), R.id.game_4, prop = 40f)
            bindGameItem(views, games?.getOrNull(4), R.id.game_5, prop = 40f)
            bindGameItem(views, games?.getOrNull(5), R.id.game_6, prop = 40f)
            bindGameItem(views, games?.getOrNull(6), R.id.game_7, prop = 40f)
            bindGameItem(views, games?.getOrNull(7), R.id.game_8, prop = 40f)
            bindGameItem(views, games?.getOrNull(8), R.id.game_9, prop = 40f)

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
            9, object : BaseDataLoader.DataLoaderCallback {
                override fun onSuccess(appList: MutableList<GameItem>) {
                    // updateWidgetContent clears this list after binding it.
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

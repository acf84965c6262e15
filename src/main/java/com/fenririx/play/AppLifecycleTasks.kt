package com.fenririx.play

import com.fenririx.play.appwidget.AppWidgetUtil

/** Work done when the app leaves the foreground (called off the main thread). */
object AppLifecycleTasks {
    /** The history and favourites widget shows the games played and starred while the app was open. */
    fun onBackground() {
        AppWidgetUtil.refreshFavouriteAndHistoryWidget()
    }
}

/*
 * Checks the favourite-and-history widget with the games content provider registered and one
 * history game and one favourite game recorded. The first test places two widgets before consent,
 * grants consent, calls refreshFavouriteAndHistoryWidget and expects each widget to show the
 * history game, the favourite game and an empty third slot. The second sends an update broadcast
 * addressed to the provider's component and checks that the receiver goes async and that the
 * widget text is set by the time its pending result finishes. Consent is cleared after each test.
 */
package com.fenririx.play.appwidget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.gamerecord.GamesDBTracker
import app.privacy.Consent
import com.fenririx.play.home.GameItem
import com.fenririx.play.home.db.GamesDBProvider
import com.xiaomi.glgm.R
import config.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppWidgetUtilTest {
    @After
    fun clearConsent() = Consent.set(null)

    @Test
    fun refreshFillsEveryPlacedWidgetFromTheGamesTable() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        Robolectric.setupContentProvider(GamesDBProvider::class.java, "com.xiaomi.glgm.games")
        GamesDBTracker.updateGameHistory(context, GameItem("Kart Party", docid = "g15"))
        GamesDBTracker.updateGameFavourite(context, GameItem("Word Trip", docid = "g3"))
        // The manager the app keeps for the whole process.
        val manager = shadowOf(AppWidgetUtil.getAppWidgetManager())
        // Placed before consent: the first update draws nothing.
        val ids = manager.createWidgets(FavouriteAndHistoryWidgetProvider::class.java, R.layout.V0, 2)
        Consent.set(true)

        AppWidgetUtil.refreshFavouriteAndHistoryWidget()

        // Each placed widget is checked separately, so a refresh that drew only the first id would
        // fail on the second.
        for (id in ids) {
            // Reads a slot's text from the widget's current view, so each call sees the latest
            // update.
            val text = { slot: Int -> manager.getViewFor(id).findViewById<TextView>(slot)!!.text.toString() }
            StandInServer.await { text(R.id.N6).isNotEmpty() }
            assertEquals("Kart Party", text(R.id.N6))
            assertEquals("Word Trip", text(R.id.v6))
            // A slot with no game is cleared.
            assertEquals("", text(R.id.w6))
        }
    }

    @Test
    fun anUpdateBroadcastHoldsTheReceiverUntilTheWidgetIsDrawn() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        Robolectric.setupContentProvider(GamesDBProvider::class.java, "com.xiaomi.glgm.games")
        GamesDBTracker.updateGameHistory(context, GameItem("Kart Party", docid = "g15"))
        val manager = shadowOf(AppWidgetManager.getInstance(context))
        val ids = manager.createWidgets(FavouriteAndHistoryWidgetProvider::class.java, R.layout.V0, 1)
        Consent.set(true)
        val provider = FavouriteAndHistoryWidgetProvider()
        // Registered at runtime so the broadcast reaches this very instance, whose shadow records
        // the pending result.
        context.registerReceiver(provider, IntentFilter(AppWidgetManager.ACTION_APPWIDGET_UPDATE), Context.RECEIVER_NOT_EXPORTED)

        // As the system sends it: to this provider alone.
        val update = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(ComponentName(context, FavouriteAndHistoryWidgetProvider::class.java))
        context.sendBroadcast(update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids))
        // A non-null original pending result shows that onReceive has run.
        StandInServer.await { shadowOf(provider).originalPendingResult != null }

        // The broadcast stays open until the widget is drawn, so the process is not ended first.
        assertTrue(shadowOf(provider).wentAsync())
        // The future completes once the pending result is finished, which the test treats as the
        // end of drawing.
        val finished = shadowOf(shadowOf(provider).originalPendingResult).future
        StandInServer.await { finished.isDone }
        assertEquals("Kart Party", manager.getViewFor(ids[0]).findViewById<TextView>(R.id.N6)!!.text.toString())
    }
}

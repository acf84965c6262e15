/*
 * Robolectric tests of the favourites detail page. A favourite is stored through GamesDBTracker
 * before FavouriteDetailFragment is added, with page type 1, to a bare FragmentActivity, and the
 * page's RecyclerView is polled until a game name row appears. The first test deletes the entry
 * with a long press and the dialog's positive button, waits for the favourites query to come back
 * empty, and then clicks through to a started activity. The second test detaches and reattaches
 * the fragment and expects the row to be bound again.
 */
package com.fenririx.play.favourite

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.gamerecord.GamesDBTracker
import app.miui.AppContextHolder
import com.fenririx.play.home.GameItem
import com.xiaomi.glgm.R
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class FavouritesTest {
    @get:Rule
    val server = StandInServer()

    @Test
    fun aFavouriteShowsUntilALongPressDeletesItThenPlayOpensARandomGame() {
        // The favourite is written before the fragment exists, so the page's first load can
        // already find it.
        GamesDBTracker.updateGameFavourite(AppContextHolder.getContext(), GameItem("Word Trip", docid = "g3"))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = FavouriteDetailFragment().apply { arguments = bundleOf(FavouriteDetailViewModel.PAGE_TYPE to 1) }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val list = page.requireView().requireViewById<RecyclerView>(R.id.E4)
        // Rows are bound after the fragment is committed, so the name view is polled for rather
        // than read right after commitNow.
        StandInServer.await { list.findViewById<TextView>(R.id.tv_game_name) != null }
        assertEquals("Word Trip", list.findViewById<TextView>(R.id.tv_game_name)!!.text.toString())

        list.getChildAt(0).performLongClick()
        // This dialog exists only because of the long press above; its positive button confirms
        // the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The test waits on stored favourites (offset 0, limit 20) rather than on the view, so the
        // delete has reached storage before the main looper is idled to apply the UI change.
        StandInServer.await { GamesDBTracker.queryFavourites(activity, 0L, 20).isNullOrEmpty() }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, page.requireView().requireViewById<View>(R.id.y0).visibility)

        page.requireView().requireViewById<View>(R.id.H6).performClick()
        // The started intent is checked through the shadow's queue: peek leaves it in place, and
        // nextStartedActivity then takes it.
        StandInServer.await { shadowOf(activity).peekNextStartedActivity() != null }
        assertNotNull(shadowOf(activity).nextStartedActivity)
    }

    /** The page's view goes (the user leaves it) and comes back: its games show again. */
    @Test
    fun aFavouriteShowsAgainWhenThePageComesBack() {
        GamesDBTracker.updateGameFavourite(AppContextHolder.getContext(), GameItem("Word Trip", docid = "g3"))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = FavouriteDetailFragment().apply { arguments = bundleOf(FavouriteDetailViewModel.PAGE_TYPE to 1) }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        StandInServer.await { page.requireView().findViewById<TextView>(R.id.tv_game_name) != null }
        // Detach destroys the fragment's view but keeps the fragment, and attach builds a new
        // view, so the list is looked up again after this.
        activity.supportFragmentManager.beginTransaction().detach(page).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(page).commitNow()
        val list = page.requireView().requireViewById<RecyclerView>(R.id.E4)
        StandInServer.await { list.findViewById<TextView>(R.id.tv_game_name) != null }
        assertEquals("Word Trip", list.findViewById<TextView>(R.id.tv_game_name)?.text?.toString())
    }
}

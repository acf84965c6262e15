/*
 * Stacks three YouTubePlayerView rows in a LinearLayout on a Robolectric activity whose active
 * network reports Wi-Fi, then scrolls the layout. It then tells ScrollListener that scrolling went
 * idle. The shared player from AppModule must then hold the url of the first row wholly on screen.
 * The adapter given to ScrollListener supplies only the players; its positions and holders are
 * empty.
 */
package unnamed

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.util.SparseArray
import android.util.SparseIntArray
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.raltarel.youtube.player.YouTubePlayerView
import com.xiaomi.glgm.base.core.CoreApplication
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class ScrollListenerTest {
    @get:Rule val server = StandInServer()

    @Test
    fun whenScrollingStopsTheFirstRowWhollyOnScreenPlays() {
        // Runs the androidx startup initializers as an app launch would, before the activity is
        // built.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val cm = activity.getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
        val list = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        activity.setContentView(list)
        val players = SparseArray<ListenerInterface>()
        for (row in 0..2) {
            val player = YouTubePlayerView(activity)
            // A width of -1 is MATCH_PARENT; rows span 0-150, 150-300 and 300-450 px, so scrolling
            // by 100 px hides the top 100 px of row 0 and leaves rows 1 and 2 whole.
            list.addView(player, LinearLayout.LayoutParams(-1, 150))
            player.initialize("row$row.mp4", "", false, null, null, null, null, null, null, null, null, null, null)
            players.put(row, player)
        }
        // Row 0 is partly above the top of the screen; rows 1 and 2 are wholly on it.
        list.scrollTo(0, 100)
        // Runs pending main-thread work so layout and scroll have taken effect before
        // ScrollListener looks at the rows.
        shadowOf(Looper.getMainLooper()).idle()
        val adapter = object : VideoStreamCallback {
            override fun getPositions() = SparseIntArray()
            override fun getHolders() = SparseArray<BaseViewHolder>()
            override fun getPlayers() = players
            override fun releasePlayers() {}
            override fun isPlaying() = false
            override fun onResume() {}
        }
        // The RecyclerView passed here is empty; the rows reach ScrollListener only through the
        // adapter's getPlayers.
        ScrollListener(adapter).onScrollStateChanged(RecyclerView(activity), RecyclerView.SCROLL_STATE_IDLE)
        val shared = (activity.application as CoreApplication).getComponentManager().get(AppModule::class.java).getPlayer()
        // Row 1 is the first row wholly on screen, so its url, passed through
        // ExposureHelper.extractUrl, must be the one the shared player holds.
        assertEquals(ExposureHelper.extractUrl("row1.mp4"), shared.videoData.videoUrl)
    }
}

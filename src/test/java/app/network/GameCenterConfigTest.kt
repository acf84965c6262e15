/*
 * Checks that the OkHttp event-listener factory built by GameCenterConfig reports only calls to
 * monitored paths, through the callback given to ApiMonitorManager. GameCenterConfig is
 * initialised first. The monitor then gets a callback that collects every reported bean in arrival
 * order. Only after that is the client built with the factory and sent one monitored path and one
 * other path on the host of the server rule.
 */
package app.network

import androidx.test.core.app.ApplicationProvider
import app.core.ApiMonitorManager
import com.commoncomponent.apimonitor.bean.ApiMonitorDataBean
import config.ServerConfig
import config.StandInServer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GameCenterConfigTest {
    @get:Rule val server = StandInServer()

    @Test
    fun reportsTheCallsOfTheMonitoredPathsOnly() {
        GameCenterConfig.init(ApplicationProvider.getApplicationContext())
        val reports = mutableListOf<ApiMonitorDataBean>()
        // The empty strings and -1 only fill the other init arguments; the callback is what this
        // test reads.
        ApiMonitorManager.getInstance().init(ApplicationProvider.getApplicationContext(), "", "", -1, "", { bean, _ -> reports.add(bean) })
        val client = OkHttpClient.Builder().eventListenerFactory(GameCenterConfig.instance.buildDefaultConfig()!!).build()
        for (path in listOf("/gamecenter/app/config", "/gamecenter/label/list/v4")) {
            // execute() blocks until the response arrives, and close() releases it, so both calls
            // have ended before the assertions run.
            client.newCall(Request.Builder().url(ServerConfig.host.get() + path).build()).execute().close()
        }
        assertEquals(listOf("/gamecenter/app/config"), reports.map { it.fields["path"] })
        assertEquals(true, reports[0].fields["success"])
    }
}

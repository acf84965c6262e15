/*
 * Checks how ApiDataLoader builds a signed request from a base path and a channel that a subclass
 * supplies. Caller parameters override the common ones. Values with spaces and & arrive intact.
 * Fixed common parameters such as server_code and pkg are added. The channel goes out encrypted as
 * client_info, and a 32-hex-digit sign is the last parameter.
 */
package app.data

import android.net.Uri
import com.fenririx.CryptoUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiDataLoaderTest {
    private val loader = object : ApiDataLoader() {
        override fun getBaseUrl() = "/gamecenter/search/result/list"
        override fun getChannel() = "anon-1"
    }

    @Test
    fun requestCarriesCommonAndCallerParamsSignedWithTheChannelEncrypted() {
        val uri = Uri.parse(loader.createRequest(mapOf("r" to "GLOBAL", "title" to "kart a&b")).signedQuery)
        assertEquals("/gamecenter/search/result/list", uri.path)
        // The caller's r wins over the common one; its values arrive intact.
        assertEquals("GLOBAL", uri.getQueryParameter("r"))
        assertEquals("kart a&b", uri.getQueryParameter("title"))
        assertEquals("100", uri.getQueryParameter("server_code"))
        assertEquals("com.xiaomi.glgm", uri.getQueryParameter("pkg"))
        // The channel travels encrypted with the key and the timestamp the request carries.
        val ts = uri.getQueryParameter("timestamp")
        // Decrypting with the timestamp from the request itself means the test needs no fixed
        // clock.
        assertEquals("anon-1", CryptoUtil.decrypt(ts, loader.encryptKey, uri.getQueryParameter("client_info")))
        assertEquals("sign", uri.queryParameterNames.last())
        assertTrue(uri.getQueryParameter("sign")!!.matches(Regex("[0-9a-f]{32}")))
    }
}

/*
 * Turns a continue-play record into an app deep link and opens it through IntentRouter. Only
 * records whose route_type is "h5" and whose url is non-empty get a link; for any other record
 * launch returns false, otherwise whatever IntentRouter.openUrl returns.
 */
package app.continueplay

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.fenririx.play.IntentRouter
import com.fenririx.play.continueplay.ContinuePlayRecord

object ContinuePlayLinks {
    fun resolveDeepLink(record: ContinuePlayRecord): String? {
        return if (record.route_type == "h5") {
            buildDeepLink(record)
        } else {
            null
        }
    }

    fun launch(context: Context, record: ContinuePlayRecord): Boolean {
        val deepLink = resolveDeepLink(record) ?: return false
        return IntentRouter.openUrl(context, deepLink)
    }

    private fun buildDeepLink(record: ContinuePlayRecord): String? {
        if (TextUtils.isEmpty(record.url)) {
            return null
        }
        // Query order is url, then gameId and roomId when non-empty, then open_type=continue_play;
        // Uri.Builder encodes each value.
        val builder = Uri.Builder()
            .scheme("funmax")
            .authority("com.fenririx.play")
            .path("h5game")
            .appendQueryParameter("url", record.url)
        if (!TextUtils.isEmpty(record.gameId)) {
            builder.appendQueryParameter("gameId", record.gameId)
        }
        if (!TextUtils.isEmpty(record.roomId)) {
            builder.appendQueryParameter("roomId", record.roomId)
        }
        builder.appendQueryParameter("open_type", "continue_play")
        return builder.build().toString()
    }
}

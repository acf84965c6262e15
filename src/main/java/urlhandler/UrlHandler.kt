package urlhandler

import android.content.Intent
import android.net.Uri
import android.webkit.WebView

/** Decides a link a web page navigates to; true when it was handled outside the WebView. */
interface UrlHandler {
    fun handleUrl(view: WebView?, url: String?): Boolean
}

/**
 * Web links load in the WebView. Any other scheme (the app's own funmax:// links, market:, mailto:)
 * is opened as a VIEW intent, so links lead back into the app; one that nothing opens is dropped.
 */
class DefaultUrlHandler : UrlHandler {
    override fun handleUrl(view: WebView?, url: String?): Boolean {
        if (view == null || url.isNullOrEmpty()) return false
        val uri = Uri.parse(url)
        if (uri.scheme == "http" || uri.scheme == "https") return false
        try {
            view.context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
        }
        return true
    }
}

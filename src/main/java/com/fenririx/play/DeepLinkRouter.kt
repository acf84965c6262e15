/*
 * Turns an incoming launch Intent into an activity start, trying push payloads first, then
 * `funmax` data URIs and a `schema` extra, then a generic deep link built from the intent's data.
 * handleIntent is the only entry point; every other function is private and returns true once it
 * has claimed the intent. LaunchState.source is shared state: it is reset to "launcher" on each
 * call and then overwritten by whichever branch runs, from a `miref` query parameter or a push id.
 * Implicit deep links are resolved by building an action string from the URI host and path and
 * starting it only if some activity in this package matches.
 */
package com.fenririx.play

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.firebase.NotificationHelper
import com.fenririx.play.game.GameDetailActivity
import com.fenririx.play.helper.PrefHelper
import com.fenririx.play.instant.InstantGameActivity
import java.util.HashMap

/**
 * Routes launch intents carrying `funmax://` deep links and push payloads.
 */
object DeepLinkRouter {

    /**
     * Callers that are not an Activity, such as an Application or Service context, need
     * FLAG_ACTIVITY_NEW_TASK to start an activity; this assigns the flags rather than adding to
     * them.
     */
    private fun addNewTaskFlag(context: Context, intent: Intent) {
        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
    }

    private fun canResolve(context: Context, intent: Intent): Boolean {
        return intent.resolveActivity(context.packageManager) != null
    }

    /**
     * Requires non-empty scheme, host and path, a scheme starting with "funmax", and a host equal
     * to the app's package name.
     */
    private fun isValidFunmaxUri(context: Context, uri: Uri): Boolean{
        if(TextUtils.isEmpty(uri.scheme) || TextUtils.isEmpty(uri.host) || TextUtils.isEmpty(uri.path)){
            return false
        }

        if(uri.scheme?.startsWith("funmax") != true){
            return false
        }

        return TextUtils.equals(context.packageName, uri.host)
    }

    private fun extractPath(context: Context,
                            url: String?,
                            uri: Uri?
    ): String {
        // An empty or null url falls back to the uri argument; if both are null the result is an
        // empty string.
        val targetUri = url?.takeIf { it.isNotEmpty() }?.let { Uri.parse(it) } ?: uri ?: return ""
        // Any URI that passes isValidFunmaxUri yields an empty string here, so only other URIs
        // reach the path splitting below.
        if (isValidFunmaxUri(context, targetUri)) return ""
        val pathStr = targetUri.path ?: return ""
        // Drops everything up to and including the first slash: path "/home" gives index 0 and
        // returns "home", and "a/b" returns "b".
        val index = pathStr.indexOf("/")
        return if (index != -1) pathStr.substring(index + 1) else pathStr
    }

    private fun openDeepLink(context: Context, url: String): Boolean {
        val path = extractPath(context, url, null)
        val uri = Uri.parse(url)
        // The action joins host and extracted path with a dot, e.g. host "x" and path "home" give
        // "x.home"; an empty path leaves a trailing dot.
        val action = "${uri.host}.${path}"
        val intent = Intent(action)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.data = uri
        // Restricting the package keeps resolution to this app's own intent filters, so canResolve
        // only succeeds for activities declared here.
        intent.`package` = context.packageName
        addNewTaskFlag(context, intent)
        if (canResolve(context, intent)) {
            context.startActivity(intent)
            return true
        }
        return false
    }

    private fun handleDataUri(context: Context, intent: Intent): Boolean {
        val uri = intent.data
        if (uri != null && uri.scheme?.startsWith("funmax") == true) {
            // Hosts are tried in order; if a branch returns without starting anything, control
            // falls through to the `schema` extra check below.
            when (uri.host) {
                "h5.detail" -> {
                    LaunchState.source = uri.getQueryParameter("miref") ?: "unknown"
                    if (openWebView(context, uri)) return true
                }
                "display.home" -> {
                    LaunchState.source = uri.getQueryParameter("miref") ?: "unknown"
                    if (openGameDetail(context, uri, "deeplink")) return true
                    // A `url` query parameter wins over gameType=INS, and both win over the widget
                    // tab route.
                    if (openInstantGame(context, uri, "deeplink")) return true
                    if (openWidgetTab(context, uri, LaunchState.source)) return true
                }
            }
        }

        val schema = intent.extras?.getString("schema")
        if (schema != null) {
            LaunchState.source =
                try { Uri.parse(schema).getQueryParameter("miref") ?: "unknown" } catch (e: Exception) { "unknown" }
            val schemaWithType = if (LaunchState.source.contains("shortcut")) {
                "$schema&open_type=shortcuts"
            } else schema
            return openDeepLink(context, schemaWithType)
        }
        return false
    }

    private fun handlePushIntent(context: Context, intent: Intent): Boolean {
        val source = intent.extras?.getString("source")
        // Only these two exact sources and any source containing "lp_" count as push clicks;
        // anything else returns false so data URI handling runs next.
        val pushType = when {
            TextUtils.equals(source, "system_push") -> "system_push"
            TextUtils.equals(source, "data_push") -> "data_push"
            source?.contains("lp_") == true -> {
                PrefHelper.fixPushClickTimestamp = System.currentTimeMillis()
                source
            }
            else -> null
        } ?: return false

        // These push types cancel their own notification by tag and id, and any exception from the
        // cancel is ignored so the click is still routed and reported.
        if (pushType == "lp_fix" || pushType == "lp_fix_tool" || pushType == "lp_new") {
            try {
                intent.extras?.let { extras ->
                    val id = extras.getInt("notification_id")
                    val tag = intent.extras?.getString("notification_tag")
                    NotificationHelper.getInstance().cancelNotification(tag, id)
                }
            } catch (_: Exception) {
            }
        }

        intent.extras?.getString("schema")?.let { schema ->
            openDeepLink(context, "$schema&open_type=push")
        }
        reportPushClick(intent, pushType)
        // The push is treated as handled even when there is no schema or the deep link fails to
        // resolve.
        return true
    }

    private fun reportPushClick(intent: Intent, pushType: String?) {
        // Overwrites the launch source with the push id, or an empty string when the extra is
        // missing.
        LaunchState.source = intent.extras?.getString("push_id").orEmpty()
        val params: MutableMap<String, Any?> = HashMap()
        params["push_id"] = LaunchState.source
        params["event_type"] = "click"
        params["type"] = pushType
        // Bundle.getInt returns 0 for a missing key, so "style" is reported whenever extras exist.
        intent.extras?.getInt("style")?.let {
            params["style"] = it.toString()
        }
        intent.extras?.getString("circle")?.let {
            params["circle"] = it
        }
        FirebaseReportHelper.reportWithParams("push", params)
    }

    private fun openGameDetail(context: Context, uri: Uri, openType: String): Boolean {
        val url = uri.getQueryParameter("url")
        if (url != null) {
            val intent = Intent(context, GameDetailActivity::class.java).apply {
                putExtra("EXTRA_URL", url)
                putExtra("EXTRA_ID", uri.getQueryParameter("gameId"))
                uri.getQueryParameter("roomId")?.takeIf { it.isNotEmpty() }?.let {
                    putExtra("EXTRA_ROOM_ID", it)
                }
                putExtra("EXTRA_LAUNCH_FROM", 3)
                putExtra("open_type", openType)
                uri.getQueryParameter("delay")?.takeIf { it.isNotEmpty() }?.let {
                    // A delay that is not a valid Long is silently skipped and the activity still
                    // starts.
                    try { putExtra("EXTRA_DELAY", it.toLong()) } catch (_: Exception) {}
                }
            }
            addNewTaskFlag(context, intent)
            context.startActivity(intent)
            return true
        }
        return false
    }

    private fun openWebView(context: Context, uri: Uri): Boolean {
        return try {
            val intent = Intent(context, WebViewActivity::class.java).apply {
                data = uri
            }
            addNewTaskFlag(context, intent)
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun openInstantGame(context: Context, uri: Uri, openType: String): Boolean {
        if (TextUtils.equals(uri.getQueryParameter("gameType"), "INS")) {
            val intent = Intent(context, InstantGameActivity::class.java).apply {
                putExtra("gameId", uri.getQueryParameter("gameId"))
                putExtra("open_type", openType)
            }
            addNewTaskFlag(context, intent)
            context.startActivity(intent)
            return true
        }
        return false
    }

    private fun openWidgetTab(context: Context, uri: Uri, source: String): Boolean {
        // Any widget source claims the intent, even when the tab is empty and nothing is opened.
        if (source.contains("widget")) {
            val tab = uri.getQueryParameter("tab")
            if (!TextUtils.isEmpty(tab)) {
                // Rewrites the authority to the app package and the path to "home", keeping the
                // original query, then routes it through openDeepLink.
                val newUri = uri.buildUpon().authority("com.fenririx.play").path("home").build()
                openDeepLink(context, newUri.toString())
            }
            return true
        }
        return false
    }

    fun handleIntent(context: Context, intent: Intent?): Boolean {
        // Reset before the null check so a stale source from a previous launch never survives.
        LaunchState.source = "launcher"
        if (intent == null) return false

        // Push handling goes first because push intents may also carry a `schema` extra that
        // handleDataUri would otherwise consume.
        if (handlePushIntent(context, intent)) return true
        if (handleDataUri(context, intent)) return true

        return intent.data?.let { openDeepLink(context, it.toString()) } ?: false
    }
}

/*
 * Routes an incoming intent to a screen by trying friend invites, push payloads, custom-scheme
 * deep links and then the raw data URI, in that order, and stops at the first handler that returns
 * true. Most paths end in openUrl, which builds an implicit intent restricted to this app's
 * package and starts it only if an activity resolves it. Handlers write the launch source into the
 * shared LaunchState and sometimes into MultiPlayerFragment.pendingComeFrom, so whichever handler
 * writes last sets the value. A true result means the intent was consumed, even when no screen was
 * opened.
 */
package com.fenririx.play

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.core.net.toUri
import com.fenririx.Logger
import com.fenririx.play.firebase.FcmNotificationHelper
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.friend.invite.FriendInviteSource
import com.fenririx.play.friend.invite.PendingFriendInvite
import com.fenririx.play.game.GameDetailActivity
import com.fenririx.play.helper.PrefHelper
import com.fenririx.play.instant.InstantGameActivity
import com.fenririx.play.interactive.MultiPlayerFragment
import app.friend.invite.FriendInviteParser

object IntentRouter {

    fun handleLaunchIntent(
        context: Context,
        intent: Intent?,
        callback: ((PendingFriendInvite) -> Unit)?
    ): Boolean {
        // Set before the null check, so an unhandled intent still leaves the source as "launcher";
        // the handlers below may overwrite it.
        LaunchState.launchSource = "launcher"

        if (intent == null) return false
        // With a null callback an invite returns false and routing continues, but launchSource has
        // already been set to "invite_friend".
        if (handleFriendInvite(intent, callback, FriendInviteSource.APP_LINK)) return true
        // Returns true for any recognised push source even if its schema opens nothing, so the
        // deep-link checks are skipped for pushes.
        if (handlePush(context, intent)) return true
        if (handleDeepLink(context, intent)) return true

        // Last resort: the raw data URI goes straight to openUrl.
        intent.data?.also {
            if (openUrl(context, it.toString())) return true
        }

        return false
    }

    fun handleH5Intent(
        context: Context,
        intent: Intent?,
        callback: ((PendingFriendInvite) -> Unit)? = null
    ): Boolean {
        if (intent == null) return false
        if (handleFriendInvite(intent, callback, FriendInviteSource.H5_ACCEPT)) return true
        // Passing false keeps H5 entries from overwriting launchSource and pendingComeFrom.
        if (handleDeepLink(context, intent, false)) return true
        intent.data?.also {
            if (openUrl(context, it.toString())) return true
        }
        return false
    }

    private fun handleDeepLink(
        context: Context,
        intent: Intent,
        isOpenByLauncher: Boolean = true
    ): Boolean {
        // Any scheme beginning with "funmax" and host h5.detail opens the whole URI in the web
        // view; if that fails, the display.home and schema checks still run.
        intent.data?.takeIf {
            it.scheme?.startsWith("funmax") == true && it.host == "h5.detail"
        }?.also {
            val miref = it.getQueryParameter("miref") ?: "unknown"
            if (isOpenByLauncher) {
                LaunchState.launchSource = miref
                MultiPlayerFragment.pendingComeFrom = miref
            }
            if (openWebView(context, it)) {
                return true
            }
        }

        // Tried in order: game detail (needs a url parameter), instant game (gameType INS), then a
        // tab route; if all three fail, control falls through to the schema extra.
        intent.data?.takeIf {
            it.scheme?.startsWith("funmax") == true && it.host == "display.home"
        }?.also {
            val miref = it.getQueryParameter("miref") ?: "unknown"
            if (isOpenByLauncher) {
                LaunchState.launchSource = miref
                MultiPlayerFragment.pendingComeFrom = miref
            }
            if (openGameDetail(context, it, "deeplink")) return true
            if (openInstantGame(context, it, "deeplink")) return true
            if (routeToPageTab(context, it, miref)) return true
        }

        // The result of openUrl is returned directly here, so no later fallback runs once a schema
        // extra is present.
        intent.extras?.getString("schema")?.also { schema ->
            val miref: String = try {
                schema.toUri().getQueryParameter("miref") ?: "unknown"
            } catch (t: Exception) {
                "unknown"
            }

            if (isOpenByLauncher) {
                LaunchState.launchSource = miref
                MultiPlayerFragment.pendingComeFrom = miref
            }

            var finalSchema = schema
            if (miref.contains("shortcut")) {
                finalSchema += "&open_type=shortcuts"
            }

            return openUrl(context, finalSchema)
        }

        return false
    }

    private fun handlePush(context: Context, intent: Intent): Boolean {
        var type = intent.extras?.getString("source")
        // Only system_push, data_push or a source containing "lp_" is kept; anything else becomes
        // null and the push path returns false.
        when {
            TextUtils.equals(type, "system_push") -> {
                type = "system_push"
            }
            TextUtils.equals(type, "data_push") -> {
                type = "data_push"
            }
            type != null && type.contains("lp_") -> {
                // Records the click time for landing-page pushes only.
                PrefHelper.fixPushClickTimestamp = System.currentTimeMillis()
            }
            else -> {
                type = null
            }
        }

        if (type.isNullOrEmpty()) return false

        MultiPlayerFragment.pendingComeFrom = "fcm_push"

        // Only these three types cancel their notification; a missing notification_id reads as 0,
        // and failures are swallowed so reporting still happens.
        if (type == "lp_new" || type == "lp_fix" || type == "lp_fix_tool") {
            try {
                intent.extras?.let { bundle ->
                    val id = bundle.getInt("notification_id")
                    val tag = intent.extras?.getString("notification_tag")
                    FcmNotificationHelper.getInstance().cancelNotification(tag, id)
                }
            } catch (t: Exception) {
            }
        }

        intent.extras?.getString("schema")?.also {
            // The suffixed schema is tried first; if nothing resolves, the original schema without
            // the suffix is retried as an h5.detail link.
            if (!openUrl(context, it + "&open_type=push")) {
                tryOpenH5Detail(context, it)
            }
        }

        // Reported whether or not anything was opened.
        reportPushClick(intent, type)
        return true
    }

    private fun tryOpenH5Detail(context: Context, url: String): Boolean {
        try {
            val uri = Uri.parse(url)
            if (uri.scheme?.startsWith("funmax") == true && uri.host == "h5.detail") {
                val miref = uri.getQueryParameter("miref") ?: "unknown"
                // reportPushClick runs afterwards and replaces this value with the push id.
                LaunchState.launchSource = miref
                if (openWebView(context, uri)) {
                    return true
                }
            }
        } catch (e: Error) {
        }
        return false
    }

    private fun handleFriendInvite(
        intent: Intent,
        callback: ((PendingFriendInvite) -> Unit)?,
        source: FriendInviteSource
    ): Boolean {
        // The parser returns null for data that is not an invite, which leaves the other handlers
        // to run.
        val invite = FriendInviteParser.fromUri(intent.data, source) ?: return false
        LaunchState.launchSource = "invite_friend"
        if (callback != null) {
            callback.invoke(invite)
            return true
        }
        return false
    }

    private fun reportPushClick(intent: Intent, type: String) {
        // Overrides any earlier launch source with the push id, or the empty string when the extra
        // is absent, and reuses it as the report's push_id.
        LaunchState.launchSource = intent.extras?.getString("push_id") ?: ""
        val params = HashMap<String, String>()
        params["push_id"] = LaunchState.launchSource
        params["event_type"] = "click"
        params["type"] = type

        intent.extras?.also {
            // getInt yields 0 for a missing key, so "0" is sent whenever extras exist without a
            // style.
            params["style"] = it.getInt("style").toString()
        }

        intent.extras?.getString("circle")?.also {
            params["circle"] = it
        }

        intent.extras?.getString("push_open_type")?.also {
            params["open_type"] = it
        }

        try {
            // Parse failures are swallowed so the event is still reported without game_id.
            intent.extras?.getString("schema")?.also {
                it.toUri().getQueryParameter("gameId")?.also {
                    params["game_id"] = it
                }
            }
        } catch (t: Exception) {
        }

        FirebaseReportHelper.reportWithParams("push", params)
    }

    private fun addNewTaskFlag(context: Context, intent: Intent) {
        // Non-activity contexts need a new task to start an activity; the assignment replaces any
        // flags already on the intent.
        if (context !is Activity) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    }

    /** Starts the intent when an activity takes it; false when none does. */
    fun tryStartActivity(context: Context, intent: Intent): Boolean =
        canResolve(context, intent).also { if (it) context.startActivity(intent) }

    private fun canResolve(context: Context, intent: Intent): Boolean {
        return intent.resolveActivity(context.packageManager) != null
    }

    private fun isFunmaxLink(context: Context, uri: Uri): Boolean {
        // True only when the scheme starts with "funmax", the host equals this app's package name
        // and the path is non-empty.
        return !uri.scheme.isNullOrEmpty() && !uri.host.isNullOrEmpty() && !uri.path.isNullOrEmpty()
                && uri.scheme?.startsWith("funmax") == true && TextUtils.equals(context.packageName, uri.host)
    }

    private fun lastPathSegment(context: Context, url: String? = null, uri: Uri? = null): String {
        // A non-empty url wins over uri; with neither, the result is "".
        val target = url?.takeIf {
            it.isNotEmpty()
        }?.toUri() ?: uri ?: return ""

        if (isFunmaxLink(context, target)) {
            return ""
        }

        val path = target.path ?: return ""
        // Removes only up to the first slash, so "/game/detail" gives "game/detail" and not just
        // the final segment.
        val start = path.indexOf("/")
        return if (start != -1) {
            path.substring(start + 1)
        } else {
            path
        }
    }

    fun openUrl(context: Context, url: String): Boolean {
        val last = lastPathSegment(context, url)
        val uri = url.toUri()
        val action = "${uri.host}.$last"

        val intent = Intent(action).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            data = uri
            setPackage(context.packageName)
            addNewTaskFlag(context, this)
        }
        // Checked first, so an action that no activity handles returns false instead of throwing
        // ActivityNotFoundException.
        val canResolve = canResolve(context, intent)

        if (canResolve) {
            context.startActivity(intent)
            return true
        }

        return false
    }

    private fun openGameDetail(context: Context, uri: Uri, openType: String): Boolean {
        // Without a url parameter this returns false, so display.home goes on to the instant-game
        // check.
        val url = uri.getQueryParameter("url")
        if (url != null) {
            val intent = Intent(context, GameDetailActivity::class.java)
            intent.putExtra("EXTRA_URL", url)
            intent.putExtra("EXTRA_ID", uri.getQueryParameter("gameId"))

            val roomId = uri.getQueryParameter("roomId")
            if (!TextUtils.isEmpty(roomId)) {
                intent.putExtra("EXTRA_ROOM_ID", roomId)
            }
            var launchFrom: Int? = null
            try {
                // A missing or non-numeric value gives null, so the extra falls back to 3.
                launchFrom = uri.getQueryParameter("EXTRA_LAUNCH_FROM")?.toInt()
            } catch (ignored: Exception) {
            }

            intent.putExtra(
                "EXTRA_LAUNCH_FROM",
                launchFrom ?: 3
            )
            intent.putExtra("open_type", openType)
            val delay = uri.getQueryParameter("delay")
            if (!TextUtils.isEmpty(delay)) {
                try {
                    // The delay extra is set only when the text parses as a Long.
                    intent.putExtra("EXTRA_DELAY", delay!!.toLong())
                } catch (ignored: Exception) {
                }
            }

            addNewTaskFlag(context, intent)
            context.startActivity(intent)
            return true
        }
        return false
    }

    private fun openWebView(context: Context, uri: Uri): Boolean {
        // Start failures become false, letting handleDeepLink try its next rule.
        return try {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.data = uri
            addNewTaskFlag(context, intent)
            context.startActivity(intent)
            true
        } catch (t: Exception) {
            false
        }
    }

    private fun openInstantGame(context: Context, uri: Uri, openType: String): Boolean {
        // Exact match on "INS"; any other gameType leaves the tab route to decide.
        if (TextUtils.equals(uri.getQueryParameter("gameType"), "INS")) {
            val intent = Intent(context, InstantGameActivity::class.java).apply {
                putExtra("gameId", uri.getQueryParameter("gameId"))
                putExtra("open_type", openType)
                addNewTaskFlag(context, this)
            }

            context.startActivity(intent)
            return true
        }

        return false
    }

    private val validTabs = setOf("home", "interactive", "tools", "me")

    /**
     * openType holds the caller's miref and appears only in the logs.
     */
    private fun routeToPageTab(context: Context, uri: Uri, openType: String): Boolean {
        val tab = uri.getQueryParameter("tab")
        if (tab.isNullOrEmpty()) {
            Logger.d("IntentParse", "routeToPageTab ignored, empty tab, uri = $uri, openType = $openType")
            return false
        }

        if (!validTabs.contains(tab)) {
            Logger.d("IntentParse", "routeToPageTab ignored, invalid tab = $tab, uri = $uri, openType = $openType")
            return false
        }

        val newUri = uri.buildUpon()
            .authority("com.fenririx.play")
            .path("home")
            .build()
        val newUrl = newUri.toString()
        val result = openUrl(context, newUrl)
        Logger.d(
            "IntentParse",
            "routeToPageTab, tab = $tab, miref = ${uri.getQueryParameter("miref")}, " +
                    "url = $uri, newUrl = $newUrl, result = $result"
        )

        return result
    }
}

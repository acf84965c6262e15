package com.fenririx.play

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.navigation.findNavController
import com.fenririx.play.ui.base.BaseActivity
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.ActivityWebviewBinding
import android.view.LayoutInflater

class WebViewActivity : BaseActivity<ActivityWebviewBinding>(R.layout.g) {
    companion object {
        const val TAG = "WebViewActivity"
        const val EXTRA_URL = "EXTRA_URL"
        const val EXTRA_TITLE = "EXTRA_TITLE"
        const val EXTRA_SOURCE = "EXTRA_SOURCE"
        const val EXTRA_GAME_NAME = "EXTRA_GAME_NAME"
        const val EXTRA_ROOM_ID = "EXTRA_ROOM_ID"
        const val EXTRA_LAUNCH_FROM = "EXTRA_LAUNCH_FROM"
        const val EXTRA_FREE_GAME = "EXTRA_FREE_GAME"
        const val EXTRA_UPDATE_TIME = "EXTRA_UPDATE_TIME"
        const val EXTRA_DISABLE_JS = "EXTRA_DISABLE_JS"
        const val EXTRA_DELAY = "EXTRA_DELAY"
        const val EXTRA_HIDE_BACK = "EXTRA_HIDE_BACK"
        const val EXTRA_INVITE_USER = "EXTRA_INVITE_USER"
        const val EXTRA_CDN_ACC = "EXTRA_CDN_ACC"
        const val EXTRA_ID = "EXTRA_ID"
        const val EXTRA_ORI = "EXTRA_ORI"
        const val EXTRA_START_WITH = "EXTRA_START_WITH"
        const val GAME_START_WITH_NORMAL = 0
        const val GAME_START_WITH_DP = 1
        const val GAME_LAUNCH_DEFAULT = 0
        const val GAME_LAUNCH_HISTORY = 1
        const val GAME_LAUNCH_FAV = 2
        const val GAME_LAUNCH_DEEPLINK = 3
        const val GAME_LAUNCH_INVITE = 4

        // Adds the launch source prefix as "miref" unless the url already carries one.
        fun appendMiRef(url: String): String {
            // Takes the part of launchSource before the first underscore, for example "push_home"
            // gives "push"; an empty source or a leading underscore yields an empty prefix and the
            // url comes back unchanged.
            val refPrefix = LaunchState.launchSource.split("_").firstOrNull()?.takeIf {
                it.isNotEmpty()
            } ?: return url
            try {
                val uri = Uri.parse(url)
                val query = uri.queryParameterNames
                // An existing miref parameter is kept as it is, whatever its value, so the tag is
                // never added twice.
                return if (query.contains("miref")) {
                    url
                } else {
                    uri.buildUpon().appendQueryParameter("miref", refPrefix).build().toString()
                }
            } catch (e: Exception) {
                // Any parse or build failure falls back to the original url.
                return url
            }
        }
    }

    /**
     * Copies title and url as possibly-null strings; EXTRA_DISABLE_JS defaults to false when
     * absent; the room id is copied only when present.
     */
    private fun parseIntent(): Bundle {
        val args = Bundle()
        this.intent?.let {
            it.extras?.let { extras ->
                args.putString(EXTRA_TITLE, extras.getString(EXTRA_TITLE))
                args.putString(EXTRA_URL, extras.getString(EXTRA_URL))
                args.putBoolean(EXTRA_DISABLE_JS, extras.getBoolean(EXTRA_DISABLE_JS))
                extras.getString(EXTRA_ROOM_ID)?.let { roomId ->
                    args.putString(EXTRA_ROOM_ID, roomId)
                }
            }
        }

        // Runs after the extras are copied, so a matching deep link overrides them: the title
        // always becomes the string resource, the back button is hidden unless showBack is exactly
        // "1", and url and roomId replace the extras' values only when the query supplies them.
        this.intent?.let {
            it.data?.let {
                if (TextUtils.equals("funmax", it.scheme) && TextUtils.equals(
                        "h5.detail",
                        it.host
                    )
                ) {
                    val showBack = it.getQueryParameter("showBack")
                    args.putBoolean(EXTRA_HIDE_BACK, !TextUtils.equals(showBack, "1"))
                    args.putString(EXTRA_TITLE, getString(R.string.v))
                    it.getQueryParameter("url")?.let { url ->
                        args.putString(EXTRA_URL, url)
                    }
                    it.getQueryParameter("roomId")?.let { roomId ->
                        args.putString(EXTRA_ROOM_ID, roomId)
                    }
                }
            }
        }
        return args
    }

    /**
     * The toolbar margin is kept unless either the boolean extra "immersive" is true or the deep
     * link's immersive query parameter is exactly "true".
     */
    override fun addStatusBarMarginByToolBar(): Boolean {
        return (intent?.getBooleanExtra("immersive", false) != true &&
                intent?.data?.getQueryParameter("immersive") != "true")
    }

    override val bindingInflater: (LayoutInflater) -> ActivityWebviewBinding
        get() = ActivityWebviewBinding::inflate

    override fun onClick(view: View) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A failure to find the nav host or to set the graph closes the activity instead of
        // leaving it empty.
        try {
            findNavController(R.id.x8).setGraph(
                R.navigation.c,
                parseIntent()
            )
        } catch (e: Exception) {
            finish()
        }
    }
}

/*
 * Acts as an entry point for deep links and push taps. Each intent arrives through onCreate or
 * onNewIntent and goes to handleIntent, and the activity finishes right after, so it never shows
 * UI. handleIntent drops unsupported links and records the push flag and page ref in static fields
 * on MainActivity. It resets the clicked notification group's timing when needed, then either
 * launches a detail intent for "launchordetail" or forwards the same intent to MainActivity.
 */
package com.xiaomi.glgm.base.activity

import unnamed.PrefUtils

import android.content.Intent
import android.os.Bundle
import com.xiaomi.glgm.MainActivity
import com.xiaomi.glgm.R
import unnamed.NotificationConfig
import unnamed.DeepLinkParser
import unnamed.EventTracker
import unnamed.RefEventTracker
import unnamed.PackageFilter
import unnamed.ResultCallback

class JoinActivity : AppActivity() {

    /**
     * 活动通知组处理回调
     */
    internal class GroupNotifier(private val groupId: Int) : ResultCallback<NotificationConfig> {
        override fun onResult(task: NotificationConfig?) {
            task?.let {
                // The group looked up is one above the id from the extra: an id of 3 resets group
                // 4. A missing group is skipped.
                val task = it.getGroup(groupId + 1)
                if (task != null) {
                    task.setLastTime(0)
                }
            } ?: return
        }
    }

    /**
     * 拉起对应应用的动作
     */
    fun dispatchAction(action: String?, intent: Intent): Boolean {
        // Returns true for "launchordetail" even when no launch intent is found, so that case
        // never falls back to MainActivity.
        when (action) {
            "launchordetail" -> {
                launchDetail(intent)
                return true
            }
        }
        return false
    }

    fun handleIntent(intent: Intent) {
        if (!DeepLinkParser.isSupported(intent)) return

        MainActivity.homeFlag = intent.getBooleanExtra("fromPush", false)
        handleActiveNotification(intent)

        val action = DeepLinkParser.getPage(intent)

        // This overwrites any existing "page" extra with the parsed page, which may be null.
        intent.putExtra("page", action)
        DeepLinkParser.prepare(intent)

        // Without a pageRef extra the page source is recorded as "third".
        if (intent.hasExtra("pageRef")) {
            MainActivity.currentPage = intent.getStringExtra("pageRef")
        } else  {
            MainActivity.currentPage = "third"
        }

        if (!dispatchAction(action, intent)) {
            // The same intent, with every extra added above, is retargeted to MainActivity.
            intent.setClass(this, MainActivity::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.open_enter, R.anim.hold)
        }
    }

    /**
     * 处理活动通知点击
     */
    fun handleActiveNotification(intent: Intent) {
        // -1 stands for a missing group id and is still passed to the preference check.
        val groupId = intent.getIntExtra("active_notification_group_id", -1)
        val inForceActiveNotification = intent.getStringExtra("ref")
            inForceActiveNotification?.let {
                // The group reset and the click report happen only for an active-notification ref.
                if (inForceActiveNotification.startsWith("active_notification_")){
                    // The notification config is reloaded only when PrefUtils.check accepts this
                    // group id.
                    if (PrefUtils.check("active_notification_group_id", groupId)) {
                        NotificationConfig.load(GroupNotifier(groupId))
                    }
                    //上报消息通知点击事件
                    EventTracker.track("event_active_notification_CLICK","ref",intent.getStringExtra("ref"))
                }
            }
    }

    fun launchDetail(intent: Intent) {
        intent.let {
            val id = DeepLinkParser.getParameter(intent, "id")
            // When no launch intent exists for the id, nothing is tracked or started.
            val detailIntent = PackageFilter.getInstance().getLaunchIntent(id)
            detailIntent?.let {
                RefEventTracker.trackEvent("launchordetail_launch")
                startActivity(detailIntent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
        finish()
    }

    companion object

}

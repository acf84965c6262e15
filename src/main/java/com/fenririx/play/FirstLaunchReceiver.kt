/*
 * Receives a broadcast that names a package. For any package other than this app, it asks the
 * local push manager, on an IO coroutine, to handle that package's first launch, but only after
 * privacy consent has been given.
 */
package com.fenririx.play

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.privacy.PrivacyManager
import com.fenririx.Logger
import com.fenririx.play.local.LocalPushManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import app.miui.AppContextHolder

class FirstLaunchReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        Logger.log("FirstLaunchReceiver", "onReceive, action = ${intent?.action}")
        if (intent == null || intent.action == null) {
            return
        }
        val packageName = intent.getExtras()?.getString("package")
        if (TextUtils.equals(packageName, AppContextHolder.getContext().getPackageName())) {
            return
        }
        // GlobalScope ties this work to no lifecycle, and the consent check runs off the main
        // thread.
        GlobalScope.launch(Dispatchers.IO) {
            if (PrivacyManager.getInstance().isPrivacyAgreed()) {
                LocalPushManager.instance.handleFirstLaunch(packageName)
            }
        }
    }
}

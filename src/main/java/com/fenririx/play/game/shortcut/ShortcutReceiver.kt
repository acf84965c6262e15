/*
 * Handles the "shortcut_succeed" broadcast. It records the game id when the extra is present, then
 * schedules a one-shot task one second later. That task posts a toast on the main thread, then
 * syncs pinned shortcuts and checks the app-ops state. The timer and the pending task live in the
 * companion object, so a broadcast that arrives within the second cancels the pending task and
 * replaces it.
 */
package com.fenririx.play.game.shortcut

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast
import app.miui.AppContextHolder
import com.xiaomi.glgm.R
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.toast.SafeToast

class ShortcutReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == "shortcut_succeed") {
            val gameId = intent.getStringExtra("game_id")
            gameId?.let {
                ShortcutUtils.recordPinnedGame(it)
            }
            checkActionDuration()
        }
    }

    private fun checkActionDuration() {
        // Cancelling the pending task means a burst of broadcasts leads to a single toast and
        // sync, one second after the last one.
        checkTask?.cancel()
        checkTask = object : TimerTask() {
            override fun run() {
                GlobalScope.launch(Dispatchers.Main) {
                    SafeToast.makeText(AppContextHolder.getAppContext(),AppContextHolder.getAppContext().getString(
                        R.string.D1
                    ),Toast.LENGTH_SHORT).show()
                    // The timer is dropped after the toast, so the next broadcast creates a fresh
                    // `Timer`.
                    timer?.cancel()
                    timer = null
                    checkTask = null
                }
                // These calls run on the timer's own thread and do not wait for the main-thread
                // toast coroutine.
                ShortcutUtils.syncPinnedShortcuts()
                ShortcutUtils.checkAppOpsState(0)
            }
        }
        if (timer == null) {
            timer = Timer()
        }
        try {
            timer?.schedule(checkTask, 1 * 1000L)
        } catch (e: Exception) {
            // scheduling failures are ignored
        }
    }

    companion object {
        private var timer: Timer? = null
        private var checkTask: TimerTask? = null

    }
}

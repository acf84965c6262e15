/*
 * Ticks once a second and pushes the remaining whole seconds, rounded up, into BackupAdView, then
 * 0 when it finishes.
 */
package com.fenririx.play.ad.backup

import android.os.CountDownTimer

class SkipCountDownTimer(
    private val view: BackupAdView,
    millisInFuture: Long
) : CountDownTimer(millisInFuture, 1000L) {
    override fun onTick(millisUntilFinished: Long) {
        // Adds one so that partial seconds count up; for example, 4300 ms left gives 4 + 1 = 5.
        val remainSeconds = ((millisUntilFinished / 1000L).toInt() + 1)
        view.updateSkipText(remainSeconds)
    }

    override fun onFinish() {
        view.updateSkipText(0)
    }
}

/*
 * Drives the revoke-consent flow for the settings screen: a restartable 10-second countdown that
 * gates the confirm button, and the revoke request itself. Results go out through LiveData
 * postValue, so timer and revoke callbacks can report from any thread. revokeTaskLiveData uses 1
 * for started, 2 for success and -1 for failure.
 */
package com.fenririx.play.accelerator.setting

import android.app.ActivityManager
import android.content.Context
import android.os.CountDownTimer
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.miui.AppContextHolder
import com.fenririx.play.appwidget.AppWidgetUtil
import com.xiaomi.glgm.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import app.util3.NetworkUtil
import app.privacy.CompletionTracker
import app.privacy.PrivacyManager
import app.toast.SafeToast as ToastUtil

class SettingViewModel : ViewModel() {

    /**
     * At most one countdown is kept; both starting and cancelling drop the previous one.
     */
    private var timerCounter: TimerCounter? = null

    val timerLiveData = MutableLiveData<Long>()
    val revokeTaskLiveData = MutableLiveData<Int>()

    fun cancelTimeCounter() {
        timerCounter?.cancel()
        timerCounter = null
    }

    fun startRevokeTask() {

        // Without internet this only shows a toast and returns, so no state code is posted.
        if (!NetworkUtil.hasInternetCapability(AppContextHolder.context)) {
            ToastUtil.makeText(
                AppContextHolder.context,
                R.string.revoke_with_network_error,
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        PrivacyManager.getInstance().revokePrivacy(object : CompletionTracker() {
            override fun onStart() {
                revokeTaskLiveData.postValue(1)
            }

            override fun onFinished(success: Boolean) {
                if (success) {
                    // On success, system privacy is switched off for this package before the
                    // success code is posted.
                    PrivacyManager.getInstance().setSystemPrivacyEnabled(
                        AppContextHolder.context,
                        AppContextHolder.context.packageName,
                        false
                    )
                    revokeTaskLiveData.postValue(2)

                    // One second after the success code, widgets are disabled and the app's user
                    // data is cleared on an IO thread.
                    viewModelScope.launch(Dispatchers.IO) {
                        delay(1000)

                        AppWidgetUtil.setWidgetsEnabled(false)
                        // 清掉数据
                        (AppContextHolder.context.getSystemService(Context.ACTIVITY_SERVICE)
                                as ActivityManager)
                            .clearApplicationUserData()
                    }
                } else {
                    revokeTaskLiveData.postValue(-1)
                }
            }
        })
    }

    fun startTimeCounter() {
        timerCounter?.cancel()
        timerCounter = TimerCounter()
        timerCounter?.start()
    }

    private inner class TimerCounter : CountDownTimer(
        10000L,
        1000L
    ) {
        /**
         * Posts the remaining milliseconds about once per second across the 10000 ms window.
         */
        override fun onTick(millisUntilFinished: Long) {
            timerLiveData.postValue(millisUntilFinished)
        }

        override fun onFinish() {
            // 0 is the value the screen treats as the countdown being finished.
            timerLiveData.postValue(0L)
        }
    }
}

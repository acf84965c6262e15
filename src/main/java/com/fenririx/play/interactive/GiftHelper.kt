/*
 * Provides two static helpers for gift flows. The first opens a navigation destination with
 * gem-consume and source arguments, but only when the user has not signed in today and touch
 * exploration is off. The second gates an action on a coin threshold. It reports true when no
 * threshold is given or lite mode is on. Otherwise it compares the current coins and, on a
 * shortfall, shows a short toast and then reports false. The callback runs exactly once per call.
 */
package com.fenririx.play.interactive

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.fenririx.play.binding.navigateToWithArgs
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.profile.UserInfo
import com.xiaomi.glgm.R
import app.toast.SafeToast

object GiftHelper {
    @JvmStatic
    fun showGemConsumePopup(userInfo: UserInfo, fragment: Fragment) {
        if (userInfo.todaySigned == 0 && !DeviceInfo.isTouchExplorationEnabled()) {
            navigateToWithArgs(fragment, R.id.n, Bundle().apply {
                putBoolean("gemConsume", true)
                putString("eventFrom", "stargame_pupup")
                putString("signinFrom", "stargame_pupup_signin")
            })
        }
    }

    @JvmStatic
    fun checkCoinCondition(
        context: Context,
        inCoinCondition: Long?,
        currCoin: Long,
        resultCallback: (Boolean) -> Unit
    ) {
        if (inCoinCondition == null || com.fenririx.play.firebase.RemoteConfig.isLiteMode()) resultCallback.invoke(true)
        else notifyCoinCheck(context, inCoinCondition, currCoin, resultCallback)
    }

    private fun notifyCoinCheck(
        context: Context,
        inCoinCondition: Long,
        currCoin: Long,
        callback: (Boolean) -> Unit
    ) {
        // Equality passes, so currCoin 100 against a condition of 100 reports true.
        if (currCoin >= inCoinCondition) callback.invoke(true)
        else SafeToast.makeText(
            context,
            R.string.y0,
            Toast.LENGTH_SHORT
        ).show().also { callback.invoke(false) }
    }
}

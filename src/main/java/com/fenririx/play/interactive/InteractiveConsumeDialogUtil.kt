/*
 * Decides whether a game needing a fee may start, based on the user's coins.
 * showConsumeDialogIfNeeded has three paths. It either skips the check, checks the balance at
 * once, or defers the check behind ConsumeConfirmDialog. Each direct path reports through
 * resultCallback. openGemConsumeDialog separately sends a user with no gems to the gem screen.
 */
package com.fenririx.play.interactive

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.fenririx.play.binding.FragmentNavigator
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.helper.PrefHelper
import com.fenririx.play.profile.UserInfo
import com.xiaomi.glgm.R
import toast.AppToast

fun checkCoinBalance(context: Context, gameFee: Long, userCoins: Long, resultCallback: (Boolean) -> Unit)  {
    checkCoinBalanceWithToast(context, gameFee, userCoins, resultCallback)
}

private fun checkCoinBalanceWithToast(
    context: Context,
    gameFee: Long,
    userCoins: Long,
    resultCallback: (Boolean) -> Unit
) {
    // An equal balance passes. A fee of 50 with 50 coins gives true, while 49 coins shows the
    // not-enough toast and gives false.
    val result = if (userCoins >= gameFee) {
        true
    } else {
        AppToast.makeText(context, R.string.coin_not_enough, Toast.LENGTH_SHORT).show()
        false
    }
    resultCallback(result)
}

fun openGemConsumeDialog(userInfo: UserInfo, fragment: Fragment) {
    // Navigation happens only when the gem count is exactly zero. Any other count does nothing.
    if (userInfo.gemCount == 0) {
        FragmentNavigator.navigate(
            fragment,
            R.id.gem_fragment,
            Bundle().apply {
                putBoolean("gemConsume", true)
                putString("eventFrom", "stargame_pupup")
                putString("signinFrom", "stargame_pupup_signin")
            }
        )
    }
}

fun showConsumeDialogIfNeeded(
    context: Context,
    gameFee: Long?,
    userCoins: Long,
    resultCallback: (Boolean) -> Unit
) {
    // A null fee or lite mode means no charge, so the callback gets true without any balance
    // check.
    if (gameFee != null && !RemoteConfig.isLiteMode()) {
        if (!PrefHelper.isInteractiveConsumeDialogEnabled()) {
            checkCoinBalanceWithToast(context, gameFee, userCoins, resultCallback)
            return
        }
        // The fee is narrowed to Int for the dialog. resultCallback is not called here directly,
        // only if ConsumeConfirmDialog invokes this lambda.
        ConsumeConfirmDialog(context, gameFee.toInt()) {
            checkCoinBalance(context, gameFee, userCoins, resultCallback)
        }.show()
    } else {
        resultCallback(true)
    }
}

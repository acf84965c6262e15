/*
 * Closed set of sign-in effects, each subclass carrying its own payload; NoMissedDay, PlayOneGame
 * and NavigateTaskCenter carry none, so a when over SigninEffect can cover every case.
 */
package com.fenririx.play.interactive.signin

sealed class SigninEffect {
    data class SigninSuccess(val result: SigninCheckInResult) : SigninEffect()
    data class SigninFailed(val message: String?) : SigninEffect()
    data class RepairSuccess(val result: SigninRepairResult) : SigninEffect()
    data object NoMissedDay : SigninEffect()
    data class ShowRepairPopup(val popupType: SigninRepairPopupType, val status: SigninStatus) : SigninEffect()
    data object PlayOneGame : SigninEffect()
    data object NavigateTaskCenter : SigninEffect()
    data class CycleComplete(val loggedIn: Boolean, val rewardAmount: Int) : SigninEffect()
}

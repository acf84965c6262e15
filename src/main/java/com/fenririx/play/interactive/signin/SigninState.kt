/*
 * Lists the states of the sign-in UI as a sealed hierarchy, so a when over SigninState must handle
 * each case. The panel states carry the SigninStatus they show. The popup states carry only the
 * numbers the popup displays.
 */
package com.fenririx.play.interactive.signin

sealed class SigninState {
    /**
     * Carries no data, so a single shared instance serves every use.
     */
    data object Loading : SigninState()

    data class Collapsed(
        val status: SigninStatus,
    ) : SigninState()

    /**
     * actionLoading is kept beside the status, so a pending action can be flagged while the same
     * status stays shown.
     */
    data class Expanded(
        val status: SigninStatus,
        val actionLoading: Boolean,
    ) : SigninState()

    /**
     * previous is nullable, so an Error can exist even when no status was ever loaded.
     */
    data class Error(
        val previous: SigninStatus?,
    ) : SigninState()

    // The popups of SigninDialog, one per state below.
    data class SigninSuccess(
        val signDay: Int,
        val rewardAmount: Int
    ) : SigninState()

    data class RepairConfirm(
        val type: SigninRepairPopupType,
        val repairDay: Int,
        val rewardAmount: Int,
        val price: Int
    ) : SigninState()

    data object InsufficientDiamond : SigninState()

    data class RepairSuccess(
        val repairDay: Int,
        val rewardAmount: Int,
        val streakDays: Int
    ) : SigninState()

    data class CycleComplete(
        val loggedIn: Boolean,
        val rewardAmount: Int
    ) : SigninState()
}

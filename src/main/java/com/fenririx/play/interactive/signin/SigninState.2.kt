package com.fenririx.play.interactive.signin

/**
 * Each subclass maps to exactly one popup in SigninDialog.buildConfig. Keeping the class sealed
 * lets that mapping stay exhaustive.
 */
sealed class SigninState {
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

    /**
     * Carries no data, so one shared instance serves every use.
     */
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

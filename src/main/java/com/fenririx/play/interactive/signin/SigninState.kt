package com.fenririx.play.interactive.signin

sealed class SigninState {
    data object Loading : SigninState()

    data class Collapsed(
        val status: SigninStatus,
    ) : SigninState()

    data class Expanded(
        val status: SigninStatus,
        val actionLoading: Boolean,
    ) : SigninState()

    /**
     * Holds the last known status, or null when none was loaded.
     */
    data class Error(
        val previous: SigninStatus?,
    ) : SigninState()
}

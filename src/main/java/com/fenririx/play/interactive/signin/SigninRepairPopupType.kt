package com.fenririx.play.interactive.signin

/** How a missed day can be repaired: with a sign card, by buying one with diamonds, or not (too few diamonds). */
enum class SigninRepairPopupType {
    CARD,
    BUY_WITH_DIAMOND,
    INSUFFICIENT_DIAMOND
}

/*
 * Builds analytics events for the sign-in panel and its repair popups and sends them through
 * FirebaseReportHelper. Each public method fills in fixed event-type and type strings. Panel
 * events then go through reportSigninEvent under "multiplayer_signin", and popup events go through
 * reportPopupEvent under "game_task_popup". Both of those end in reportEvent. The object keeps no
 * state, so calls can come in any order.
 */
package com.fenririx.play.interactive.signin

import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.repository.retrofit.error.ResponseThrowable

internal object SigninEventReporter {

    fun reportExpand() {
        reportSigninEvent(
            eventType = EVENT_TYPE_EXPAND,
            type = "sigin_expand",
        )
    }

    fun reportClose() {
        reportSigninEvent(
            eventType = EVENT_TYPE_CLOSE,
            type = "sigin_close",
        )
    }

    /**
     * The type reflects today's state: a signed status gives "sigin_close" and an unsigned one
     * gives "sigin_expand". These are the same strings reportClose and reportExpand send.
     */
    fun reportShow(status: SigninStatus) {
        reportSigninEvent(
            eventType = EVENT_TYPE_SHOW,
            type = if (status.isTodaySigned) "sigin_close" else "sigin_expand",
        )
    }

    /**
     * The value is the number picked by formatStatusValue. For example, streakDays 0 and
     * currentDay 3 send "3".
     */
    fun reportButtonClick(status: SigninStatus) {
        reportSigninEvent(
            eventType = EVENT_TYPE_CLICK,
            type = "button_resigin",
            value = formatStatusValue(status),
        )
    }

    /**
     * errorCode is used only on failure. There a null code becomes an empty string, so the
     * "errorcode" key is still present. On success the code is null and the key is left out.
     */
    fun reportSigninResult(
        status: SigninStatus,
        success: Boolean,
        errorCode: String? = null,
    ) {
        reportSigninEvent(
            eventType = EVENT_TYPE_CLICK,
            type = "button_sigin",
            value = formatStatusValue(status),
            result = if (success) "success" else "fail",
            errorCode = if (success) null else errorCode.orEmpty(),
        )
    }

    fun reportPopupShow(popType: String) {
        reportPopupEvent(
            eventType = EVENT_TYPE_SHOW,
            popType = popType,
        )
    }

    fun reportConfirmClick(popType: String) {
        reportPopupEvent(
            eventType = EVENT_TYPE_CONFIRM_CLICK,
            popType = popType,
        )
    }

    fun reportCancelClick(popType: String) {
        reportPopupEvent(
            eventType = EVENT_TYPE_CANCEL_CLICK,
            popType = popType,
        )
    }

    /**
     * The when is exhaustive, so adding a SigninRepairPopupType value forces a pop_type string
     * here.
     */
    fun repairTypeKey(type: SigninRepairPopupType): String =
        when (type) {
            SigninRepairPopupType.CARD -> "use_resignin_card"
            SigninRepairPopupType.BUY_WITH_DIAMOND -> "buy_resignin_card"
            SigninRepairPopupType.INSUFFICIENT_DIAMOND -> "resignin_to_task"
        }

    /**
     * Returns the first usable error description. A nonzero HTTP code comes first, then the
     * error's name, then a non-blank message, else "unknown". For example, httpCode 0 with an
     * error set yields the error name.
     */
    fun errorCode(message: String?, throwable: ResponseThrowable?): String =
        throwable?.httpCode?.takeIf { it != 0 }?.toString()
            ?: throwable?.error?.name
            ?: message?.takeIf { it.isNotBlank() }
            ?: "unknown"

    // First positive value among streak, current day and signed-day count, else the cycle day.
    private fun formatStatusValue(status: SigninStatus): String =
        (status.streakDays.takeIf { it > 0 }
            ?: status.currentDay.takeIf { it > 0 }
            ?: status.signedDays.orEmpty().takeIf { it.isNotEmpty() }?.size
            ?: status.cycleDay).toString()

    private fun reportSigninEvent(
        eventType: String,
        type: String,
        value: String? = null,
        result: String? = null,
        errorCode: String? = null,
    ) {
        // "event_type" and "type" are always present. "value", "result" and "errorcode" are added
        // only when non-null.
        reportEvent(
            eventName = EVENT_MULTIPLAYER_SIGNIN,
            params = mutableMapOf(
                "event_type" to eventType,
                "type" to type,
            ).apply {
                value?.let { put("value", it) }
                result?.let { put("result", it) }
                errorCode?.let { put("errorcode", it) }
            },
        )
    }

    private fun reportPopupEvent(
        eventType: String,
        popType: String,
    ) {
        // Popup events always carry event_from "multi_player" along with the caller's pop_type.
        reportEvent(
            eventName = EVENT_GAME_TASK_POPUP,
            params = mutableMapOf(
                "event_type" to eventType,
                "event_from" to "multi_player",
                "pop_type" to popType,
            ),
        )
    }

    private fun reportEvent(
        eventName: String,
        params: Map<String, String?>,
    ) {
        // This is the single exit point for both event families.
        FirebaseReportHelper.reportWithParams(eventName, params)
    }

    /**
     * Event names; the EVENT_TYPE_ values below fill the "event_type" parameter.
     */
    private const val EVENT_MULTIPLAYER_SIGNIN = "multiplayer_signin"
    private const val EVENT_GAME_TASK_POPUP = "game_task_popup"
    private const val EVENT_TYPE_EXPAND = "expand"
    private const val EVENT_TYPE_CLOSE = "close"
    private const val EVENT_TYPE_SHOW = "show"
    private const val EVENT_TYPE_CLICK = "click"
    private const val EVENT_TYPE_CONFIRM_CLICK = "confirm_click"
    private const val EVENT_TYPE_CANCEL_CLICK = "cancel_click"
}

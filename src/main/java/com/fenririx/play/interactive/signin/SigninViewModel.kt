/*
 * Drives the sign-in card by combining three lazily built requests for status, check-in and
 * repair. The latest status is kept in currentStatus, UI state goes to uiStateLiveData, and
 * one-shot effects go to eventLiveData. Every successful status passes through renderStatus, which
 * picks Collapsed when today is signed and Expanded otherwise, and may report a card impression.
 * requestRunning blocks a new action while a check-in or repair is in flight. All subscriptions go
 * into one CompositeDisposable that onCleared disposes.
 */
package com.fenririx.play.interactive.signin

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fenririx.Logger
import com.fenririx.play.LaunchState
import com.fenririx.repository.livedata.UnPeekLiveData
import com.fenririx.repository.retrofit.error.ResponseThrowable
import io.reactivex.disposables.CompositeDisposable

class SigninViewModel : ViewModel() {

    companion object {
        private const val TAG = "SigninWalkthrough"
    }

    private val signinStatusLoader by lazy { SigninStatusRequest() }
    private val signinCheckInRequest by lazy { SigninCheckInRequest() }
    private val signinRepairRequest by lazy { SigninRepairRequest() }
    private val disposables = CompositeDisposable()

    /**
     * Starts as Loading so the UI has a state before the first refreshStatus completes.
     */
    val uiStateLiveData = MutableLiveData<SigninState>(SigninState.Loading)
    val eventLiveData = UnPeekLiveData<SigninEffect>()

    /**
     * Stays null until the first successful render; every user action is ignored while it is null.
     */
    private var currentStatus: SigninStatus? = null
    /**
     * Set before a check-in or repair starts and cleared first thing in its callback, whatever the
     * outcome.
     */
    private var requestRunning: Boolean = false
    private var cardImpressionVisible: Boolean = false
    /**
     * Keys of impressions already reported, so each card variant is reported at most once for this
     * ViewModel's lifetime.
     */
    private val reportedCardShows = mutableSetOf<String>()

    // Sum of the cycle's rewards; falls back to the check-in reward when that sum is not positive.
    private fun cycleRewardAmount(result: SigninCheckInResult): Int {
        // For example, rewards of 5, 10 and 15 give 30. An empty or null list sums to 0, so takeIf
        // yields null.
        val ruleReward = result.status?.rewards.orEmpty().sumOf { it.amount }.takeIf { it > 0 }
        return ruleReward ?: result.rewardAmount
    }

    /**
     * abandonRepair is true when the user skips the repair and signs only today. In that case
     * result reporting is suppressed, and a failure triggers a status refresh. This method does
     * not check requestRunning itself.
     */
    private fun performCheckIn(abandonRepair: Boolean) {
        val status = currentStatus ?: run {
            Logger.i(TAG, "checkIn ignored reason=no_status abandonRepair=$abandonRepair")
            return
        }
        Logger.i(TAG, "checkIn start abandonRepair=$abandonRepair ${status.walkthroughSummary()}")
        setActionLoading(true)
        requestRunning = true
        // The callback clears the flag and the loading state before branching, so both outcomes
        // leave the card idle.
        val disposable = signinCheckInRequest.checkIn { result, error ->
            requestRunning = false
            setActionLoading(false)
            // The `== true` comparison also sends a null result down the failure path.
            if (result?.isSuccess == true) {
                Logger.i(TAG, "checkIn success ${result.walkthroughSummary()}")
                if (!abandonRepair) {
                    // Reports against the status captured before the request, not the returned
                    // one.
                    SigninEventReporter.reportSigninResult(status, true)
                }
                val nextStatus = result.status
                // Renders the status the server returned; without one it refetches quietly, with
                // no Loading screen.
                if (nextStatus != null) {
                    renderStatus(nextStatus)
                } else {
                    refreshStatus(false)
                }
                // setValue throws off the main thread, so this branch depends on the callback
                // being delivered there.
                eventLiveData.setValue(SigninEffect.SigninSuccess(result))
                if (result.isCycleCompleted) {
                    // Whether the user is logged in is taken from LaunchState.index equal to 1.
                    val loggedIn = LaunchState.index == 1
                    val cycleReward = cycleRewardAmount(result)
                    Logger.i(TAG, "checkIn cycleComplete loggedIn=$loggedIn rewardAmount=${result.rewardAmount} cycleRewardAmount=$cycleReward")
                    eventLiveData.setValue(SigninEffect.CycleComplete(loggedIn, cycleReward))
                }
                return@checkIn
            }

            // Reached when the result is null or reports failure; error may also be null.
            Logger.e(TAG, "checkIn failed abandonRepair=$abandonRepair result=${result.walkthroughSummary()} error=${error.walkthroughMessage()}")
            if (!abandonRepair) {
                val reporter = SigninEventReporter
                // The error code is derived from the server message and the throwable together.
                reporter.reportSigninResult(status, false, reporter.errorCode(result?.message, error))
            }
            eventLiveData.postValue(SigninEffect.SigninFailed(result.userMessageOrNull()))
            // After a failed abandon-and-sign, the card is refetched so it matches the server.
            if (abandonRepair) {
                refreshStatus(false)
            }
        }
        disposables.add(disposable)
    }

    /**
     * source only labels log lines. Unlike check-in, repair sends no result report and does not
     * refresh on failure.
     */
    private fun performRepair(source: String) {
        if (requestRunning) {
            Logger.i(TAG, "repair ignored reason=request_running source=$source")
            return
        }
        Logger.i(TAG, "repair start source=$source ${currentStatus.walkthroughSummary()}")
        setActionLoading(true)
        requestRunning = true
        val disposable = signinRepairRequest.requestRepair { result, error ->
            requestRunning = false
            setActionLoading(false)
            if (result?.isSuccess == true) {
                Logger.i(TAG, "repair success source=$source ${result.walkthroughSummary()}")
                val nextStatus = result.status
                if (nextStatus != null) {
                    renderStatus(nextStatus)
                } else {
                    refreshStatus(false)
                }
                eventLiveData.postValue(SigninEffect.RepairSuccess(result))
                return@requestRepair
            }
            Logger.e(TAG, "repair failed source=$source result=${result.walkthroughSummary()} error=${error.walkthroughMessage()}")
            eventLiveData.postValue(SigninEffect.SigninFailed(result.userMessageOrNull()))
        }
        disposables.add(disposable)
    }

    /**
     * Loading is shown only when no status exists yet, so later refreshes keep the rendered card
     * on screen. callback runs only on success.
     */
    fun refreshStatus(showLoadingWhenEmpty: Boolean = true, callback: ((SigninStatus) -> Unit)? = null) {
        Logger.i(TAG, "refreshStatus start showLoadingWhenEmpty=$showLoadingWhenEmpty hasCurrent=${currentStatus != null}")
        if (showLoadingWhenEmpty && currentStatus == null) {
            uiStateLiveData.setValue(SigninState.Loading)
        }
        val disposable = signinStatusLoader.loadStatus { status, error ->
            if (status != null) {
                Logger.i(TAG, "refreshStatus success ${status.walkthroughSummary()}")
                renderStatus(status)
                callback?.invoke(status)
                return@loadStatus
            }
            Logger.e(TAG, "refreshStatus failed error=${error.walkthroughMessage()}")
            // Error carries the last known status, which may be null, so the UI can keep showing
            // it.
            uiStateLiveData.setValue(SigninState.Error(currentStatus))
        }
        disposables.add(disposable)
    }

    /**
     * Only a card already signed today can collapse. currentStatus is left unchanged.
     */
    fun collapseExpandedSignedCard() {
        val current = currentStatus ?: run {
            Logger.i(TAG, "collapseExpandedSignedCard ignored reason=no_status")
            return
        }
        if (!current.isTodaySigned) {
            Logger.i(TAG, "collapseExpandedSignedCard ignored reason=not_signed ${current.walkthroughSummary()}")
            return
        }
        Logger.i(TAG, "collapseExpandedSignedCard ${current.walkthroughSummary()}")
        SigninEventReporter.reportClose()
        uiStateLiveData.setValue(SigninState.Collapsed(current))
    }

    /**
     * Also requires today to be signed, because only then is the card shown collapsed by
     * renderStatus.
     */
    fun expandCollapsedCard() {
        val current = currentStatus ?: run {
            Logger.i(TAG, "expandCollapsedCard ignored reason=no_status")
            return
        }
        if (!current.isTodaySigned) {
            Logger.i(TAG, "expandCollapsedCard ignored reason=not_collapsed ${current.walkthroughSummary()}")
            return
        }
        Logger.i(TAG, "expandCollapsedCard ${current.walkthroughSummary()}")
        SigninEventReporter.reportExpand()
        uiStateLiveData.setValue(SigninState.Expanded(current, actionLoading = false))
    }

    fun handleSignCardInventoryChanged() {
        Logger.i(TAG, "signCardInventoryChanged refreshStatusOnly")
        // A sign-card count change refreshes without showing Loading.
        refreshStatus(showLoadingWhenEmpty = false)
    }

    fun goTaskCenter() {
        Logger.i(TAG, "goTaskCenter event")
        eventLiveData.postValue(SigninEffect.NavigateTaskCenter)
    }

    fun playOneGame() {
        Logger.i(TAG, "playOneGame event")
        eventLiveData.postValue(SigninEffect.PlayOneGame)
    }

    fun abandonRepair() {
        // The day is used only for logging. It is the first missed day if any, else cycleDay, else
        // 1. With missedDays [2, 4] it is 2.
        val day = currentStatus?.missedDays?.firstOrNull() ?: currentStatus?.cycleDay ?: 1
        Logger.i(TAG, "abandonRepair day=$day ${currentStatus.walkthroughSummary()}")
        performCheckIn(abandonRepair = true)
    }

    fun confirmRepair(popupType: SigninRepairPopupType) {
        Logger.i(TAG, "confirmRepair popupType=$popupType")
        // CARD and BUY_WITH_DIAMOND run the same repair request and differ only in the logged
        // source.
        when (popupType) {
            SigninRepairPopupType.CARD -> performRepair("card")
            SigninRepairPopupType.BUY_WITH_DIAMOND -> performRepair("diamond")
            SigninRepairPopupType.INSUFFICIENT_DIAMOND -> {
                Logger.i(TAG, "confirmRepair navigateTaskCenter reason=insufficient_diamond")
                eventLiveData.postValue(SigninEffect.NavigateTaskCenter)
            }
        }
    }

    /**
     * Checks run in order: no status, request running, already signed, missed but already repaired
     * today. Then it either opens the repair popup or checks in.
     */
    fun onPrimaryAction() {
        val status = currentStatus ?: run {
            Logger.i(TAG, "primaryAction ignored reason=no_status")
            return
        }
        Logger.i(TAG, "primaryAction click requestRunning=$requestRunning ${status.walkthroughSummary()}")
        if (requestRunning) {
            Logger.i(TAG, "primaryAction ignored reason=request_running")
            return
        }
        if (status.isTodaySigned) {
            Logger.i(TAG, "primaryAction ignored reason=today_signed")
            return
        }
        if (status.hasMissed && status.isTodayRepaired) {
            Logger.i(TAG, "primaryAction ignored reason=missed_today_repaired")
            return
        }
        if (status.hasMissed) {
            // A sign card wins over coins. With 0 cards, 100 coins and price 80 the popup is
            // BUY_WITH_DIAMOND; with 50 coins it is INSUFFICIENT_DIAMOND.
            val popupType = when {
                status.signCardCount > 0 -> SigninRepairPopupType.CARD
                status.coins >= status.signCardPrice -> SigninRepairPopupType.BUY_WITH_DIAMOND
                else -> SigninRepairPopupType.INSUFFICIENT_DIAMOND
            }
            Logger.i(TAG, "primaryAction showRepairPopup popupType=$popupType ${status.walkthroughSummary()}")
            SigninEventReporter.reportButtonClick(status)
            eventLiveData.postValue(SigninEffect.ShowRepairPopup(popupType, status))
            return
        }
        Logger.i(TAG, "primaryAction startCheckIn")
        performCheckIn(abandonRepair = false)
    }

    /**
     * This is the only place currentStatus is assigned, so every action works on the last rendered
     * status.
     */
    private fun renderStatus(status: SigninStatus, actionLoading: Boolean = false) {
        currentStatus = status
        uiStateLiveData.setValue(if (status.isTodaySigned) SigninState.Collapsed(status) else SigninState.Expanded(status, actionLoading))
        Logger.i(TAG, "renderStatus uiState=${if (status.isTodaySigned) "collapsed" else "expanded"} actionLoading=$actionLoading ${status.walkthroughSummary()}")
        // Impressions are reported only while the card is marked visible.
        if (cardImpressionVisible) {
            reportCardShowIfNeeded(status)
        }
    }

    fun setCardImpressionVisible(visible: Boolean) {
        cardImpressionVisible = visible
        Logger.i(TAG, "setCardImpressionVisible visible=$visible ${currentStatus.walkthroughSummary()}")
        // Becoming visible reports the current status, if any, subject to the same dedup.
        if (visible) {
            currentStatus?.let(::reportCardShowIfNeeded)
        }
    }

    private fun reportCardShowIfNeeded(status: SigninStatus) {
        val stateName = if (status.isTodaySigned) "collapsed" else "expanded"
        // For example, an unsigned, unrepaired card on cycle day 3 gives "expanded-3-false-false".
        val key = "$stateName-${status.cycleDay}-${status.isTodaySigned}-${status.isTodayRepaired}"
        if (reportedCardShows.add(key)) {
            Logger.i(TAG, "reportCardShow state=$stateName day=${status.cycleDay}")
            SigninEventReporter.reportShow(status)
        }
    }

    /**
     * Does nothing without a status or when today is signed, so a collapsed card is never switched
     * back to Expanded.
     */
    private fun setActionLoading(loading: Boolean) {
        val status = currentStatus ?: return
        if (status.isTodaySigned) return
        uiStateLiveData.setValue(SigninState.Expanded(status, loading))
    }

    /**
     * These summaries only build log text and accept null receivers.
     */
    private fun SigninStatus?.walkthroughSummary(): String {
        val status = this ?: return "status=null"
        return "status(todaySigned=${status.isTodaySigned},todayRepaired=${status.isTodayRepaired},currentDay=${status.currentDay},cycleDay=${status.cycleDay},hasMissed=${status.hasMissed},signedDays=${status.signedDays.orEmpty()},missedDays=${status.missedDays.orEmpty()},streakDays=${status.streakDays},coins=${status.coins},signCardCount=${status.signCardCount},signCardPrice=${status.signCardPrice},rewards=${status.rewards.orEmpty().size},configVersion=${status.configVersion})"
    }

    private fun SigninCheckInResult?.walkthroughSummary(): String {
        val result = this ?: return "checkInResult=null"
        return "checkInResult(success=${result.isSuccess},message=${result.message},rewardAmount=${result.rewardAmount},signDay=${result.signDay},cycleCompleted=${result.isCycleCompleted},hasStatus=${result.status != null})"
    }

    private fun SigninRepairResult?.walkthroughSummary(): String {
        val result = this ?: return "repairResult=null"
        return "repairResult(success=${result.isSuccess},message=${result.message},repairDay=${result.repairDay},rewardAmount=${result.rewardAmount},source=${result.source},cost=${result.cost},needCoins=${result.needCoins},currentCoins=${result.currentCoins},hasStatus=${result.status != null})"
    }

    /**
     * Blank messages become null, so SigninFailed gets null rather than empty text.
     */
    private fun SigninRepairResult?.userMessageOrNull(): String? {
        return this?.message?.takeIf { it.isNotBlank() }
    }

    private fun ResponseThrowable?.walkthroughMessage(): String {
        return this?.message ?: "null"
    }

    private fun SigninCheckInResult?.userMessageOrNull(): String? {
        return this?.message?.takeIf { it.isNotBlank() }
    }

    override fun onCleared() {
        // Disposing cancels pending requests so their callbacks no longer touch this ViewModel's
        // state.
        disposables.dispose()
        super.onCleared()
    }
}

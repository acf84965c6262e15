/*
 * Decides whether to fetch robot game invitations and hands them to the caller one at a time, with
 * randomized gaps between them. applyConfig must run first: until it does, the config is all zeros
 * and disabled, so tryRequestInvite does nothing. tryRequestInvite checks the remaining daily
 * quota and then, in a main-dispatcher coroutine, the multiplayer play count. It then fetches up
 * to that quota, converts the entries into Invitation objects, replaces the queue and delivers the
 * first one. Each delivery raises the persisted show count and posts the next delivery on a
 * main-looper Handler. stop and a disabling config clear the queue and cancel the posted delivery,
 * and the queue and counters are guarded by lock.
 */
package com.fenririx.play.game.multiPlayer.robot

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.fenririx.Logger
import com.fenririx.nimlib.IMUserInfo
import com.fenririx.nimlib.signalling.GameRoomInfo
import com.fenririx.nimlib.signalling.Invitation
import com.fenririx.nimlib.signalling.InviteChannelExtension
import com.fenririx.play.config.RobotInviteConfig
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.helper.PrefHelper
import com.fenririx.play.task.action.TaskActionManager
import com.fenririx.play.task.action.TaskActionType
import app.identity.AnonymousIdProvider
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

class RobotInviteOrchestrator(
    private val dataLoader: RobotInviteDataLoader = RobotInviteDataLoader()
) {
    companion object {
        private const val TAG = "RobotInviteOrchestrator"

        private fun createHandler(): Handler = Handler(Looper.getMainLooper())
        private fun createGson(): Gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
    }
    /**
     * Holds the effective settings, and the all-zero default keeps the feature disabled.
     */
    private data class InviteRuntimeConfig(
        val enabled: Boolean = false,
        val playCountThreshold: Int = 0,
        val dailyMaxShowCount: Int = 0,
        val minIntervalSeconds: Long = 0,
        val maxIntervalSeconds: Long = 0
    )

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val handler: Handler by lazy { createHandler() }
    private val gson: Gson by lazy { createGson() }
    private val requestInFlight = AtomicBoolean(false)
    private val lock = Any()
    private val pendingInvitations = ArrayDeque<Invitation>()
    /**
     * handledCount counts deliveries from the current batch and totalCount is that batch's size,
     * so equal values mean the batch is finished.
     */
    private var handledCount = 0
    private var totalCount = 0
    /**
     * stopped is read outside lock as a fast exit and rechecked inside it.
     */
    @Volatile private var stopped = false
    /**
     * Holds the one posted delivery so it can be removed before a replacement is posted or when
     * invites are cleared.
     */
    @Volatile private var pendingRunnable: Runnable? = null
    private var config = InviteRuntimeConfig()

    /**
     * stopped is cleared first, so a call after stop() resumes deliveries. requiredValue is only
     * checked for being non-blank.
     */
    fun tryRequestInvite(requiredValue: String?, onInviteReady: (Invitation) -> Unit) {
        stopped = false
        val remainingSize = resolveRemainingQuota(requiredValue)
        if (remainingSize == null) return
        scope.launch {
            if (!isUnderPlayCountThreshold()) return@launch
            // Only one request can be in flight; the flag is set before the network call and
            // cleared when its answer arrives.
            if (!requestInFlight.compareAndSet(false, true)) return@launch
            dataLoader.requestInvites(remainingSize) { list ->
                requestInFlight.set(false)
                if (list.isEmpty()) return@requestInvites
                // The list is also truncated to the quota. Example: a quota of 2 with 5 valid
                // entries keeps the first 2.
                val invitations = list.mapNotNull { buildInvitation(it) }.take(remainingSize)
                if (invitations.isEmpty()) return@requestInvites
                // A new batch discards invites still queued from an earlier request and resets
                // both counters.
                replaceInvitations(invitations)
                deliverNextInvite(onInviteReady)
            }
        }
    }

    /**
     * A null or invalid config falls back to zeros, which leaves enabled false. Example: condition
     * 3 and countLimit 5 with the remote switch off give enabled true, while countLimit 0 gives
     * false.
     */
    fun applyConfig(config: RobotInviteConfig?) {
        val valid = config?.takeIf { it.isValid() }
        val playCountThreshold = valid?.condition ?: 0
        val dailyMaxShowCount = valid?.countLimit ?: 0
        val minIntervalSeconds = (valid?.minTimeInterval ?: 0).toLong()
        val maxIntervalSeconds = (valid?.maxTimeInterval ?: 0).toLong()
        val enabled = !RemoteConfig.isRobotInviteDisabled() &&
            playCountThreshold > 0 &&
            dailyMaxShowCount > 0
        this.config = InviteRuntimeConfig(
            enabled = enabled,
            playCountThreshold = playCountThreshold,
            dailyMaxShowCount = dailyMaxShowCount,
            minIntervalSeconds = minIntervalSeconds,
            maxIntervalSeconds = maxIntervalSeconds
        )
        // Disabling drops queued invites and cancels a posted delivery at once.
        if (!this.config.enabled) {
            Logger.i(TAG, "robot invite disabled by config")
            clearInvitations()
        }
    }

    fun stop() {
        stopped = true
        clearInvitations()
    }

    private fun replaceInvitations(invitations: List<Invitation>) {
        synchronized(lock) {
            pendingInvitations.clear()
            pendingInvitations.addAll(invitations)
            handledCount = 0
            totalCount = invitations.size
        }
    }

    private fun deliverNextInvite(callback: (Invitation) -> Unit) {
        if (stopped) return
        // The counter check and the removal happen together under lock, so clearInvitations cannot
        // slip between them.
        val invitation: Invitation? = synchronized(lock) {
            if (stopped || handledCount >= totalCount || pendingInvitations.isEmpty()) {
                return@synchronized null
            }
            handledCount++
            pendingInvitations.removeFirst()
        }
        invitation?.let {
            // The persisted daily count goes up before the invite is handed over, and
            // remainingDailyCount reads it on the next request.
            PrefHelper.recordRobotInviteShow(PrefHelper.robotInviteShowCount + 1)
            callback.invoke(it)
            // Each delivery schedules the next, so the chain ends once the batch is used up or
            // cleared.
            scheduleNextDelivery(callback)
        }
    }

    private fun scheduleNextDelivery(callback: (Invitation) -> Unit) {
        if (stopped) return
        val shouldSchedule = synchronized(lock) {
            !stopped && handledCount < totalCount && pendingInvitations.isNotEmpty()
        }
        if (!shouldSchedule) {
            return
        }
        val delayMillis = computeDelayMillis()
        // Cancelling first keeps at most one delivery posted at a time.
        cancelPendingRunnable()
        val runnable = Runnable { deliverNextInvite(callback) }
        pendingRunnable = runnable
        // A zero delay still posts instead of calling directly, so the next invite runs after the
        // current main-thread work.
        if (delayMillis <= 0L) {
            handler.post(runnable)
        } else {
            handler.postDelayed(runnable, delayMillis)
        }
    }

    /**
     * Returns null when the robot account, room id, game name or url is missing, while a missing
     * gameId becomes an empty string.
     */
    private fun buildInvitation(response: RobotInviteResponse?): Invitation? {
        if (response == null) {
            Logger.w(TAG, "robot invite response is null")
            return null
        }
        val robot = response.robot
        val game = response.game
        if (robot == null || game == null) {
            Logger.w(TAG, "robot invite response missing robot/game")
            return null
        }
        if (robot.account.isNullOrBlank()) {
            Logger.w(TAG, "robot invite invalid robot account")
            return null
        }
        if (game.roomId.isNullOrBlank() || game.gameName.isNullOrBlank() || game.url.isNullOrBlank()) {
            Logger.w(TAG, "robot invite invalid game fields")
            return null
        }
        val gameRoomInfo = GameRoomInfo(
            game.roomId!!,
            game.gameId ?: "",
            game.url!!,
            game.gameName!!
        )
        // Serialized with a Gson that writes only @Expose fields, using a copy of the robot marked
        // isRobot = true.
        val extensionJson = gson.toJson(InviteChannelExtension(gameRoomInfo, withRobotFlag(robot)))
        return Invitation("", robot.account, AnonymousIdProvider.INSTANCE.get(), extensionJson)
    }

    private fun cancelPendingRunnable() {
        pendingRunnable?.let { handler.removeCallbacks(it) }
        pendingRunnable = null
    }

    private fun clearInvitations() {
        synchronized(lock) {
            pendingInvitations.clear()
            // Setting handledCount to totalCount makes deliverNextInvite and scheduleNextDelivery
            // both treat the batch as finished.
            handledCount = totalCount
        }
        cancelPendingRunnable()
    }

    private fun withRobotFlag(robotInfo: IMUserInfo): IMUserInfo = robotInfo.copy(isRobot = true)

    /**
     * Counts valid PLAY_MULTIPLAYER_GAME task actions. Example: with threshold 3, two plays return
     * true and three return false, and a non-positive threshold returns false.
     */
    private suspend fun isUnderPlayCountThreshold(): Boolean {
        val threshold = config.playCountThreshold
        if (threshold <= 0) {
            return false
        }
        val playCount = TaskActionManager
            .getValidTaskActions(listOf(TaskActionType.PLAY_MULTIPLAYER_GAME))
            .size
        if (playCount < threshold) {
            return true
        }
        Logger.i(
            TAG,
            "robot invite skipped by play count threshold, playCount = $playCount, threshold = $threshold"
        )
        return false
    }

    /**
     * Example: min 10 and max 30 give Random.nextLong(10, 31), which is 10 to 30 seconds, times
     * 1000. Swapped bounds are reordered, equal bounds give a fixed delay, and two non-positive
     * bounds give 0.
     */
    private fun computeDelayMillis(): Long {
        val minInterval = config.minIntervalSeconds
        val maxInterval = config.maxIntervalSeconds
        if (minInterval <= 0L && maxInterval <= 0L) {
            return 0L
        }
        val min = minOf(minInterval, maxInterval)
        val max = maxOf(minInterval, maxInterval)
        return if (min == max) {
            min * 1000L
        } else {
            Random.nextLong(min, max + 1L) * 1000L
        }
    }

    /**
     * Example: a limit of 5 with 7 shown gives -2, clamped to 0.
     */
    private fun remainingDailyCount(): Int {
        val shownCount = PrefHelper.robotInviteShowCount
        return (config.dailyMaxShowCount - shownCount).coerceAtLeast(0)
    }

    /**
     * Null means no request should be made.
     */
    private fun resolveRemainingQuota(requiredValue: String?): Int? {
        if (!config.enabled || config.dailyMaxShowCount <= 0) {
            return null
        }
        if (requiredValue.isNullOrBlank()) {
            return null
        }
        val remainingSize = remainingDailyCount()
        if (remainingSize <= 0) {
            Logger.i(TAG, "robot invite skipped by daily count limit")
            return null
        }
        return remainingSize
    }
}

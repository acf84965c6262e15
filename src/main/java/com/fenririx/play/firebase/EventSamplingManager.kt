/*
 * Decides for each event whether analytics reporting goes ahead, based on a sampling config and a
 * bucket kept per install. Until init sets its flag, intercept queues every event and returns true
 * so the caller holds it back; init then loads the config and replays the queue. After init,
 * intercept returns true only to drop an event, and it may add sampling tags to the params of
 * events it lets through.
 */
package com.fenririx.play.firebase

import android.text.format.DateUtils
import com.google.gson.Gson
import com.fenririx.Logger
import com.fenririx.play.LaunchState
import com.fenririx.play.helper.PreDataHelper
import java.security.SecureRandom
import java.util.concurrent.atomic.AtomicBoolean

object EventSamplingManager {

    private var bucketId: Int = 0
    private var samplingData: EventSamplingData? = null
    private val pendingEvents = mutableListOf<EventBean>()
    private val initialized = AtomicBoolean(false)

    // A fresh remote config is stored at most once a day; otherwise the stored copy is used.
    private fun loadSamplingConfig() {
        bucketId = getBucketId()
        val remoteConfig = RemoteConfig.getEventSamplingConfig()
        // A remote value is stored only if the last store was not today. Example: the remote
        // config is present and the last store was yesterday, so it is saved and used; a second
        // load later the same day uses the saved copy.
        val localConfig = if (remoteConfig.isNotEmpty() && !DateUtils.isToday(PreDataHelper.lastLogReportTime)) {
            PreDataHelper.eventSamplingConfig = remoteConfig
            remoteConfig
        } else {
            PreDataHelper.eventSamplingConfig
        }
        // The timestamp is updated on every load, even when the stored copy was used or no config
        // exists.
        PreDataHelper.lastLogReportTime = System.currentTimeMillis()
        if (localConfig.isNullOrEmpty()) {
            return
        }
        samplingData = try {
            Gson().fromJson(localConfig, EventSamplingData::class.java)
        } catch (_: Exception) {
            null
        } ?: return
        samplingData?.config?.apply {
            setBucketId(bucketId)
            // Records whether this install's bucket is in the sampled set: 1 if it is, 0 if not.
            LaunchState.status = if (isSampled()) 1 else 0
        }
        Logger.info(FirebaseReportHelper.getTag(), "samplingData : $samplingData")
    }

    // Bucket in 1..100, created once and persisted.
    fun getBucketId(): Int {
        if (bucketId == 0) {
            bucketId = PreDataHelper.samplingBucketId
            if (bucketId == 0) {
                // nextInt(100) gives 0..99, so the bucket falls in 1..100 and 0 can mean "not yet
                // assigned".
                bucketId = SecureRandom().nextInt(100) + 1
                PreDataHelper.samplingBucketId = bucketId
            }
        }
        return bucketId
    }

    fun init() {
        loadSamplingConfig()
        // The flag is set before the queue is drained, so events arriving now go through normal
        // interception instead of joining the queue.
        initialized.set(true)
        synchronized(pendingEvents) {
            val iterator = pendingEvents.iterator()
            while (iterator.hasNext()) {
                val eventBean = iterator.next()
                Logger.info(FirebaseReportHelper.getTag(), "samplingConfigInit success, event = ${eventBean.eventName}")
                FirebaseReportHelper.reportWithParams(eventBean.eventName, eventBean.params)
                iterator.remove()
            }
        }
    }

    fun intercept(event: String, params: MutableMap<String, String>): Boolean {
        if (!initialized.get()) {
            synchronized(pendingEvents) {
                Logger.error(FirebaseReportHelper.getTag(), "intercept event = $event, params = $params, reason : sampling config doesn't init completely")
                pendingEvents.add(EventBean(event, params))
            }
            return true
        }
        val removeSamplingLogs = samplingData ?: return false
        if (removeSamplingLogs.enable == 0) {
            return false
        }
        val config = removeSamplingLogs.config ?: return false
        if (!config.containsEventKey(event)) {
            return false
        }
        // For listed events, a sampled bucket passes with ratio and sampling tags. Otherwise
        // sampling == 1 passes with only the sampling tag, and anything else is dropped. Example:
        // enable 1, event listed, bucket not sampled, sampling 0 returns true.
        if (config.isSampled()) {
            params["r_ratio"] = config.ratio.toString()
            params["r_sampling"] = removeSamplingLogs.sampling.toString()
            return false
        }
        if (removeSamplingLogs.sampling == 1) {
            params["r_sampling"] = removeSamplingLogs.sampling.toString()
            return false
        }
        Logger.error(FirebaseReportHelper.getTag(), "intercept event = $event, params = $params, reason : not the target bucket")
        return true
    }
}

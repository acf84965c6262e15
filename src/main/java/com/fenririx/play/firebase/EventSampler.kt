/*
 * Decides, for each analytics event, whether to hold it, pass it unchanged, pass it with sampling
 * tags, or intercept it. The decision uses a JSON sampling config and a per-install bucket number
 * from 1 to 100, both kept in PreDataHelper. Until initAndFlush runs, interceptEvent queues every
 * event and reports it as intercepted. initAndFlush loads the config, raises the initialized flag,
 * then sends the queued events through FirebaseReportHelper.
 */
package com.fenririx.play.firebase

import android.text.format.DateUtils
import com.google.gson.Gson
import com.fenririx.Logger
import com.fenririx.play.LaunchState
import com.fenririx.play.helper.PreDataHelper
import java.security.SecureRandom
import java.util.concurrent.atomic.AtomicBoolean

object EventSampler {

    private var samplingData:EventSamplingData? = null
    private val initialized = AtomicBoolean(false)
    private val pendingEvents = mutableListOf<EventBean>()
    /**
     * Zero means no bucket has been assigned yet; getBucket fills it in from storage or at random.
     */
    private var bucket = 0

    private fun loadSamplingConfig() {
        bucket = getBucket()
        var config: String? = RemoteConfig.getEventSamplingConfig()
        // A non-empty remote config replaces the stored copy only if the last load was not today,
        // so the stored config changes at most once per day; otherwise the stored copy is used.
        config = if (!config.isNullOrEmpty() && !DateUtils.isToday(PreDataHelper.lastLogReportTime))  {
            PreDataHelper.eventSamplingConfig = config
            config
        } else {
            PreDataHelper.eventSamplingConfig
        }
        // Updated on every load, so any later load on the same day reads the stored config.
        PreDataHelper.lastLogReportTime = System.currentTimeMillis()

        if (!config.isNullOrEmpty()) {
            val data = try {
                Gson().fromJson(
                    config,
                    EventSamplingData::class.java
                )
            } catch (ex:Exception) {
                // Bad JSON returns early and leaves samplingData as it was, null on a first load,
                // so interceptEvent then passes every event through.
                null
            } ?: return
            samplingData = data
            data.config?.let { config ->
                config.bucketId = bucket
                // The bucket is copied into the config before isInBucket is read; the launch type
                // is 1 inside the bucket and 0 outside it.
                LaunchState.setLaunchType(if (config.isInBucket) 1 else 0)
            }
            Logger.debug(FirebaseReportHelper.tag, "samplingData : $samplingData")
        }
    }

    fun getBucket(): Int {
        if (bucket == 0) {
            bucket = PreDataHelper.samplingBucketId
            if (bucket == 0) {
                // nextInt(100) gives 0..99, so the bucket is 1..100 and never the zero sentinel; a
                // draw of 41 gives 42.
                bucket = SecureRandom().nextInt(100) + 1
                PreDataHelper.samplingBucketId = bucket
            }
        }
        return bucket
    }

    fun initAndFlush() {
        loadSamplingConfig()
        // The flag is raised only after the config is loaded, so no event reaches the sampling
        // checks before samplingData is set.
        initialized.set(true)
        synchronized(pendingEvents) {
            val each = pendingEvents.iterator()
            while (each.hasNext()) {
                val event = each.next()
                Logger.debug(FirebaseReportHelper.tag,
                    "samplingConfigInit success, event = ${event.eventName}")
                FirebaseReportHelper.reportWithParams(
                    event.eventName, event.params)
                // Each event is removed right after it is reported, so the queue ends empty.
                each.remove()
            }
        }
    }

    /**
     * Returns true when the event is held or intercepted. Returns false when it may go out,
     * possibly with r_ratio or r_sampling added to params.
     */
    fun interceptEvent(event:String, params:MutableMap<String, String>) : Boolean {

        if (!initialized.get()) {
            synchronized(pendingEvents) {
                Logger.info(FirebaseReportHelper.tag,
                    "intercept event = $event, params = $params, reason : sampling config doesn't init completely")
                pendingEvents.add(EventBean(event, params))
            }
            return true
        }

        // No config, disabled sampling, no config block, or an unlisted event all let the event
        // through untouched.
        val data = samplingData ?: return false
        if (data.enable == 0) {
            return false
        }

        val config = data.config ?: return false
        if (!config.hasKey(event)) {
            return false
        }

        if (config.isInBucket) {
            params["r_ratio"] = config.ratio.toString()
            params["r_sampling"] = data.sampling.toString()
            return false
        }

        // An out-of-bucket event still goes out when sampling is 1, tagged only with r_sampling.
        if (data.sampling == 1) {
            params["r_sampling"] = data.sampling.toString()
            return false
        }

        Logger.info(FirebaseReportHelper.tag,
            "intercept event = $event, params = $params, reason : not the target bucket")
        return true
    }
}

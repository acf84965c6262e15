/*
 * Parcelable remote sampling data with an optional EventSamplingConfig and a toString for logging.
 */
package com.fenririx.play.firebase

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class EventSamplingData(
    val enable: Int,
    val sampling: Int,
    val version: String,
    val config: EventSamplingConfig?
) : Parcelable {

    override fun toString(): String {
        return "enable = $enable, sampling = $sampling, version = $version, config: $config"
    }

}

/*
 * Holds a sampling ratio and event keys; a bucket id set later decides whether sampling applies.
 */
package com.fenririx.play.firebase

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
data class EventSamplingConfig(val ratio: Int, private val keys: List<String>?) : Parcelable {

    /**
     * Not parcelled, so it is 0 after unparcelling until setBucketId runs.
     */
    @IgnoredOnParcel
    private var bucketId = 0

    fun isSampled(): Boolean {
        // Ratio 10 samples buckets 1 to 10; bucket 0 never samples.
        return bucketId in 1..ratio
    }

    fun containsEventKey(eventName: String): Boolean {
        return keys?.contains(eventName) ?: false
    }

    fun setBucketId(bucketId: Int) {
        this.bucketId = bucketId
    }

    override fun toString(): String {
        return "bucketId = $bucketId, ratio = $ratio, keys = $keys"
    }
}

/*
 * Keeps one PushRecord per scene, totals today's shows across scenes and persists itself as Gson
 * JSON through PreDataHelper. Call getOrCreateRecord before recordShow, since recordShow ignores
 * unknown scenes; changes stay in memory until save.
 */
package com.fenririx.play.local

import android.os.Parcel
import android.os.Parcelable
import android.text.format.DateUtils
import com.google.gson.Gson
import com.fenririx.play.helper.PreDataHelper

data class PushRecordsList(private val scenes: MutableList<PushRecord>) : Parcelable {

    /**
     * Reads the count written by writeToParcel, then that many records in order.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().let { size ->
            ArrayList<PushRecord>(size).apply {
                for (i in 0 until size) {
                    add(PushRecord.CREATOR.createFromParcel(parcel))
                }
            }
        }
    )

    /**
     * Sums perDay only for records last shown today; e.g. A with perDay 2 shown today and B with
     * perDay 3 shown yesterday give 2, since stale counts are skipped, not cleared.
     */
    fun getTotalTodayCount(): Int {
        var total = 0
        scenes.forEach {
            total += if (DateUtils.isToday(it.lastShowTime)) {
                it.perDay
            } else 0
        }
        return total
    }

    fun getOrCreateRecord(scene: String): PushRecord {
        val record = scenes.find { it.scene == scene }
        if (record != null) return record
        // lastShowTime 0 is never today, so a new record adds nothing to the daily total.
        val create = PushRecord(scene, 0, 0L)
        scenes.add(create)
        return create
    }

    fun resetRecord(scene: String) {
        val record = scenes.find { it.scene == scene }
        if (record != null) {
            // Only the count is cleared; lastShowTime is kept.
            record.perDay = 0
        }
    }

    fun save() {
        PreDataHelper.pushRecord = Gson().toJson(this)
    }

    fun recordShow(scene: String, countInDay: Boolean = false) {
        scenes.find { it.scene == scene }?.apply {
            if (countInDay) {
                perDay++
            }
            lastShowTime = System.currentTimeMillis()
        }
    }

    override fun toString() = scenes.toString()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(scenes.size)
        for (s in scenes) {
            s.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PushRecordsList> {
        override fun createFromParcel(parcel: Parcel) = PushRecordsList(parcel)
        override fun newArray(size: Int) = arrayOfNulls<PushRecordsList>(size)
    }
}

package com.fenririx.play.continueplay

import com.google.gson.annotations.SerializedName

/** Remote Config "continue_play_config": when the continue-play bar may show and for how long. */
class ContinuePlayConfig(
    val enable: Int = 0,
    @SerializedName("interval_hours") val intervalHours: Int = 0,
    @SerializedName("fatigue_close_count") val fatigueCloseCount: Int = 0,
    @SerializedName("fatigue_days") val fatigueDays: Int = 0,
    @SerializedName("display_seconds") val displaySeconds: Int = 0
) {
    fun isEnabled() = enable == 1

    val intervalMillis: Long get() = intervalHours * 3_600_000L

    /** A threshold of 0 or less counts as 1: the first close starts the fatigue period. */
    val fatigueCloseCountMin1: Int get() = maxOf(fatigueCloseCount, 1)

    val fatigueDaysMillis: Long get() = fatigueDays * 86_400_000L

    val displayMillis: Long get() = displaySeconds * 1000L
}

/*
 * Parcelable pair of an optional NotificationData list and an integer hourMax.
 */
package com.fenririx.play.firebase

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class DiyPushConfig(
    val list: ArrayList<NotificationData>?,
    val hourMax: Int
) : Parcelable

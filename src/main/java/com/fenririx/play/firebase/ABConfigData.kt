/*
 * Parcelable holder for one nullable string, ab_list.
 */
package com.fenririx.play.firebase

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ABConfigData(val ab_list: String?): Parcelable

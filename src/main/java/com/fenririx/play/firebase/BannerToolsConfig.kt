/*
 * Parcelable holder for a single integer enable value.
 */
package com.fenririx.play.firebase

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class BannerToolsConfig(val enable: Int) : Parcelable

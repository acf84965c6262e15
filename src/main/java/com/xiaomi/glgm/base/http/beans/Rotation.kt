/*
 * Image-carrying data class that subclasses Recommend, so it works wherever a Recommend is
 * expected.
 */
package com.xiaomi.glgm.base.http.beans

import com.xiaomi.glgm.home.model.Recommend

data class Rotation(
    val coverImage: String,
    val imageType: Int,
    val textColorType: Int,
    val imageURL: String,
) : Recommend()

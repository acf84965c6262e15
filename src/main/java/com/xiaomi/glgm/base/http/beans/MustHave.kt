/*
 * Holds game albums as Recommend items, a background, a URL prefix and flags for showing APK size
 * and score.
 */
package com.xiaomi.glgm.base.http.beans

import androidx.annotation.Keep
import com.xiaomi.glgm.home.model.Recommend

/**
 * Keep stops code shrinking from removing or renaming these properties.
 */
@Keep
data class MustHave(
    val urlPrefix: String,
    val showApkSize: Boolean,
    val showApkScore: Boolean,
    val background: String,
    val gameAlbums: List<Recommend>
)

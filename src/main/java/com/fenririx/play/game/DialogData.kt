/*
 * Holds the inputs for one dialog: its dialog type and scene, plus an optional game, game list or
 * banner.
 */
package com.fenririx.play.game

import com.fenririx.play.DialogType
import com.fenririx.play.SceneType
import com.fenririx.play.firebase.BannerItem
import com.fenririx.play.home.GameItem

class DialogData(
    val gameItem: GameItem? = null, val games: List<*>? = null,
    private val sceneType: SceneType, val dialogType: DialogType, val bannerItem: BannerItem? = null
)

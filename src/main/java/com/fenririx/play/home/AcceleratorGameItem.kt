/*
 * Pairs an optional installed game with its optional GameItem, plus a mutable report flag.
 */
package com.fenririx.play.home

import com.fenririx.gameturbo.InstalledGameBean

data class AcceleratorGameItem(
    val installedGame: InstalledGameBean?,
    val gameItem: GameItem?,
    var hasReport: Boolean = false
)

/*
 * Bundles inputs for a game dialog: scene and dialog type are required, while game, items, banner
 * and invite data default to null.
 */
package com.fenririx.play.game

import com.fenririx.play.DialogType
import com.fenririx.play.SceneType
import com.fenririx.play.firebase.BannerItem
import com.fenririx.play.friend.invite.FriendInviteDialogData
import com.fenririx.play.home.GameItem

class GameDialogData(
    val gameItem: GameItem? = null,
    val items: List<Any>? = null,
    val sceneType: SceneType,
    val dialogType: DialogType,
    val bannerItem: BannerItem? = null,
    val friendInviteData: FriendInviteDialogData? = null
)

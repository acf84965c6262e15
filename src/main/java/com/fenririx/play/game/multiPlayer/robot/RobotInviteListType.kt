package com.fenririx.play.game.multiPlayer.robot

import v5.a_2

/**
 * Gives parse the full List<RobotInviteResponse> type for Gson, keeping the element type.
 */
internal class RobotInviteListType : a_2<List<RobotInviteResponse>>()

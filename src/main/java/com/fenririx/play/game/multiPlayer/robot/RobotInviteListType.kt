/*
 * Captures List<RobotInviteResponse> as a runtime type for Gson deserialization.
 */
package com.fenririx.play.game.multiPlayer.robot

import com.google.gson.reflect.TypeToken

internal class RobotInviteListType : TypeToken<List<RobotInviteResponse>>()

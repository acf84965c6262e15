/*
 * Holds one robot invite entry, a nullable robot user and a nullable game, and makes it
 * Parcelable. The robot is written as a nested parcelable, while the game is written inline after
 * an int flag, 0 for null and 1 otherwise. createFromParcel must read the fields in exactly this
 * order.
 */
package com.fenririx.play.game.multiPlayer.robot

import android.os.Parcel
import android.os.Parcelable
import com.fenririx.nimlib.IMUserInfo
import com.fenririx.play.home.GameItem

data class RobotInviteResponse(
    val robot: IMUserInfo?,
    val game: GameItem?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(robot, flags)
        if (game == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            game.writeToParcel(dest, flags)
        }
    }

    /**
     * The companion is named CREATOR, the name Android's Parcelable lookup requires.
     */
    companion object CREATOR : Parcelable.Creator<RobotInviteResponse> {
        override fun createFromParcel(parcel: Parcel): RobotInviteResponse {
            return RobotInviteResponse(
                parcel.readParcelable(RobotInviteResponse::class.java.classLoader),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    GameItem.CREATOR.createFromParcel(parcel)
                }
            )
        }

        override fun newArray(size: Int): Array<RobotInviteResponse?> {
            return arrayOfNulls(size)
        }
    }
}

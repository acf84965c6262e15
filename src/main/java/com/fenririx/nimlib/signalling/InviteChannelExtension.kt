/*
 * Pairs a GameRoomInfo with a user and parcels the pair by handing off to each member's own
 * writeToParcel and CREATOR.
 */
package com.fenririx.nimlib.signalling

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.fenririx.nimlib.IMUserInfo
import dev.drewhamilton.poko.Poko

@Poko
class InviteChannelExtension(@Expose val gameInfo: GameRoomInfo, @Expose val user: IMUserInfo) : Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // The room goes first, including any nested Invitation, and the user follows. createFromParcel
    // reads in this order, so swapping either side misaligns every later field.
    gameInfo.writeToParcel(dest,flags)
    user.writeToParcel(dest,flags)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<InviteChannelExtension> = InviteChannelExtensionCreator()
  }

  class InviteChannelExtensionCreator : Parcelable.Creator<InviteChannelExtension> {
    override fun createFromParcel(source: Parcel): InviteChannelExtension {
      return InviteChannelExtension(GameRoomInfo.CREATOR.createFromParcel(source), IMUserInfo.CREATOR.createFromParcel(source))
    }

    override fun newArray(size: Int): Array<InviteChannelExtension?> {
      return arrayOfNulls(size)
    }

  }
}

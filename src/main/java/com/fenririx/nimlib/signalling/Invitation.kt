/*
 * Carries an invitation's channel, inviter and request ids plus a raw JSON extension string that
 * Gson decodes on demand into InviteChannelExtension. Only the four constructor strings go through
 * the Parcel, so the cached parse starts empty again in an unparcelled copy.
 */
package com.fenririx.nimlib.signalling

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import dev.drewhamilton.poko.Poko

@Poko
class Invitation(
  val channelId: String,
  val inviterAccountId: String,
  val requestId: String,
  private val extension: String
) : Parcelable {

  /**
   * Set only after a successful parse and never written to the parcel.
   */
  private var parsedExtension: InviteChannelExtension? = null

  // Parses the extension JSON once and caches the result
  val extensionInfo: InviteChannelExtension? get() {
    if (parsedExtension != null) {
      return parsedExtension
    }
    // Blank text and parse failures return null without setting the cache, so every later access
    // parses again.
    if (extension.isBlank()) return null
    return try {
      Gson().fromJson(extension, InviteChannelExtension::class.java).apply {
        parsedExtension = this
      }
    } catch (e: Exception) {
      null
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(channelId)
    dest.writeString(inviterAccountId)
    dest.writeString(requestId)
    dest.writeString(extension)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Invitation> = InvitationCreator()
  }

  class InvitationCreator : Parcelable.Creator<Invitation> {
    override fun createFromParcel(source: Parcel): Invitation {
      // Arguments are read in the same order that writeToParcel writes them.
      return Invitation(source.readString()!!, source.readString()!!, source.readString()!!, source.readString()!!)
    }

    override fun newArray(size: Int): Array<Invitation?> {
      return arrayOfNulls(size)
    }

  }
}

/*
 * Wraps a named signalling event and its string payload for passing through a Parcel, with event
 * written and read before data.
 */
package com.fenririx.nimlib.signalling

import android.os.Parcel
import android.os.Parcelable
import dev.drewhamilton.poko.Poko

@Poko
class SignallingControl(val event: String ,val data: String = "") : Parcelable {

  companion object {
    const val JOIN_ROOM = "joinRoom"
    const val INTERACTION = "interaction"
    const val H5_INIT_COMPLETE = "h5InitComplete"

    @JvmField
    val CREATOR: Parcelable.Creator<SignallingControl> = SignallingControlCreator()
  }
  override fun describeContents(): Int {
    return 0
  }

  /**
   * Both values are non-null strings, and data defaults to empty, so the reader's !! calls do not
   * meet a null slot from this writer.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(event)
    dest.writeString(data)
  }

  class SignallingControlCreator : Parcelable.Creator<SignallingControl> {
    override fun createFromParcel(source: Parcel): SignallingControl {
      return SignallingControl(
        source.readString()!!,
        source.readString()!!
      )
    }

    override fun newArray(size: Int): Array<SignallingControl?> {
      return arrayOfNulls(size)
    }

  }
}

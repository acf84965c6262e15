/*
 * Holds the outcome of a check-in and carries it across Android Parcel boundaries. writeToParcel
 * and CheckInResultCreator.createFromParcel handle the fields in one fixed order. Booleans are
 * stored as 1/0 ints, and the optional SigninStatus is preceded by a presence int, so the creator
 * rebuilds exactly what was written. The nested status bytes come from SigninStatus's own
 * parceling code, so any change to that layout shifts this one too.
 */
package com.fenririx.play.interactive.signin

import android.os.Parcel
import android.os.Parcelable

/**
 * Result of check-in
 */
data class SigninCheckInResult(
    val success: Boolean,
    val message: String?,
    val rewardType: String?,
    val rewardAmount: Int,
    val rewardIcon: String?,
    val signDay: Int,
    val cycleCompleted: Boolean,
    val status: SigninStatus?
) : Parcelable {
    /**
     * Java-style accessors that return the same values as success and cycleCompleted.
     */
    val isSuccess get() = success
    val isCycleCompleted get() = cycleCompleted

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SigninCheckInResult> = CheckInResultCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (success) 1 else 0)
        dest.writeString(message)
        dest.writeString(rewardType)
        dest.writeInt(rewardAmount)
        dest.writeString(rewardIcon)
        dest.writeInt(signDay)
        dest.writeInt(if (cycleCompleted) 1 else 0)
        // Presence flag followed by the nested status
        if (status == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            status.writeToParcel(dest, flags)
        }
    }

    class CheckInResultCreator : Parcelable.Creator<SigninCheckInResult> {
        override fun createFromParcel(source: Parcel): SigninCheckInResult {
            // Arguments are evaluated in the writer's order, and any nonzero int becomes true. A
            // presence int of 0 gives a null status without reading any status bytes.
            return SigninCheckInResult(
                success = source.readInt() != 0,
                message = source.readString(),
                rewardType = source.readString(),
                rewardAmount = source.readInt(),
                rewardIcon = source.readString(),
                signDay = source.readInt(),
                cycleCompleted = source.readInt() != 0,
                status = if (source.readInt() == 0) null else SigninStatus.CREATOR.createFromParcel(source)
            )
        }

        override fun newArray(size: Int): Array<SigninCheckInResult?> = arrayOfNulls(size)
    }
}

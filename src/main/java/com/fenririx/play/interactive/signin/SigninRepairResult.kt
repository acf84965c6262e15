/*
 * Holds the outcome of repairing a missed day, with its reward, source, cost and coin figures, and
 * parcels it for Android. The writer and RepairResultCreator follow one fixed field order.
 * Booleans are stored as 1/0 ints, and the optional SigninStatus sits behind a presence int, with
 * its nested bytes produced and consumed by SigninStatus itself.
 */
package com.fenririx.play.interactive.signin

import android.os.Parcel
import android.os.Parcelable

/**
 * Result of repair (补签)
 */
data class SigninRepairResult(
    val success: Boolean,
    val message: String?,
    val repairDay: Int,
    val rewardType: String?,
    val rewardAmount: Int,
    val source: Int,
    val cost: Int,
    val needCoins: Int,
    val currentCoins: Int,
    val status: SigninStatus?
) : Parcelable {
    val isSuccess get() = success

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SigninRepairResult> = RepairResultCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (success) 1 else 0)
        dest.writeString(message)
        dest.writeInt(repairDay)
        dest.writeString(rewardType)
        dest.writeInt(rewardAmount)
        // This source is the result's Int field, while inside the creator the same name is the
        // Parcel parameter. In that call, source = source.readInt() reads from the Parcel and
        // stores the value in the field.
        dest.writeInt(source)
        dest.writeInt(cost)
        dest.writeInt(needCoins)
        dest.writeInt(currentCoins)
        // Presence flag followed by the nested status
        if (status == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            status.writeToParcel(dest, flags)
        }
    }

    class RepairResultCreator : Parcelable.Creator<SigninRepairResult> {
        override fun createFromParcel(source: Parcel): SigninRepairResult {
            // The reads must line up with writeToParcel. For example, a null status writes a
            // single 0 after currentCoins, and the creator reads that 0 and stops.
            return SigninRepairResult(
                success = source.readInt() != 0,
                message = source.readString(),
                repairDay = source.readInt(),
                rewardType = source.readString(),
                rewardAmount = source.readInt(),
                source = source.readInt(),
                cost = source.readInt(),
                needCoins = source.readInt(),
                currentCoins = source.readInt(),
                status = if (source.readInt() == 0) null else SigninStatus.CREATOR.createFromParcel(source)
            )
        }

        override fun newArray(size: Int): Array<SigninRepairResult?> = arrayOfNulls(size)
    }
}

/*
 * Snapshot of a user's sign-in state for a cycle: flags for today, day counters, signed and missed
 * day lists, streak, coins, sign-card figures, config version and the per-day rewards.
 * writeToParcel and StatusCreator share one fixed layout. Booleans are stored as 1/0 ints, and
 * each nullable list is written as a presence int, a size and then its items. SigninCheckInResult
 * and SigninRepairResult embed this layout directly, so a change here shifts theirs as well.
 */
package com.fenririx.play.interactive.signin

import android.os.Parcel
import android.os.Parcelable

/**
 * Signin status information
 */
data class SigninStatus(
    val todaySigned: Boolean,
    val todayRepaired: Boolean,
    val currentDay: Int,
    val cycleDay: Int,
    val hasMissed: Boolean,
    val signedDays: List<Int>?,
    val missedDays: List<Int>?,
    val streakDays: Int,
    val coins: Long,
    val signCardCount: Int,
    val signCardPrice: Int,
    val configVersion: String?,
    val rewards: List<SigninReward>?
) : Parcelable {
    /**
     * Java-style accessors that return the same values as todaySigned and todayRepaired.
     */
    val isTodaySigned get() = todaySigned
    val isTodayRepaired get() = todayRepaired

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SigninStatus> = StatusCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (todaySigned) 1 else 0)
        dest.writeInt(if (todayRepaired) 1 else 0)
        dest.writeInt(currentDay)
        dest.writeInt(cycleDay)
        dest.writeInt(if (hasMissed) 1 else 0)
        
        // Write signedDays
        if (signedDays == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // A signedDays of [1, 2, 5] writes the sequence 1, 3, 1, 2, 5, while a null list
            // writes only 0.
            dest.writeInt(signedDays.size)
            signedDays.forEach { dest.writeInt(it) }
        }
        
        // Write missedDays
        if (missedDays == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(missedDays.size)
            missedDays.forEach { dest.writeInt(it) }
        }
        
        dest.writeInt(streakDays)
        // coins is the only long in the layout, so the creator must call readLong at this exact
        // position or every later field is misaligned.
        dest.writeLong(coins)
        dest.writeInt(signCardCount)
        dest.writeInt(signCardPrice)
        dest.writeString(configVersion)
        
        // Write rewards
        if (rewards == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(rewards.size)
            // Each reward is written inline with no per-item flag, which the non-null element type
            // allows. The creator reads exactly size rewards back through SigninReward.CREATOR.
            rewards.forEach { it.writeToParcel(dest, flags) }
        }
    }

    class StatusCreator : Parcelable.Creator<SigninStatus> {
        override fun createFromParcel(source: Parcel): SigninStatus {
            // Each read mirrors a write in writeToParcel, and a boolean is rebuilt as true from
            // any nonzero int.
            val todaySigned = source.readInt() != 0
            val todayRepaired = source.readInt() != 0
            val currentDay = source.readInt()
            val cycleDay = source.readInt()
            val hasMissed = source.readInt() != 0
            
            // Read signedDays
            val signedDays = if (source.readInt() == 0) {
                null
            } else {
                val size = source.readInt()
                // List(size) runs the initializer in index order, so items come back in the order
                // they were written. A size of 0 gives an empty list, which stays distinct from
                // null.
                List(size) { source.readInt() }
            }
            
            // Read missedDays
            val missedDays = if (source.readInt() == 0) {
                null
            } else {
                val size = source.readInt()
                List(size) { source.readInt() }
            }
            
            val streakDays = source.readInt()
            val coins = source.readLong()
            val signCardCount = source.readInt()
            val signCardPrice = source.readInt()
            val configVersion = source.readString()
            
            // Read rewards
            val rewards = if (source.readInt() == 0) {
                null
            } else {
                val size = source.readInt()
                // Each call consumes one reward's five fields, so the Parcel position after this
                // list is exactly where the writer stopped.
                List(size) { SigninReward.CREATOR.createFromParcel(source) }
            }
            
            return SigninStatus(
                todaySigned = todaySigned,
                todayRepaired = todayRepaired,
                currentDay = currentDay,
                cycleDay = cycleDay,
                hasMissed = hasMissed,
                signedDays = signedDays,
                missedDays = missedDays,
                streakDays = streakDays,
                coins = coins,
                signCardCount = signCardCount,
                signCardPrice = signCardPrice,
                configVersion = configVersion,
                rewards = rewards
            )
        }

        override fun newArray(size: Int): Array<SigninStatus?> = arrayOfNulls(size)
    }
}

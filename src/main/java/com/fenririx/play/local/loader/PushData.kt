/*
 * Bundles an optional local push model and an optional recommendation model into one Parcelable so
 * both travel together. Each model is written as an int presence flag (1 present, 0 absent)
 * followed by its own parcel body, and the CREATOR reads them back in the same order. equals and
 * hashCode compare both models by value.
 */
package com.fenririx.play.local.loader

import android.os.Parcel
import android.os.Parcelable

import com.fenririx.play.firebase.NotificationData

/**
 * - 推送信息模型
 * */
class PushData(val localPushModel: NotificationData?, val fixedModel: RecommendNotificationData?) :
        Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PushData> {

            override fun createFromParcel(parcel: Parcel): PushData {
                // Reads in the order writeToParcel wrote: the flag and body of localPushModel
                // first, then those of fixedModel. Swapping them would misread the bytes.
                return PushData(
                        if (parcel.readInt() == 0) null
                        else NotificationData.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null
                        else RecommendNotificationData.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<PushData?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PushData) return false

        if (localPushModel != other.localPushModel) return false
        if (fixedModel != other.fixedModel) return false

        return true
    }

    /**
     * Both models null gives 0. With only fixedModel present, the result is 31*0 plus its hash,
     * which is just that hash.
     */
    override fun hashCode(): Int {
        var result = localPushModel?.hashCode() ?: 0
        result = 31 * result + (fixedModel?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PushData(localPushModel=$localPushModel, fixedModel=$fixedModel)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null model writes only the 0 flag and no body, so the reader must not try to read a
        // body after a 0.
        localPushModel?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        fixedModel?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
    }
}

/*
 * A Parcelable record of a package name and card type, with an install status taken from the
 * platform PackageManager. Equality, hashing and the parcel use only packageName and cardType.
 * status is transient, so a new or unparcelled instance starts unknown until refreshInstallStatus
 * looks the package up.
 */
package com.fenririx.play.home

import android.os.Parcel
import android.os.Parcelable
import app.miui.AppContextHolder

class GameApkInfo(
    val packageName: String,
    val cardType: Int
) : Parcelable {

    /**
     * False until refreshInstallStatus has run or status is set, since status starts at
     * STATUS_UNKNOWN.
     */
    val isInstalled: Boolean
        get() = status == AppStatus.STATUS_INSTALLED
    /**
     * Volatile, so a status written on one thread is seen by readers on other threads.
     */
    @Transient
    @Volatile
    var status: AppStatus = AppStatus.STATUS_UNKNOWN

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GameApkInfo) return false

        if (packageName != other.packageName) return false
        if (cardType != other.cardType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = packageName.hashCode()
        result = 31 * result + cardType.hashCode()
        return result
    }

    override fun toString(): String {
        return "GameApkInfo(packageName=$packageName, cardType=$cardType)"
    }

    fun refreshInstallStatus() {
        // getPackageInfo throws NameNotFoundException for a package that is not installed. That
        // case, and any other exception, gives STATUS_NORMAL.
        status = try {
            val pm = AppContextHolder.getContext().packageManager
            val packageInfo = pm.getPackageInfo(packageName, 0)
            // STATUS_INSTALLED needs both a package info and its applicationInfo; if either is
            // missing the result is STATUS_NORMAL.
            if (packageInfo?.applicationInfo != null) {
                AppStatus.STATUS_INSTALLED
            } else {
                AppStatus.STATUS_NORMAL
            }
        } catch (e: Exception) {
            AppStatus.STATUS_NORMAL
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.packageName)
        dest.writeInt(this.cardType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GameApkInfo> = object : Parcelable.Creator<GameApkInfo> {
            override fun createFromParcel(source: Parcel): GameApkInfo {
                // The !! holds because writeToParcel always writes the non-null packageName first,
                // then cardType.
                return GameApkInfo(source.readString()!!, source.readInt())
            }

            override fun newArray(size: Int): Array<GameApkInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * Carries one instant game's identifiers, download URL and optional metadata as a Parcelable, so
 * it can be passed between Android components. The Parcel constructor and writeToParcel must read
 * and write the fields in exactly the same order. The nullable insVersion is framed by an int
 * flag. equals and hashCode cover the twelve constructor properties only, and toString shows just
 * four of them.
 */
package com.fenririx.play.instant.entity

import android.os.Parcel
import android.os.Parcelable

class InstantInfo(
    val gameUid: String,
    /**
     * 瞬玩游戏icon
     */
    val icon: String,
    /**
     * 瞬玩游戏md5
     */
    val insMd5: String,
    /**
     * 瞬玩游戏scheme
     */
    val insScheme: String,
    /**
     * 瞬玩游戏包名
     */
    val packageName: String,
    /**
     * 瞬玩游戏url
     */
    val url: String,

    /**
     * 版本code
     */
    val insVersion: Long?,
    /**
     * 版本
     */
    val insVersionString: String?,
    /**
     * 瞬玩游戏大小
     */
    val insSize: String?,
    /**
     * 游戏邮件
     */
    val insMail: String?,
    /**
     * 瞬玩游戏描述
     */
    val insDes: String?,

    val providerName: String?,
) : Parcelable {
    /**
     * gameSourceFrom and title are not written to the parcel, so an unparceled copy falls back to
     * "gamelist" and "". They are also ignored by equals and hashCode.
     */
    var gameSourceFrom = "gamelist"
    var title = ""

    /**
     * Mirrors writeToParcel field by field. The six !! reads throw if the parcel holds null where
     * a required string is expected. A flag of 0 yields a null insVersion; any other value means a
     * long follows.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
    )

    /**
     * Compares the same twelve constructor properties that hashCode combines, so equal objects
     * always hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InstantInfo) return false

        if (gameUid != other.gameUid) return false
        if (icon != other.icon) return false
        if (insMd5 != other.insMd5) return false
        if (insScheme != other.insScheme) return false
        if (packageName != other.packageName) return false
        if (url != other.url) return false
        if (insVersion != other.insVersion) return false
        if (insVersionString != other.insVersionString) return false
        if (insSize != other.insSize) return false
        if (insMail != other.insMail) return false
        if (insDes != other.insDes) return false
        if (providerName != other.providerName) {
            return false
        }

        return true
    }


    override fun toString(): String {
        return "insMd5 = ${insMd5}, insScheme = ${insScheme}, packageName = ${packageName}, url = ${url}"
    }

    /**
     * Null optional fields contribute 0 to the hash. With all of them null, the last six steps
     * only multiply the result by 31.
     */
    override fun hashCode(): Int {
        var result = gameUid.hashCode()
        result = 31 * result + icon.hashCode()
        result = 31 * result + insMd5.hashCode()
        result = 31 * result + insScheme.hashCode()
        result = 31 * result + packageName.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + (insVersion?.hashCode() ?: 0)
        result = 31 * result + (insVersionString?.hashCode() ?: 0)
        result = 31 * result + (insSize?.hashCode() ?: 0)
        result = 31 * result + (insMail?.hashCode() ?: 0)
        result = 31 * result + (insDes?.hashCode() ?: 0)
        result = 31 * result + (providerName?.hashCode() ?: 0)
        return result
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(gameUid)
        dest.writeString(icon)
        dest.writeString(insMd5)
        dest.writeString(insScheme)
        dest.writeString(packageName)
        dest.writeString(url)
        // Writes 0 alone for null, or 1 followed by the long. Without the flag, the reader could
        // not tell a missing version from a value.
        if (insVersion == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(insVersion)
        }
        dest.writeString(insVersionString)
        dest.writeString(insSize)
        dest.writeString(insMail)
        dest.writeString(insDes)
        dest.writeString(providerName)
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable
     * unmarshalling looks up.
     */
    companion object CREATOR : Parcelable.Creator<InstantInfo> {
        override fun createFromParcel(parcel: Parcel): InstantInfo {
            return InstantInfo(parcel)
        }

        override fun newArray(size: Int): Array<InstantInfo?> {
            return arrayOfNulls(size)
        }
    }

}

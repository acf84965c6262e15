/*
 * Describes the resource zip by its download URL and the MD5 its file must match, and is parceled
 * as two strings with url first.
 */
package com.fenririx.play.game.gameReady

import android.os.Parcel
import android.os.Parcelable

/**
 * 压缩包信息模型
 * @param url 下载地址
 * @param md5 文件MD5校验值
 */
data class GameReadyResZipData(
    val url: String,
    val md5: String
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(md5)
    }

    companion object CREATOR : Parcelable.Creator<GameReadyResZipData> {
        /**
         * Reads in write order; a null string in the parcel throws NullPointerException through
         * !!.
         */
        override fun createFromParcel(parcel: Parcel): GameReadyResZipData {
            return GameReadyResZipData(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<GameReadyResZipData?> = arrayOfNulls(size)
    }
}

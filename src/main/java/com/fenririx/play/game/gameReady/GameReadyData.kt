/*
 * Holds the config that GameReadyChecker.syncResources consumes: an on/off switch, a
 * gameId-to-file-name mapping and the zip's URL and MD5. It is Parcelable with a hand-written
 * field layout.
 */
package com.fenririx.play.game.gameReady

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import java.util.LinkedHashMap

/**
 * 游戏资源数据模型
 * @param enable 是否启用资源管理
 * @param mapping 游戏ID到资源文件名的映射
 * @param res 资源压缩包信息
 */
data class GameReadyData(
    val enable: Boolean,
    val mapping: Map<String, String>,
    val res: GameReadyResZipData
) : Parcelable {
    /**
     * 检查资源数据是否有效
     * @return 如果资源URL和MD5都不为空则返回true
     */
    fun isValid(): Boolean {
        if (mapping == null) {
            return false
        }
        // Validity needs only res.url and res.md5 to be non-empty; enable is checked separately by
        // the caller.
        return if (res == null) {
            false
        } else !TextUtils.isEmpty(res.url) && !TextUtils.isEmpty(res.md5)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // The layout is enable as 1 or 0, the mapping size, key/value string pairs in
            // iteration order, then the res fields, and createFromParcel must read them in that
            // same order.
            writeInt(if (enable) 1 else 0)
            writeInt(mapping.size)
            mapping.forEach { (key, value) ->
                writeString(key)
                writeString(value)
            }
            res.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<GameReadyData> {
        override fun createFromParcel(parcel: Parcel): GameReadyData {
            val enable = parcel.readInt() != 0
            val mappingSize = parcel.readInt()
            // LinkedHashMap keeps the parceled order, and if a key repeats, the last value wins.
            val mapping = LinkedHashMap<String?, String?>(mappingSize)
            repeat(mappingSize) {
                mapping[parcel.readString()] = parcel.readString()
            }
            val res = GameReadyResZipData.CREATOR.createFromParcel(parcel)
            @Suppress("UNCHECKED_CAST")
            return GameReadyData(enable, mapping as Map<String, String>, res)
        }

        override fun newArray(size: Int): Array<GameReadyData?> = arrayOfNulls(size)
    }
}

/*
 * Bundles an optional map of CdnZipData by string key with an optional push config and parcels
 * both. Each field is preceded by a presence int, 0 for null and 1 for present, so the creator can
 * restore nulls. The creator reads that same sequence back in the same order, delegating the
 * nested values to their own CREATORs.
 */
package com.fenririx.play.local

import android.os.Parcel
import android.os.Parcelable
import com.fenririx.play.game.cdnCache.CdnZipData

class SpecialConfig(val zipMap: Map<String, CdnZipData>?,
                    val localPush: PushRemoteConfig?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SpecialConfig) return false

        if (zipMap != other.zipMap) return false
        if (localPush != other.localPush) return false

        return true
    }

    /**
     * Null fields hash as 0, consistent with equals treating two nulls as equal.
     */
    override fun hashCode(): Int {
        var result = zipMap?.hashCode() ?: 0
        result = 31 * result + (localPush?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SpecialConfig = zipMap :$zipMap, in localPush :$localPush"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Map layout is flag, entry count, then key and value per entry; a three-entry map writes
        // 1, 3, then three key-value pairs.
        if (zipMap == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(zipMap.size)
            zipMap.forEach { (t, u) ->
                dest.writeString(t)
                u.writeToParcel(dest, flags)
            }
        }

        if (localPush == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The nested config writes its own layout inline, so its reader must run at exactly
            // this point in the stream.
            localPush.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SpecialConfig> = SpecialConfigCreator()

        class SpecialConfigCreator: Parcelable.Creator<SpecialConfig> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(source: Parcel): SpecialConfig {
                var finalZipMap: MutableMap<String?, CdnZipData>? = null
                if (source.readInt() != 0) {
                    val size = source.readInt()
                    // LinkedHashMap keeps entries in parcel order, which is the source map's
                    // iteration order.
                    val zipMap = LinkedHashMap<String?, CdnZipData>(size)
                    repeat(size) {
                        val key = source.readString()
                        val value = CdnZipData.CREATOR.createFromParcel(source)
                        zipMap[key] = value
                    }
                    finalZipMap = zipMap
                }

                var finalLocalPush: PushRemoteConfig? = null
                if (source.readInt() != 0) {
                    finalLocalPush = PushRemoteConfig.CREATOR.createFromParcel(source)
                }
                // The map is built with nullable keys to accept readString results, then cast
                // unchecked to the declared non-null key type.
                return SpecialConfig(finalZipMap as Map<String, CdnZipData>?, finalLocalPush)
            }

            override fun newArray(size: Int): Array<SpecialConfig?> {
                return arrayOfNulls(size)
            }
        }
    }
}

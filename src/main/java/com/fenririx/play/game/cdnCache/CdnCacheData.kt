/*
 * Holds one game's local offline-package cache record (md5, root path, optional per-page resource
 * map, timestamps, state and zip version) and decides whether that cache must be refreshed. It
 * crosses Parcels through CREATOR and writeToParcel, which must read and write fields in the same
 * order, with the resource map preceded by a presence flag and a size. needsRefresh compares the
 * md5 and a version number, falling back to downloadTs when zipVersion is not a positive number.
 * determineUpdateState compares against a CdnZipData and flags a missing resource map on an
 * otherwise normal entry. Equality and hashing use gameId alone.
 */
package com.fenririx.play.game.cdnCache

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

/**
 * 管理某个游戏的本地所有离线包的资源信息以及缓存状态
 * @property gameId String
 * @property md5 String
 * @property rootPath String
 * @property resourceMap Map<String, PageResource>?
 * @property downloadTs Long
 * @property accessedTs Long
 * @property cacheState Int
 * @property zipVersion String?
 * @constructor
 */
data class CdnCacheData(
    val gameId: String,
    val md5: String,
    val rootPath: String,
    val resourceMap: Map<String, PageResource>? = null,
    var downloadTs: Long = System.currentTimeMillis(),
    var accessedTs: Long = 0,
    var cacheState: Int = CACHE_STATE_NORMAL,
    val zipVersion: String? = "",
) : Parcelable {
    companion object {
        /**
         *0 正常
         */
        const val CACHE_STATE_NORMAL: Int = 0

        /**
         *1 无效或者损坏
         */
        const val CACHE_STATE_BROKEN: Int = 1

        /**
         * 2 过期
         */
        const val CACHE_STATE_EXPIRED: Int = 2

        @JvmField
        val CREATOR: Parcelable.Creator<CdnCacheData> = object : Parcelable.Creator<CdnCacheData> {
            override fun createFromParcel(source: Parcel): CdnCacheData {
                // Reading order matches writeToParcel, three strings first; each !! throws if a
                // null string was written.
                val gameId: String = source.readString()!!
                val md5: String = source.readString()!!
                val rootPath: String = source.readString()!!

                // 先读是否存在资源表的标记，再读资源表大小
                val resourceMap: LinkedHashMap<String, PageResource>?
                if (source.readInt() == 0) {
                    resourceMap = null
                } else {
                    // The size is read only after a non-zero flag, matching the 1-then-size that
                    // writeToParcel emits; each entry is then a key string followed by a
                    // PageResource read in place.
                    val resourceMapSize: Int = source.readInt()
                    // LinkedHashMap keeps the entries in the order they were written.
                    resourceMap = LinkedHashMap(resourceMapSize)
                    repeat(resourceMapSize) {
                        val key = source.readString()!!
                        val value = PageResource.CREATOR.createFromParcel(source)
                        resourceMap[key] = value
                    }
                }

                val downloadTs: Long = source.readLong()
                val accessedTs: Long = source.readLong()
                val cacheState: Int = source.readInt()
                // zipVersion stays nullable because the constructor accepts null.
                val zipVersion: String? = source.readString()

                return CdnCacheData(
                    gameId,
                    md5,
                    rootPath,
                    resourceMap,
                    downloadTs,
                    accessedTs,
                    cacheState,
                    zipVersion
                )
            }

            override fun newArray(size: Int): Array<CdnCacheData?> {
                return arrayOfNulls(size)
            }

        }
    }

    /**
     * Gives 0 for a null, empty or non-numeric version; for example "12" gives 12, while "1.2"
     * gives 0.
     */
    private fun parseZipVersion(): Long {
        return if (TextUtils.isEmpty(zipVersion)) {
            0L
        } else {
            zipVersion?.toLongOrNull() ?: 0L
        }
    }

    fun isExpired(): Boolean = cacheState == CACHE_STATE_EXPIRED

    private fun isBroken(): Boolean = cacheState == CACHE_STATE_BROKEN

    private fun isResourceMapMissing(): Boolean = resourceMap == null

    /**
     * True only for state 0 with a non-null map; an empty map still counts as present.
     */
    fun isNormalWithResources(): Boolean = cacheState == CACHE_STATE_NORMAL && !isResourceMapMissing()

    /**
     * A null expected md5 skips the check and counts as a match.
     */
    private fun matchesMd5(expectedMd5: String?) =
        expectedMd5 == null || TextUtils.equals(expectedMd5, md5)

    /**
     * A differing md5 forces a refresh first; a null or non-positive latestVersion then means no
     * refresh. Example: zipVersion "5" with latestVersion 7 gives 5 < 7, so true; with an empty
     * zipVersion and downloadTs 1000, 1000 < 7 is false.
     */
    fun needsRefresh(latestVersion: Long?, expectedMd5: String?): Boolean {
        if (!matchesMd5(expectedMd5)) return true
        if (latestVersion == null || latestVersion <= 0L) return false

        val referenceVersion = parseZipVersion().takeIf { it > 0L } ?: downloadTs
        // A non-positive downloadTs, possible since it is a var, also means no refresh.
        if (referenceVersion <= 0L) return false
        return referenceVersion < latestVersion
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Two records for the same game are equal even when their md5, state or map differ; hashCode
     * below matches this.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other?.javaClass != CdnCacheData::class.java) {
            return false
        }
        other as CdnCacheData
        return TextUtils.equals(gameId, other.gameId)
    }

    override fun hashCode() = gameId.hashCode()

    /**
     * resourceMap is left out of the text.
     */
    override fun toString(): String {
        val builder = StringBuilder()

        builder.append("gameId = ").append(gameId)
            .append(", md5 = ").append(md5)
            .append(", rootPath = ").append(rootPath)
            .append(", downloadTs = ").append(downloadTs)
            .append(", accessedTs = ").append(accessedTs)
            .append(", cacheState = ").append(cacheState)
            .append(", zipVersion = ").append(zipVersion)

        return builder.toString()
    }

    /**
     * An md5 mismatch wins over everything. With a matching md5 and no map, a broken or expired
     * entry reports NORMAL, while a normal-state entry reports ZIP_RESOURCE_USER_DELETE. A present
     * map, even an empty one, gives NORMAL.
     */
    fun determineUpdateState(cdnZipData: CdnZipData): LocalCacheUpdateState {
        // md5 变化，需要更新整个游戏
        if (!TextUtils.equals(md5, cdnZipData.md5)) return LocalCacheUpdateState.NEED_UPDATE

        if (isResourceMapMissing()) {
            return if (isBroken() || isExpired()) {
                LocalCacheUpdateState.NORMAL
            } else {
                LocalCacheUpdateState.ZIP_RESOURCE_USER_DELETE
            }
        }

        return LocalCacheUpdateState.NORMAL
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.gameId)
        dest.writeString(this.md5)
        dest.writeString(this.rootPath)
        // The 0/1 flag lets the reader restore null separately from an empty map.
        if (resourceMap == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.resourceMap.size)
            resourceMap.forEach { (key, value) ->
                dest.writeString(key)
                // Each value writes itself inline, where createFromParcel reads it back through
                // PageResource.CREATOR.
                value.writeToParcel(dest, flags)
            }
        }
        // Timestamps, state and zipVersion follow the map in the order createFromParcel reads
        // them.
        dest.writeLong(downloadTs)
        dest.writeLong(accessedTs)
        dest.writeInt(this.cacheState)
        dest.writeString(zipVersion)
    }
}

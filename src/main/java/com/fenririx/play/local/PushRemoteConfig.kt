/*
 * Holds the remote push settings, a base config plus per-scene configs, looked up by scene name
 * and passed between components as a Parcelable. findScene and isSceneAllowed read the scene list,
 * while writeToParcel and ConfigCreator must agree on one field order. lastUpdateTime sits outside
 * that scheme: it is neither parcelled nor part of equals or hashCode.
 */
package com.fenririx.play.local

import android.os.Parcel
import android.os.Parcelable

class PushRemoteConfig(
    val base: PushRemoteBaseConfig,
    private val scenes: List<PushRemoteScenesConfig>
) : Parcelable {

    var lastUpdateTime: Long = 0L

    val isBlocked: Boolean
        get() = base.blocked

    /**
     * Linear scan returning the first scene whose name matches, so with duplicate names the
     * earlier entry wins.
     */
    fun findScene(scene:String): PushRemoteScenesConfig? {
        scenes.forEach {
            if (it.scene == scene) {
                return it
            }
        }
        return null
    }

    /**
     * An unknown scene counts as not allowed, the same as a blocked one.
     */
    fun isSceneAllowed(scene:String): Boolean {
        val sceneConfig = findScene(scene)
        return sceneConfig != null && !sceneConfig.blocked
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PushRemoteConfig) return false

        if (base != other.base) return false
        if (scenes != other.scenes) return false

        return true
    }

    override fun hashCode(): Int {
        var result = base.hashCode()
        result = 31 * result + scenes.hashCode()
        return result
    }

    override fun toString(): String {
        return "PushRemoteConfig = base :$base, in scenes :$scenes, in lastUpdateTime :$lastUpdateTime"
    }

    /**
     * Layout is base fields, then scene count, then each scene; two scenes write base, 2, scene A,
     * scene B.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        base.writeToParcel(dest, flags)
        dest.writeInt(scenes.size)
        scenes.forEach {
            it.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PushRemoteConfig> = ConfigCreator()

        class ConfigCreator : Parcelable.Creator<PushRemoteConfig> {
            override fun createFromParcel(source: Parcel): PushRemoteConfig {
                val base = PushRemoteBaseConfig.CREATOR.createFromParcel(source)
                // The count sizes the list and drives exactly that many scene reads, mirroring
                // writeToParcel.
                val scenesSize = source.readInt()
                val scenes = ArrayList<PushRemoteScenesConfig>(scenesSize)
                repeat(scenesSize) {
                    val scene = PushRemoteScenesConfig.CREATOR.createFromParcel(source)
                    scenes.add(scene)
                }
                // lastUpdateTime is not restored and stays 0 on the rebuilt object.
                return PushRemoteConfig(base, scenes)
            }

            override fun newArray(size: Int): Array<PushRemoteConfig?> {
                return arrayOfNulls(size)
            }
        }
    }
}

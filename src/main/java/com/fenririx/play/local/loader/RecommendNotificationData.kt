/*
 * Holds one recommendation notification with its list of games and optional display settings. Gson
 * parses it, mapping the JSON key push_id to pushId, and it is passed around as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel must keep an identical field order. The nullable
 * Boolean and Int fields use a 0/1 presence flag before their value, and the games list is a count
 * followed by each game's own parcel body. equals and hashCode cover the nine constructor fields
 * only.
 */
package com.fenririx.play.local.loader

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

class RecommendNotificationData(val contentId: Int,
                                @SerializedName("push_id") val pushId: String,
                                val title: String,
                                val detail: String,
                                val games: List<RecommendNotificationGamesData>,
                                var ongoing: Boolean?,  //是否作为常驻通知
                                val playSchema: String?,
                                val schema: String?,
                                val buttonStyle: Int?,
) : Parcelable {

    /**
     * tag, isCircle and type are neither parceled nor compared, so a copy rebuilt from a parcel
     * has them back at their defaults (null, false, null).
     */
    var tag: String? = null
    var isCircle: Boolean? = false
    var type: String? = null

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RecommendNotificationData> {

            override fun createFromParcel(parcel: Parcel): RecommendNotificationData {
                val contentId = parcel.readInt()
                // The !! throws a NullPointerException if a null string was read here. The
                // non-null constructor types keep writeToParcel from writing one.
                val pushId = parcel.readString()!!
                val title = parcel.readString()!!
                val detail = parcel.readString()!!
                val games = mutableListOf<RecommendNotificationGamesData>().apply {
                    // The count written by writeToParcel tells how many game bodies follow, and a
                    // count of 0 yields an empty list.
                    val size = parcel.readInt()
                    repeat(size) {
                        add(RecommendNotificationGamesData.CREATOR.createFromParcel(parcel))
                    }
                }
                // The first int is the presence flag, where 0 means null. Otherwise the next int
                // is the value, and any nonzero value is read as true.
                val ongoing = if (parcel.readInt() == 0) null else parcel.readInt() != 0
                val playSchema = parcel.readString()
                val schema = parcel.readString()
                // Uses the same flag-then-value layout as ongoing: flag 0 gives null, otherwise
                // the next int is the style.
                val buttonStyle = if (parcel.readInt() == 0) null else parcel.readInt()
                return RecommendNotificationData(
                        contentId,
                        pushId,
                        title,
                        detail,
                        games,
                        ongoing,
                        playSchema,
                        schema,
                        buttonStyle)
            }

            override fun newArray(size: Int): Array<RecommendNotificationData?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecommendNotificationData) return false

        if (contentId != other.contentId) return false
        if (pushId != other.pushId) return false
        if (title != other.title) return false
        if (detail != other.detail) return false
        if (games != other.games) return false
        if (ongoing != other.ongoing) return false
        if (playSchema != other.playSchema) return false
        if (schema != other.schema) return false
        if (buttonStyle != other.buttonStyle) return false

        return true
    }

    override fun hashCode(): Int {
        var result = contentId.hashCode()
        result = 31 * result + pushId.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + detail.hashCode()
        result = 31 * result + games.hashCode()
        result = 31 * result + (ongoing?.hashCode() ?: 0)
        result = 31 * result + (playSchema?.hashCode() ?: 0)
        result = 31 * result + (schema?.hashCode() ?: 0)
        result = 31 * result + (buttonStyle?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "push_id = $pushId, title = $title, detail = $detail, games = ${games}, ongoing = $ongoing, playSchema = $playSchema, schema = $schema"
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(contentId)
            writeString(pushId)
            writeString(title)
            writeString(detail)
            writeInt(games.size)
            games.forEach { it.writeToParcel(parcel, flags) }
            // The when is evaluated before the outer writeInt runs, so for a non-null value
            // writeInt(1) lands first and the outer call then writes the value. For example,
            // ongoing=false writes 1 then 0, while null writes just 0.
            writeInt(
                when (ongoing) {
                    null -> 0
                    else -> {
                        writeInt(1)
                        if (ongoing == true) 1 else 0
                    }
                })
            writeString(playSchema)
            writeString(schema)
            // Follows the same ordering as ongoing: buttonStyle=3 writes 1 then 3, and null writes
            // only 0.
            writeInt(
                when (buttonStyle) {
                    null -> 0
                    else -> {
                        writeInt(1)
                        buttonStyle
                    }
                })
        }
    }
}

/*
 * Carries the data a push notification needs, which Gson fills from the SerializedName keys, and
 * copies it through a Parcel. The companion holds integer style codes, string type keys, a
 * type-to-style-string mapping and a gradient-style check, alongside the Parcelable creator.
 * writeToParcel and CREATOR handle the nine constructor fields in constructor order, and equals
 * and hashCode compare those same nine.
 */
package com.fenririx.play.firebase

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.DrawableRes

/**
 * push消息会有一些必要的数据
 */
class NotificationData(
    val contentId: Int,
    @SerializedName("push_id") val pushId: String,
    val style: Int,
    val title: String,
    val content: String,
    @SerializedName("imgUrl") val imageUrl: String,
    val schema: String?,
    var ongoing: Boolean?,
    val backColor: List<String>?,
) : Parcelable {

    companion object {
        const val STYLE_TEXT_IMAGE = 1
        const val STYLE_IMAGE_TEXT = 2
        const val STYLE_TEXT_IMAGE_BIG = 3
        const val STYLE_IMAGE_TEXT_BIG = 4
        const val STYLE_TEXT_IMAGE_GRADIENT_COLOR = 5
        const val STYLE_IMAGE_TEXT_GRADIENT_COLOR = 6
        const val STYLE_IMAGE_ONLY = 7
        const val STYLE_SPEED_UP = 8

        const val TYPE_TASK = "lp_task"
        const val TYPE_TASK_TWENTY = "lp_twenty"
        const val TYPE_TASK_EIGHTEEN = "lp_eighteen"
        const val TYPE_TASK_EIGHT = "lp_eight"
        const val TYPE_CONNECT = "lp_connect"
        const val TYPE_DISCONNECT = "lp_disconnect"
        const val TYPE_WIFI = "lp_wifi"
        const val TYPE_SCREEN = "lp_screen"
        const val TYPE_UPDATE = "lp_update"
        const val TYPE_FIX = "lp_fix"
        const val TYPE_FIX_TOOL = "lp_fix_tool"
        const val TYPE_UNLOCK = "lp_unlock"
        const val TYPE_NEW = "lp_new"
        const val TYPE_DYNAMIC = "lp_dynamic"

        /**
         * Maps a type key to a style code given as a string. The three task keys give "4",
         * TYPE_UPDATE gives "2", TYPE_FIX gives "3", and any other key, including TYPE_TASK or an
         * unknown string, gives "6". For example, "lp_eighteen" returns "4".
         */
        fun resolveStyleByType(type: String): String {
            return when (type) {
                TYPE_TASK_EIGHT, TYPE_TASK_EIGHTEEN, TYPE_TASK_TWENTY -> {
                    "4"
                }

                TYPE_UPDATE -> {
                    "2"
                }

                TYPE_FIX -> {
                    "3"
                }

                else -> {
                    "6"
                }
            }
        }

        /**
         * Returns true for styles 5, 6 and 7, so STYLE_IMAGE_ONLY counts alongside the two
         * gradient-named styles. Styles 1 through 4 and 8 return false.
         */
        fun isGradientStyle(style: Int): Boolean {
            return style == STYLE_TEXT_IMAGE_GRADIENT_COLOR
                    || style == STYLE_IMAGE_TEXT_GRADIENT_COLOR
                    || style == STYLE_IMAGE_ONLY
        }

        @JvmField
        val CREATOR: Parcelable.Creator<NotificationData> = object : Parcelable.Creator<NotificationData> {
            // Arguments are read in exactly the order writeToParcel writes them. The four non-null
            // strings use !!, so a null read for pushId, title, content or imageUrl throws here.
            override fun createFromParcel(parcel: Parcel): NotificationData {
                return NotificationData(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.createStringArrayList()
                )
            }

            override fun newArray(size: Int): Array<NotificationData?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * localImageRes, type, tag and isCircle are not parcelled and not part of equals or hashCode. An
     * instance read from a parcel has them at their defaults.
     */
    @DrawableRes
    @SerializedName("resId")
    val localImageRes: Int = 0
    var type: String? = null
    var tag: String? = null
    var isCircle: Boolean? = false

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(contentId)
        parcel.writeString(pushId)
        parcel.writeInt(style)
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeString(imageUrl)
        parcel.writeString(schema)
        // ongoing takes two ints when set: true is written as 1, 1 and false as 1, 0. Null is a
        // lone 0, which matches the nested read in CREATOR.
        if (null == ongoing) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (ongoing == true) 1 else 0)
        }
        parcel.writeStringList(backColor)
    }

    /**
     * Returns true at once for the same reference, then compares field by field and stops at the
     * first difference. The backColor lists are compared element by element through their equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NotificationData) return false

        if (contentId != other.contentId) return false
        if (pushId != other.pushId) return false
        if (style != other.style) return false
        if (title != other.title) return false
        if (content != other.content) return false
        if (imageUrl != other.imageUrl) return false
        if (schema != other.schema) return false
        if (ongoing != other.ongoing) return false
        if (backColor != other.backColor) return false

        return true
    }

    /**
     * Combines the same fields as equals using the 31-multiplier pattern, and counts each null
     * nullable field as 0, so equal instances always get equal hashes.
     */
    override fun hashCode(): Int {
        var result = contentId.hashCode()
        result = 31 * result + pushId.hashCode()
        result = 31 * result + style.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + imageUrl.hashCode()
        result = 31 * result + (schema?.hashCode() ?: 0)
        result = 31 * result + (ongoing?.hashCode() ?: 0)
        result = 31 * result + (backColor?.hashCode() ?: 0)
        return result
    }

    /**
     * The output leaves out contentId, backColor, tag and isCircle, but includes type, which plays
     * no part in equals.
     */
    override fun toString(): String {
        return "push_id = $pushId, style = $style, title = $title, content = $content, imageUrl = $imageUrl, schema = $schema, ongoing = $ongoing, type = $type"
    }


}

/*
 * Holds one search suggestion, parsed by Gson with docid and picon mapped through SerializedName,
 * and turns it into a view action whose data is a funmax link carrying the game id and the encoded
 * url. It is Parcelable. writeToParcel writes the six strings in constructor order, and CREATOR
 * reads them back in that same order. SearchableResult relies on this when it nests items in its
 * own parcel.
 */
package com.fenririx.play.search.searchable

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.net.URLEncoder

/**
 * 搜索结果中的单个Item的数据类
 */
class SearchableItem(val title: String?, @SerializedName("docid") private val gameId: String?, private val url: String?,
        val icon: String?, @SerializedName("picon") val playIcon: String?, val label: String?) : Parcelable {

    /**
     * A fixed action, not item data: a getter, as Gson makes the items without running initialisers.
     */
    val intentAction: String
        get() = Intent.ACTION_VIEW
    val commandUrl: String
        get() {
            // If encoding throws, for example on a null url, the value stays empty and the link is
            // still built.
            var encodeUrl: String? = ""
            try {
                encodeUrl = URLEncoder.encode(url, "UTF-8")
            } catch (_: Throwable) {
            }

            return "funmax://display.home?miref=allsearch_search&gameId=$gameId&url=$encodeUrl"
        }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * label is not required, so an item without one still passes.
     */
    fun hasRequiredFields(): Boolean {
        return !title.isNullOrEmpty() &&
                !playIcon.isNullOrEmpty() &&
                !icon.isNullOrEmpty() &&
                !url.isNullOrEmpty() &&
                !gameId.isNullOrEmpty()
    }

    /**
     * The write order must match the read order in createFromParcel, because the strings carry no
     * keys.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(gameId)
        dest.writeString(url)
        dest.writeString(icon)
        dest.writeString(playIcon)
        dest.writeString(label)
    }

    companion object CREATOR : Parcelable.Creator<SearchableItem> {
        override fun createFromParcel(parcel: Parcel): SearchableItem {
            return SearchableItem(parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<SearchableItem?> {
            return arrayOfNulls(size)
        }
    }
}

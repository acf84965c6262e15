/*
 * Parcelable category row carrying a tag, title, cid and an optional game list.
 */
package com.fenririx.play.category

import android.os.Parcelable
import com.fenririx.play.home.GameItem
import adapter.ItemTypeProvider
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
data class CategoryItem(
    val tag: String, val title: String, val cid: String, val list: List<GameItem>?
) : ItemTypeProvider, Parcelable {
    override fun getItemType(): Int = 0
    /**
     * Not written to the parcel, so a restored item starts at zero.
     */
    @IgnoredOnParcel
    var position: Int = 0
    /**
     * Likewise kept out of the parcel and reset to false.
     */
    @IgnoredOnParcel
    var hasReport = false
}

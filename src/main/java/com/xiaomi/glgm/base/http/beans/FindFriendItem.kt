/*
 * A ranked entry with description, image URL and web view URL; every instance reports adapter item
 * type 0.
 */
package com.xiaomi.glgm.base.http.beans

import com.chad.library.adapter.base.entity.MultiItemEntity

data class FindFriendItem(
    val rank: Int,
    val description: String,
    val imageUrl: String,
    val webviewUrl: String
) : MultiItemEntity {
    override fun getItemType(): Int {
        return 0
    }
}

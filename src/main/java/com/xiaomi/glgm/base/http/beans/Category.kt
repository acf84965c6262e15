/*
 * A category entry for a multi-type list adapter; every instance reports item type 0.
 */
package com.xiaomi.glgm.base.http.beans

import com.chad.library.adapter.base.entity.MultiItemEntity

data class Category(
    val id: String,
    val name: String,
    val urlPrefix: String,
    val icon: String
) : MultiItemEntity {
    override fun getItemType(): Int {
        return 0
    }
}

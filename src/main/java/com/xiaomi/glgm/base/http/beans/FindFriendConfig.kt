/*
 * Groups a title and URL prefix with a list of FindFriendItem entries.
 */
package com.xiaomi.glgm.base.http.beans

data class FindFriendConfig(
    val urlPrefix: String,
    val title: String,
    val friendsConfigList: List<FindFriendItem>
)

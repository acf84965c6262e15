/*
 * Identifies an app by id, name and version code; packageName alone may be null.
 */
package com.xiaomi.glgm.base.http.beans

data class NileApp(
    val appId: String,
    val name: String,
    val packageName: String?,
    val versionCode: String
)

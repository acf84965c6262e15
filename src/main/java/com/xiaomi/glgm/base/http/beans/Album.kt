/*
 * A Recommend subtype that adds one integer game display mode.
 */
package com.xiaomi.glgm.base.http.beans

import com.xiaomi.glgm.home.model.Recommend

data class Album(val gameDisplayMode: Int)
: Recommend()

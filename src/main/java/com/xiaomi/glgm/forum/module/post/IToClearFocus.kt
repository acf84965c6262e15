/*
 * Declares one getter that returns a nullable set of View instances.
 */
package com.xiaomi.glgm.forum.module.post

import android.view.View

interface IToClearFocus {
    fun getToClearFocus(): Set<View>?
}

/*
 * A JsInterceptor that reports itself enabled in every case.
 */
package com.fenririx.play.game.multiPlayer

import com.fenririx.play.game.GameJavascriptInterface

class AllowAllCallback : GameJavascriptInterface.JsInterceptor {
    override fun isEnabled(): Boolean = true
}

/*
 * Opens its URL in a custom tab when clicked while its view is shown, titled by string C1 for the
 * privacy URL and q1 for any other. Drawing sets only a fixed color and, without calling super,
 * skips URLSpan's underline.
 */
package com.fenririx.play

import android.graphics.Color
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View
import app.privacy.PrivacyManager
import com.fenririx.play.game.GameLauncher
import com.xiaomi.glgm.R

class PrivacyURLSpan(url: String) : URLSpan(url) {

    override fun onClick(widget: View) {
        if (widget.isShown) {
            val titleId =
                if (PrivacyManager.getInstance().privacyUrl == this.url) {
                    R.string.C1
                } else R.string.q1
            GameLauncher.openUrlInCustomTab(widget.context, this.url, widget.context.getString(titleId))
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = Color.parseColor("#0084FF")
    }
}

/*
 * Copies text to the system clipboard, with an optional toast, and reads the first clipboard item
 * back as text; both go through the ClipboardManager system service.
 */
package com.fenririx.play.helper

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import com.fenririx.Logger
import com.xiaomi.glgm.R
import app.toast.SafeToast as ToastUtil

object ClipboardHelper {

    private const val TAG = "ClipboardHelper"

    fun copyWithFeedback(
        context: Context,
        text: String?,
        showToast: Boolean = true,
        message: String? = null
    ) {
        Logger.debug(TAG, "copyWithFeedback: text = $text")
        // Null or empty text is ignored, so neither the clipboard nor the toast changes.
        if (text.isNullOrEmpty()) return
        try {
            val clipboard =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("Copied Text", text)
            clipboard.setPrimaryClip(clip)
            if (showToast) {
                // A message from the caller replaces the default string resource.
                ToastUtil.makeText(
                    context,
                    message ?: context.getString(R.string.P),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } catch (e: Exception) {
            Logger.error(TAG, "复制失败", e)
        }
    }

    fun getClipboardText(context: Context): String? {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        val hasClip = clipboard.hasPrimaryClip()

        if (!hasClip)
            return null

        // Only the first item is read; an item with no text, such as a URI-only clip, yields null.
        val item = clipboard.primaryClip?.getItemAt(0)
        val pastText = item?.text
        return pastText?.toString()
    }
}

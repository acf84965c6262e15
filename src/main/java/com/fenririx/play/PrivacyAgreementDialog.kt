/*
 * Shows a non-cancelable bottom dialog with a linked agreement text and agree and cancel buttons.
 * initView builds the text from a format string holding the privacy and EULA URLs, parses it as
 * HTML and swaps each URLSpan for a PrivacyURLSpan, then lays out and wires the buttons. Button
 * clicks are forwarded to the listener from setListener; with no listener they do nothing. The
 * listener and span are dropped when the dialog leaves the window.
 */
package com.fenririx.play

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.graphics.Insets
import app.privacy.PrivacyManager
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.helper.applyPressEffect
import com.fenririx.play.ui.base.EdgeInsetsAware
import com.fenririx.play.ui.dialog.BaseBottomDialog
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.DialogPrivacyAgreement2Binding

class PrivacyAgreementDialog(context: Context) :
    BaseBottomDialog<DialogPrivacyAgreement2Binding>(
        context, DialogPrivacyAgreement2Binding::inflate, R.style.d
    ), View.OnClickListener, EdgeInsetsAware {

    private var listener: PrivacyAgreementListener? = null
    /**
     * Holds only the span created last by replaceUrlSpan; it is cleared on detach.
     */
    private var urlSpan: PrivacyURLSpan? = null

    interface PrivacyAgreementListener {
        fun onAgree()

        fun onCancel()
    }

    fun setListener(privacyAgreementListener: PrivacyAgreementListener) {
        listener = privacyAgreementListener
    }

    override fun initView() {
        // Format arguments fill the placeholders in order: privacy URL, EULA URL, then the privacy
        // URL again.
        val text =
            context.getString(
                R.string.t1,
                PrivacyManager.getInstance().privacyUrl,
                PrivacyManager.getInstance().eulaUrl,
                PrivacyManager.getInstance().privacyUrl
            )
        // A transparent highlight hides the colored box drawn behind a link while it is pressed.
        binding.tvPermSummary.highlightColor = Color.TRANSPARENT
        binding.tvPermSummary.text = linkifyHtml(text)
        binding.tvPermSummary.movementMethod = PrivacyLinkMovementMethod()

        // Widths come from each button's own paint, so its text size counts; e.g. 300 + 250 = 550
        // exceeds 1080 / 2 = 540, so setMaxElementsWrap(1) is applied.
        val agreeTextWidth =
            binding.tvAgree.paint.measureText(context.resources.getString(R.string.r1))
        val cancelTextWidth =
            binding.tvCancel.paint.measureText(context.resources.getString(R.string.s1))

        // Stack the buttons when both labels don't fit in half the display width
        if (agreeTextWidth + cancelTextWidth > (DeviceInfo.getDisplayWidth(context) / 2)) {
            binding.flBtns.setMaxElementsWrap(1)
        }
        binding.tvAgree.setOnClickListener(this)
        binding.tvCancel.setOnClickListener(this)
        binding.tvAgree.applyPressEffect()
        binding.tvCancel.applyPressEffect()
    }

    override fun applyVisualNavigationBarColor(): Int? {
        return null
    }

    override fun applyVisualInsetsAdaptation(insets: Insets) {
        // Replaces the bottom padding with the bottom inset, keeping the other sides, so content
        // stays clear of the navigation area.
        binding.layoutContent.setPadding(
            binding.layoutContent.paddingLeft, binding.layoutContent.paddingTop,
            binding.layoutContent.paddingRight, insets.bottom
        )
    }

    override fun initWindow() {
        super.initWindow()
        val window = window ?: return
        val wlp = window.attributes
        wlp?.height = WindowManager.LayoutParams.MATCH_PARENT
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.s5 -> {
                listener?.onAgree()
            }

            R.id.B5 -> {
                listener?.onCancel()
            }

            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Neither back nor an outside tap closes the dialog, so the user has to pick a button.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Dropping the listener lets the host be released after the dialog is gone; later clicks
        // then do nothing.
        listener = null
        urlSpan = null
    }


    private fun linkifyHtml(text: String): CharSequence {
        try {
            // HTML parsing treats raw newlines as spaces, so each becomes a break first; any
            // parsing error yields an empty text.
            val str = text.replace("\n", "<br />")
            val doc: Spanned = Html.fromHtml(str)
            val builder = SpannableStringBuilder(doc)
            val urlSpans = builder.getSpans(0, doc.length, URLSpan::class.java)
            for (urlSpan in urlSpans) {
                replaceUrlSpan(builder, urlSpan)
            }
            return builder
        } catch (e: Exception) {
            return ""
        }
    }

    private fun replaceUrlSpan(builder: SpannableStringBuilder, urlSpan: URLSpan) {

        // Start and end must be read before removeSpan, since a removed span reports -1 for its
        // position.
        val start = builder.getSpanStart(urlSpan)
        val end = builder.getSpanEnd(urlSpan)
        builder.removeSpan(urlSpan)
        this.urlSpan = PrivacyURLSpan(urlSpan.url)
        builder.setSpan(this.urlSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }


    class PrivacyLinkMovementMethod : LinkMovementMethod() {
        override fun onTouchEvent(widget: TextView?, buffer: Spannable?, event: MotionEvent): Boolean {
            // With touch exploration on, touches are reported as handled but links are not
            // followed; otherwise default link handling applies.
            return if (DeviceInfo.isTouchExplorationEnabled()) {
                true
            } else {
                super.onTouchEvent(widget, buffer, event)
            }
        }
    }
}

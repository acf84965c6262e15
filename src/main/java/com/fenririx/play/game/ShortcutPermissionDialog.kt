/*
 * Shows a non-cancelable bottom dialog that asks the user to grant shortcut permission for one
 * ShortcutData, and reports show, close and button events with parameters built from that data.
 * Tapping the obtain button runs the confirm callback and sets a flag. The dialog then waits for
 * the next ON_RESUME of the owner registered through setLifecycleOwner. On that resume it checks
 * the app-ops state, then either requests the shortcut or shows a toast, and dismisses. While
 * attached to a window, the dialog sets a shared flag on ShareViewModel.
 */
package com.fenririx.play.game

import android.app.AppOpsManager
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.core.graphics.Insets
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.miui.AppContextHolder
import app.image.ImageLoader
import app.toast.SafeToast as ToastUtil
import com.fenririx.play.ShareViewModel
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.game.shortcut.ShortcutData
import com.fenririx.play.game.shortcut.ShortcutUtils
import com.fenririx.play.helper.ActivityStateHelper
import com.fenririx.play.ui.base.EdgeInsetsAware
import com.fenririx.play.ui.dialog.BaseBottomDialog
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.DialogGameShortcutPermissionBinding

/**
 * setLifecycleOwner must be called before the obtain button is tapped. Without an observed owner,
 * the flag is set but no resume ever acts on it.
 */
class ShortcutPermissionDialog(
    private val mContext: Context,
    private val shortcutData: ShortcutData
) : BaseBottomDialog<DialogGameShortcutPermissionBinding>(mContext,
    DialogGameShortcutPermissionBinding::inflate),
    View.OnClickListener, LifecycleEventObserver, EdgeInsetsAware {

    /**
     * Stays null until setListener is called, in which case the obtain tap only sets the flag.
     */
    private var onConfirmCb: ((ShortcutData) -> Unit)? = null
    /**
     * Once true, the next ON_RESUME checks the permission and dismisses the dialog.
     */
    private var showPermissionsEditorActivity = false
    /**
     * Set only when the owner passed to setLifecycleOwner is not yet DESTROYED.
     */
    private var lifecycleOwner: LifecycleOwner? = null

    /**
     * Non-TOOLS data is always "2". TOOLS maps by gameUid: "shortcut_cleanup" to "6",
     * "shortcut_memory" to "5", anything else to "7".
     */
    private val popType: String
        get() {
            // TextUtils.equals accepts null, so a null gameType is not TOOLS and yields "2".
            if (TextUtils.equals(shortcutData.gameType, "TOOLS")) {
                return when {
                    TextUtils.equals(shortcutData.gameUid,
                        "shortcut_cleanup") -> {
                        "6"
                    }
                    TextUtils.equals(shortcutData.gameUid, "shortcut_memory") -> {
                        "5"
                    }
                    else -> {
                        "7"
                    }
                }
            }
            return "2"
        }

    override fun initView() {
        super.initView()
        binding.ivClose.setOnClickListener(this)
        binding.tvObtain.setOnClickListener(this)
        // Icon precedence is bitmap, then drawable, then an image loaded from imgUrl with a
        // placeholder.
        if (shortcutData.imageBitmap != null) {
            binding.ivIcon.setImageBitmap(shortcutData.imageBitmap)
        } else {
            if (shortcutData.imageDrawable != null) {
                binding.ivIcon.setImageDrawable(
                    shortcutData.imageDrawable)
            } else {
                ImageLoader.loadWithPlaceholder(
                    shortcutData.imgUrl, binding.ivIcon,
                    R.drawable.b0)
            }
        }
        binding.tvTitle.text = shortcutData.title
        // TOOLS data gets its own shortcut label, and every other type shares one.
        if (TextUtils.equals(shortcutData.gameType, "TOOLS")) {
            binding.tvShortcut.text =
                AppContextHolder.get().getString(R.string.S)
        } else {
            binding.tvShortcut.text =
                AppContextHolder.get().getString(R.string.h0)
        }
        // Back and outside taps do nothing, so the close button or the resume path are the only
        // ways out.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun applyVisualInsetsAdaptation(insets: Insets) {
        binding.layoutContent.let {
            // Left, top and right padding are kept, and only the bottom is replaced by the inset,
            // so the content sits above the navigation area.
            it.setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, insets.bottom)
        }
    }

    override fun applyVisualNavigationBarColor(): Int? = null

    /**
     * A new map is built on every access, so each report reflects current data. Null gameType or gameUid is
     * reported as "".
     */
    private val reportMap: MutableMap<String, String>
        get() {
            val reportMap: MutableMap<String, String> = HashMap()
            reportMap["game_id"] = shortcutData.gameUid ?: ""
            reportMap["game_type"] = shortcutData.gameType ?: ""
            reportMap["pop_type"] = popType
            // For example, TOOLS data with gameUid "foo" gives pop_type "7" and also game_name
            // "foo".
            if (TextUtils.equals(popType, "7")) {
                reportMap["game_name"] = shortcutData.gameUid ?: ""
            }
            return reportMap
        }

    private fun reportEvent(event: String) {
        val params = reportMap
        FirebaseReportHelper.reportWithParams(event, params)
    }

    override fun show() {
        // If the activity is finishing, the dialog is not shown and no show event is reported.
        if (!ActivityStateHelper.isFinishingOrDestroyed(mContext)) {
            reportEvent("shortcut_pop_show")
            super.show()
        }
    }

    override fun dismiss() {
        // The observer is removed before the finishing check, so the owner stops notifying even
        // when super.dismiss is skipped.
        lifecycleOwner?.lifecycle?.removeObserver(this)
        if (!ActivityStateHelper.isFinishingOrDestroyed(mContext)) {
            super.dismiss()
        }
    }

    fun setListener(onConfirmCb: (ShortcutData) -> Unit) {
        this.onConfirmCb = onConfirmCb
    }

    override fun onClick(v: View?) {
        if (v == null) return
        when (v.id) {
            // The close path reports and dismisses without invoking the confirm callback.
            R.id.f2 -> {
                reportEvent("shortcut_pop_close")
                dismiss()
            }
            R.id.e7 -> {
                reportEvent("shortcut_pop_button")
                onConfirmCb?.invoke(shortcutData)
                // The dialog stays open here, and the flag defers the permission check to the next
                // resume.
                showPermissionsEditorActivity = true
            }
        }
    }

    fun addShortcut() {
        // Gets a freshly built reportMap, so the request carries the current pop_type.
        ShortcutUtils.requestShortcut(shortcutData, reportMap)
    }

    override fun onAttachedToWindow() {
        ShareViewModel.IS_DIALOG_SHOWING = true
    }

    override fun onDetachedFromWindow() {
        ShareViewModel.IS_DIALOG_SHOWING = false
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // Returning from the permission editor: add the shortcut if the permission was granted
                if (showPermissionsEditorActivity) {
                    // Only MODE_ALLOWED adds the shortcut. Any other mode shows the toast instead.
                    if (ShortcutUtils.checkAppOpsState() == AppOpsManager.MODE_ALLOWED) {
                        addShortcut()
                    } else {
                        ToastUtil.makeText(AppContextHolder.get(),
                            AppContextHolder.get().getString(R.string.y2),
                            Toast.LENGTH_SHORT).show()
                    }
                    // The dialog is dismissed in both branches, which also removes this observer.
                    dismiss()
                }
            }
            Lifecycle.Event.ON_DESTROY -> {
                // Detaching here lets a destroyed owner stop referencing the dialog if dismiss
                // never ran.
                lifecycleOwner?.lifecycle?.removeObserver(this)
            }
            Lifecycle.Event.ON_CREATE,
            Lifecycle.Event.ON_START,
            Lifecycle.Event.ON_PAUSE,
            Lifecycle.Event.ON_STOP,
            Lifecycle.Event.ON_ANY -> {
            }
        }
    }

    fun setLifecycleOwner(owner: LifecycleOwner) {
        // addObserver replays events up to the current state. An owner that is already resumed
        // delivers ON_RESUME at once, which does nothing while the flag is still false.
        if (owner.lifecycle.currentState != Lifecycle.State.DESTROYED) {
            owner.lifecycle.addObserver(this)
            lifecycleOwner = owner
        }
    }

}

/*
 * Shows one InvitationNotification as a non-focusable dialog pinned to the top of the window.
 * Construction inflates the layout, configures the window and fills in the text.
 * showWithAutoDismiss then displays it and schedules its dismissal. onTouchEvent treats an upward
 * swipe that starts in the top area as a dismiss gesture, and that area's size comes from the root
 * height captured by a layout listener. Clicks on the ok view are debounced and forwarded to the
 * listener given through setClickListener.
 */
package com.fenririx.play.ui.dialog

import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.WindowManager
import app.miui.AppContextHolder
import com.fenririx.nimlib.signalling.InviteChannelExtension
import com.fenririx.play.helper.SystemBarHelper
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.DialogTopNotificationBinding
import kotlin.math.abs

/**
 * Top notification dialog
 * Displays notifications at the top of the screen with auto-dismiss
 */
class TopNotificationDialog(
    context: Context,
    private val notification: InvitationNotification
) : BaseDialog(context, R.style.g) {

    private val binding = DialogTopNotificationBinding.inflate(LayoutInflater.from(context))
    private var clickListener: NotificationClickListener? = null

    /**
     * Time in ms of the last accepted click; 0 lets the first click through.
     */
    private var lastClickTime = 0L
    /**
     * Stays 0 until a down event lands in the top area, and 0 disables the swipe check on release.
     */
    private var swipeStartY = 0f
    /**
     * Root height from the latest layout pass. While it is still 0, no y can satisfy both y > 0
     * and y <= 0, so no swipe can start before the first layout.
     */
    private var height: Int? = 0

    /**
     * Notification click listener interface
     */
    fun interface NotificationClickListener {
        fun onNotificationClick(notification: InvitationNotification)
    }

    init {
        setContentView(binding.root)
        initWindow()
        bindContent()
        
        binding.ok.setOnClickListener {
            // Debounce with timing guard
            if (abs(System.currentTimeMillis() - lastClickTime) >= 500L) {
                lastClickTime = System.currentTimeMillis()
                clickListener?.onNotificationClick(notification)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (event.isInTopArea()) {
                    swipeStartY = event.y
                }
            }
            MotionEvent.ACTION_UP -> {
                // The distance is start minus end, so only upward moves count: a start at 30 and
                // release at 10 gives 20 >= 15 and dismisses, while a release at 20 gives 10 and
                // does not.
                if (swipeStartY > 0) {
                    val swipeDistance = swipeStartY - event.y
                    if (swipeDistance >= 15) {
                        dismiss()
                    }
                }
            }
        }
        // The event is never reported as consumed.
        return false
    }

    private fun MotionEvent.isInTopArea(): Boolean {
        val y = this.y
        // The fallback of 40 applies only when the layout listener stored a null height.
        return y > 0f && y <= (height ?: 40)
    }

    /**
     * Initialize window configuration
     */
    fun initWindow() {
        setCanceledOnTouchOutside(false)
        
        window?.apply {
            setGravity(Gravity.TOP)
            
            attributes.apply {
                setBackgroundDrawableResource(R.color.n)
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                // Assigning flags replaces any existing window flags with FLAG_NOT_FOCUSABLE
                // alone, so the dialog does not take input focus from the window behind it.
                flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                val currentActivity = activity
                // In landscape the window is pushed down by the status bar height; otherwise it
                // sits at offset 0.
                y = if (currentActivity != null &&
                    currentActivity.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    SystemBarHelper.INSTANCE.getStatusBarHeight(currentActivity)
                } else {
                    0
                }
                // The edited attributes take effect only once they are written back to the window.
                window?.attributes = this

                setWindowAnimations(R.style.h)

            }
        }
    }

    /**
     * Set click listener for notification
     */
    fun setClickListener(listener: NotificationClickListener) {
        this.clickListener = listener
    }

    /**
     * Show dialog with auto-dismiss after 10 seconds
     */
    fun showWithAutoDismiss() {
        // This guard stops a second call from showing again or starting another dismissal timer.
        if (isShowing) return
        
        show()
        addLayoutListener()
        
        // Auto dismiss after 10 seconds
        Handler(Looper.getMainLooper()).postDelayed({
            if (isShowing) {
                dismiss()
            }
        }, 10000)
    }

    private fun addLayoutListener() {
        binding.root.addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
            height = view?.height
        }
    }

    /**
     * Bind notification content to UI
     */
    private fun bindContent() {
        val extension = notification.invitation.extensionInfo
        binding.tvContent.text = buildContentText(extension)
    }

    private fun buildContentText(extension: InviteChannelExtension?): String {
        // The nickname falls back to the account name and then to an empty string; a missing game
        // name becomes an empty string.
        val nickname = extension?.user?.nickName ?: (extension?.user?.account ?: "")

        val gameName = extension?.gameInfo?.gameName ?: ""

        val format = AppContextHolder.getContext().getString(R.string.Z)
        // The nickname fills the first placeholder of the format string and the game name the
        // second.
        return String.format(format, nickname, gameName)
    }
}

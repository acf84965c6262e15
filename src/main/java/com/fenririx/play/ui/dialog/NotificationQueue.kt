/*
 * Handles invitation notifications through one process-wide instance. enqueue shows a
 * TopNotificationDialog right away when the tracked activity is in the foreground; otherwise it
 * parks the notification in a pending list that showPendingNotifications drains later. Every
 * dialog created is recorded in activeDialogs so dismissActiveDialogs can close and drop them all.
 * Each dialog gets the listener current at show time wrapped in a ForwardingListener, so
 * setListener has to run before a notification is shown for its clicks to reach the callback. Both
 * lists are plain mutable lists with no locking.
 */
package com.fenririx.play.ui.dialog

import android.app.Activity
import android.os.Looper
import com.fenririx.play.ui.ForegroundActivityManager

/**
 * Queue for managing notification dialogs
 * Provides centralized notification management across the app
 */
class NotificationQueue private constructor() {

    /**
     * Notifications that arrived while the app was not in the foreground, in arrival order; an
     * entry leaves only once a dialog is created for it.
     */
    private val pendingNotifications = mutableListOf<InvitationNotification>()
    /**
     * Entries stay here after a dialog auto-dismisses or is swiped away, until
     * dismissActiveDialogs clears the list.
     */
    private val activeDialogs = mutableListOf<TopNotificationDialog>()
    /**
     * attachListener reads this when a dialog is shown, so a later change does not reach dialogs
     * already on screen; null leaves dialogs without a click listener.
     */
    private var listener: NotificationCallback? = null

    /**
     * Notification callback interface
     */
    interface NotificationCallback {
        fun onNotification(notification: InvitationNotification)
    }

    companion object {
        @Volatile
        private var instance: NotificationQueue? = null

        fun getInstance(): NotificationQueue {
            // The volatile read skips the lock once the instance exists, and the second check
            // inside the lock keeps two racing first callers from building two instances.
            return instance ?: synchronized(this) {
                instance ?: NotificationQueue().also { instance = it }
            }
        }
    }

    /**
     * Click listener implementation
     */
    class ForwardingListener(private val callback: NotificationCallback) : TopNotificationDialog.NotificationClickListener {
        override fun onNotificationClick(notification: InvitationNotification) {
            callback.onNotification(notification)
        }
    }

    /**
     * Set notification callback listener
     */
    fun setListener(listener: NotificationCallback?) {
        this.listener = listener
    }

    /**
     * Show notification if not banned from showing
     */
    fun enqueue(notification: InvitationNotification, banSet: List<String>? = null) {
        // With no current activity the notification is dropped, not queued for later.
        val activity = ForegroundActivityManager.instance.currentActivity ?: return
        
        // Check if disabled in current activity
        if (banSet?.any { it == activity::class.java.simpleName } == true) return
        
        if (ForegroundActivityManager.instance.inForeground) {
            val dialog = TopNotificationDialog(activity, notification)
            // Recorded on the calling thread before the show runs, which may be later on the main
            // thread.
            activeDialogs.add(dialog)
            
            runOnMainThread(activity) {
                dialog.showWithAutoDismiss()
                attachListener(dialog)
            }
        } else {
            pendingNotifications.add(notification)
        }
    }

    /**
     * Dismiss all active dialogs
     */
    @Suppress("UNUSED")
    fun dismissActiveDialogs() {
        if (activeDialogs.isEmpty()) return
        val iterator = activeDialogs.iterator()
        while (iterator.hasNext()) {
            val dialog = iterator.next()
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            // Every entry is removed, whether or not its dialog was still showing.
            iterator.remove()
        }
    }

    /**
     * Run task on main thread
     */
    fun runOnMainThread(activity: Activity, task: () -> Unit) {
        val isMainThread = Thread.currentThread() == Looper.getMainLooper().thread
        
        if (!isMainThread) {
            // Off the main thread the task is posted, so it runs after this call returns.
            activity.runOnUiThread { task.invoke() }
        } else {
            task.invoke()
        }
    }

    /**
     * Show pending notifications when app returns to foreground
     */
    @Suppress("UNUSED")
    fun showPendingNotifications() {
        if (pendingNotifications.isEmpty()) return

        val iterator = pendingNotifications.iterator()
        while (iterator.hasNext()) {
            val notification = iterator.next()
            // The foreground state is read again for each entry; when there is no activity or the
            // app is in the background, the entry stays pending for a later call.
            val activity = ForegroundActivityManager.instance.currentActivity
            
            if (activity != null && ForegroundActivityManager.instance.inForeground) {
                val dialog = TopNotificationDialog(activity, notification)
                activeDialogs.add(dialog)
                
                runOnMainThread(activity) {
                    dialog.showWithAutoDismiss()
                    attachListener(dialog)
                }
                // An entry leaves the queue here, on the iterating thread, even when its dialog is
                // shown later on the main thread.
                iterator.remove()
            }
        }
    }

    /**
     * Attach listener to dialog
     */
    private fun attachListener(dialog: TopNotificationDialog?) {
        val currentListener = listener
        if (currentListener != null && dialog != null) {
            dialog.setClickListener(ForwardingListener(currentListener))
        }
    }
}

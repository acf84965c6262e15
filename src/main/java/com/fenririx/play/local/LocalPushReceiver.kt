/*
 * Listens for charging, screen-on, unlock and Wi-Fi connection broadcasts and turns each into a
 * named push trigger handed to LocalPushManager. register builds a filter for the five actions and
 * registers a fresh receiver instance, so the debounce state below belongs to that instance.
 * onReceive maps each action to a type string and passes it to scheduleTrigger. scheduleTrigger
 * keeps one PendingTrigger and reposts it on AsyncHelper with a one-second delay, so a burst of
 * events collapses into one triggerPush call.
 */
package com.fenririx.play.local

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.core.content.ContextCompat
import com.fenririx.Logger
import com.fenririx.play.helper.ThreadHelper as AsyncHelper

class LocalPushReceiver : BroadcastReceiver() {

    companion object {
        fun register(context: Context) {
             IntentFilter().apply {
                this.addAction(Intent.ACTION_POWER_CONNECTED)
                this.addAction(Intent.ACTION_POWER_DISCONNECTED)
                this.addAction(Intent.ACTION_SCREEN_ON)
                this.addAction(Intent.ACTION_USER_PRESENT)
                this.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            }.also {
                // Each call registers a new instance, so calling register twice gives two
                // receivers, each debouncing on its own.
                ContextCompat.registerReceiver(context, LocalPushReceiver(), it, ContextCompat.RECEIVER_EXPORTED)
            }
        }
    }

    /**
     * Reused across triggers and never cleared, so after it has run the next event just retypes
     * and reposts the same object.
     */
    private var pendingTrigger: PendingTrigger? = null

    /**
     * Starts true so the first connectivity broadcast this instance receives is dropped;
     * CONNECTIVITY_ACTION is sticky, so one arrives on registration describing the current network
     * rather than a change.
     */
    private var ignoreNextConnectivity = true

    private class PendingTrigger(private var type: String): Runnable {
        fun setType(type: String) {
            this.type = type
        }
        override fun run() {
            LocalPushManager.instance.triggerPush(type)
        }
    }

    // Debounces triggers: only the latest type within one second is delivered.
    private fun scheduleTrigger(type: String) {
        val trigger = pendingTrigger
        if (trigger == null) {
            pendingTrigger = PendingTrigger(type)
        } else {
            trigger.setType(type)
            AsyncHelper.removeCallbacks(trigger)
        }

        // pendingTrigger is non-null here after either branch.
        pendingTrigger?.let { AsyncHelper.postDelayed(it, 1000L) }
    }

    /**
     * Covers the deprecated CONNECTIVITY_ACTION, NetworkInfo and untyped getParcelableExtra used
     * below.
     */
    @Suppress("DEPRECATION")
    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action
        Logger.log("LocalPushManager", "onReceive, action = ${intent?.action}")
        when(action) {
            Intent.ACTION_POWER_CONNECTED -> scheduleTrigger("lp_connect")

            Intent.ACTION_SCREEN_ON -> scheduleTrigger("lp_screen")

            Intent.ACTION_USER_PRESENT -> scheduleTrigger("lp_unlock")

            Intent.ACTION_POWER_DISCONNECTED -> scheduleTrigger("lp_disconnect")

            ConnectivityManager.CONNECTIVITY_ACTION -> {
                if (ignoreNextConnectivity) {
                    ignoreNextConnectivity = false
                    return
                }
                val networkInfo: NetworkInfo? = intent?.getParcelableExtra("networkInfo")
                // Only a connected, available Wi-Fi network schedules a trigger; mobile data and
                // disconnect events fall through without effect.
                if (networkInfo != null && networkInfo.isConnected && networkInfo.isAvailable && networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                    Logger.log("LocalPushManager", "onWifiConnected")
                    scheduleTrigger("lp_wifi")
                }
            }
        }
    }
}

/*
 * Turns the billing client's connection events into one Boolean callback. A disconnect reports
 * false. Finished setup reports true only when the response code is zero.
 */
package com.fenririx.play.cloud.detail.payment

import com.fenririx.LogUtil
import com.xiaomi.billingclient.api.BillingClientStateListener
import com.xiaomi.billingclient.api.BillingResult

class BillingStateListener(private val callback: (isConnected: Boolean) -> Unit) :
    BillingClientStateListener {

    override fun onBillingServiceDisconnected() {
        callback.invoke(false)
        LogUtil.log("CloudGameLog", "onBillingServiceDisconnected")
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        LogUtil.log("CloudGameLog", "onBillingSetupFinished, responseCode = ${billingResult.responseCode}")
        callback.invoke(billingResult.responseCode == 0)
    }
}

/*
 * Walks BillingClient through connecting, querying products, launching the purchase flow and
 * consuming, against a BillingServiceStandIn that Robolectric returns for the billing bind. Each
 * async callback becomes a return value through await, which pumps the main looper until the
 * callback fires. The checks show that an unknown SKU is left out of the query and that launching
 * the flow opens ClientPaymentWebActivity without creating a purchase. They also show that a
 * purchase appears after the store records it and is gone once consumed.
 */
package com.xiaomi.billingclient.api

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import billing.BillingManager
import billing.standin.BillingServiceStandIn
import com.xiaomi.billingclient.ui.ClientPaymentWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BillingClientTest {
    /**
     * Starts an async call with a callback that stores its result, then idles the main looper
     * every 10 ms until the callback has run or 5 s have passed. UNSET tells "not called yet"
     * apart from a null result. On timeout the UNSET object itself comes back under the type T, so
     * the assertions that follow fail rather than the test hanging.
     */
    private fun <T> await(start: ((T) -> Unit) -> Unit): T {
        var value: Any? = UNSET
        start { value = it }
        val end = System.currentTimeMillis() + 5_000
        while (value === UNSET && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        @Suppress("UNCHECKED_CAST")
        return value as T
    }

    @Test
    fun queriesProductsAndPurchasesStayUnpaidUntilSet() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val store = BillingServiceStandIn()
        // A bindService for this action and package is answered with store, so BillingClient talks
        // to it in-process.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(BillingManager.ACTION_BILLING_SERVICE).setPackage("com.xiaomi.mipicks"),
            ComponentName("com.xiaomi.mipicks", "BillingService"), store
        )
        val client = BillingClient.newBuilder(app).setListener { _, _ -> }.build()
        val setup = await<Int> { done ->
            client.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) = done(billingResult.responseCode)
                // Disconnection reports -1, so the check for 0 fails at once instead of waiting
                // out the timeout.
                override fun onBillingServiceDisconnected() = done(-1)
            })
        }
        assertEquals(0, setup)

        // no_such_item is requested too; a result holding only coins_100 shows that unknown SKUs
        // are dropped rather than failing the query.
        val params = SkuDetailsParams.newBuilder().setSkusList(listOf("coins_100", "no_such_item")).setType("inapp").build()
        val products = await<List<SkuDetails>> { done -> client.querySkuDetailsAsync(params) { _, list -> done(list) } }
        assertEquals(listOf("coins_100"), products.map { it.sku })
        // This is a lambda, so each call runs a fresh query and sees the store's current state.
        val purchases = { await<List<Purchase>> { done -> client.queryPurchasesAsync("inapp") { _, list -> done(list) } } }
        assertTrue(purchases().isEmpty())

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val flow = BillingFlowParams.newBuilder().setSkuDetails(products[0]).setObfuscatedProfileId("order-1").build()
        // Response code 0 means success. The flow then starts ClientPaymentWebActivity from this
        // activity, with the SKU inside its payInfo extra.
        assertEquals(0, client.launchBillingFlow(activity, flow).responseCode)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ClientPaymentWebActivity::class.java.name, started.component!!.className)
        assertTrue(started.getStringExtra("payInfo")!!.contains("coins_100"))
        // Opening the payment page alone records no purchase.
        assertTrue(purchases().isEmpty())

        // Once the store holds this record, queryPurchasesAsync returns it.
        store.setPurchase("coins_100", "token-1", "order-1")
        val paid = purchases().single()
        assertEquals("order-1", paid.obfuscatedProfileId)
        // Consuming by the purchase token removes the purchase, so the next query is empty again.
        assertEquals(0, await<Int> { done -> client.consumeAsync(paid.purchaseToken) { r, _ -> done(r.responseCode) } })
        assertTrue(purchases().isEmpty())
    }

    private companion object {
        /**
         * A private sentinel that await compares by identity; no callback result can be this
         * object.
         */
        val UNSET = Any()
    }
}

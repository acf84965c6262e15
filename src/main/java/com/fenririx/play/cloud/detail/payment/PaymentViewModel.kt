/*
 * Runs a one-product in-app purchase flow on the billing client and reports each outcome as a
 * localized message on paymentResultLiveData. Subclasses call startConnection first and then
 * querySkuDetails. That call attaches SKU details to their ProductData list, posts the list, and
 * finishes any unacknowledged purchases. purchase fetches an order ID, launches the billing flow
 * and receives the result in onPurchasesUpdated. authPurchase then checks the order through
 * ConsumePurchase and consumes it. The orderID and selectedProduct fields are shared by all these
 * asynchronous callbacks.
 */
package com.fenririx.play.cloud.detail.payment

import account.AccountInfo
import android.app.Activity
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import com.fenririx.LogUtil
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.repository.Global
import com.fenririx.repository.livedata.UnPeekLiveData
import com.xiaomi.billingclient.api.BillingClient
import com.xiaomi.billingclient.api.BillingFlowParams
import com.xiaomi.billingclient.api.BillingResult
import com.xiaomi.billingclient.api.Purchase
import com.xiaomi.billingclient.api.PurchasesUpdatedListener
import com.xiaomi.billingclient.api.SkuDetails
import com.xiaomi.billingclient.api.SkuDetailsParams
import com.xiaomi.glgm.R

abstract class PaymentViewModel(private val isLandScape: Boolean) : ViewModel(), PurchasesUpdatedListener {

    /**
     * Gets the product list with SKU details attached, or null when the query fails or the counts
     * differ.
     */
    val inAppProductLiveData = UnPeekLiveData.Builder<List<ProductData>>()
        .setAllowNullValue(true)
        .create()

    val paymentResultLiveData = UnPeekLiveData<String>()

    /**
     * Set by purchase from the fetched ID or by queryPurchase from a purchase's profile ID. It is
     * read by doPurchase and by every log and report.
     */
    private var orderID: String = ""

    /**
     * Orientation 0 is for landscape and 1 for portrait. Registering this model as listener routes
     * flow results to onPurchasesUpdated.
     */
    protected val billingClient =
        BillingClient.newBuilder(Global.appContext).setListener(this).build().also {
            if (isLandScape) {
                it.setScreenOrientation(0)
            } else {
                it.setScreenOrientation(1)
            }
        }

    /**
     * Stays null until purchase is called, so a report from a recovered purchase before then sends
     * an empty purchase_id.
     */
    private var selectedProduct: ProductData? = null


    /**
     * Verifies in two steps. ConsumePurchase must return exactly 0 before the billing client
     * consumes the token, and a null or nonzero result counts as failure.
     */
    private fun authPurchase(purchase: Purchase) {
        val consumePurchase = ConsumePurchase()
        consumePurchase.consume(orderID, purchase.purchaseToken) { result ->
            LogUtil.log(
                "CloudGameLog",
                "authPurchase, orderID = $orderID, result = $result"
            )
            if (result == null || 0 != result) {
                paymentResultLiveData.postValue(Global.appContext.getString(R.string.payment_error))
                reportEvent(false)
            } else {
                // Reached only after the check returned 0; from here the billing client's response
                // code alone decides success or error.
                billingClient.consumeAsync(purchase.purchaseToken) { billingResult, _ ->
                    LogUtil.log("CloudGameLog", "consumeAsync result = ${billingResult.responseCode}")
                    if (billingResult.responseCode == 0) {
                        paymentResultLiveData.postValue(Global.appContext.getString(R.string.payment_success))
                        reportEvent(true)
                    } else {
                        paymentResultLiveData.postValue(Global.appContext.getString(R.string.payment_error))
                        reportEvent(false)
                    }
                }
            }
        }
    }

    private fun doPurchase(activity: Activity, data: ProductData) {
        val params = BillingFlowParams.newBuilder()
            .setSkuDetails(data.skuDetails)
            .setObfuscatedAccountId(AccountInfo.accountId.get())
            .setObfuscatedProfileId(orderID)
            .build()

        val result = billingClient.launchBillingFlow(activity, params)
        LogUtil.log("CloudGameLog", "doPurchase, result = ${result.responseCode}")
        // A zero result only means the flow started; the real outcome arrives later in
        // onPurchasesUpdated.
        if (0 != result.responseCode) {
            paymentResultLiveData.postValue(Global.appContext.getString(R.string.payment_error))
            reportEvent(false)
        }
    }

    /**
     * Finishes pending in-app purchases that are not acknowledged and skips those without a
     * profile ID. Each match overwrites orderID before authPurchase.
     */
    private fun queryPurchase() {
        billingClient.queryPurchasesAsync("inapp") { result, list ->
            LogUtil.log(
                "CloudGameLog",
                "queryPurchase, result = ${result.responseCode}, size = ${list.size}"
            )
            if (0 == result.responseCode) {
                for (purchase in list) {
                    if (!purchase.isAcknowledged) {
                        val obfuscatedProfileId = purchase.obfuscatedProfileId
                        if (obfuscatedProfileId != null) {
                            orderID = obfuscatedProfileId
                            authPurchase(purchase)
                        }
                    }
                }
            }
        }
    }

    /**
     * Reorders details to follow the requested ID order. For example, IDs [a,b,c] with details
     * [c,a,b] give [a,b,c]. IDs with no match are dropped, one element is returned as is, and null
     * input gives null.
     */
    private fun sortProductList(list: List<String>, skuDetails: List<SkuDetails>?): List<SkuDetails>? {
        skuDetails?.apply {
            if (size == 1) {
                return skuDetails
            } else {
                val pricedList = mutableListOf<SkuDetails>()
                list.forEach {
                    for (detail in skuDetails) {
                        if (TextUtils.equals(detail.sku, it)) {
                            pricedList.add(detail)
                            break
                        }
                    }
                }
                return pricedList
            }
        }
        return null
    }

    /**
     * Subclass parameters are added last, so getExtraParams can overwrite any default key.
     */
    private fun reportEvent(result: Boolean) {
        val maps = mutableMapOf<String, String>()
        maps["event_type"] = if (result) "success" else "fail"
        val purchaseId = selectedProduct?.productId ?: ""
        maps["purchase_id"] = purchaseId
        maps["event_from"] = openFrom()
        maps["order_id"] = orderID
        getExtraParams(maps)
        FirebaseReportHelper.reportWithParams("purchase", maps)
    }

    override fun onCleared() {
        // Closes the billing connection when the model is discarded.
        billingClient.endConnection()
        super.onCleared()
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        LogUtil.log(
            "CloudGameLog",
            "onPurchasesUpdated, responseCode = ${billingResult.responseCode},purchases = ${purchases?.size}"
        )
        // Code 1 posts a cancel message without a report, code 10 does nothing, and every other
        // nonzero code is an error.
        when (billingResult.responseCode) {
            0 -> {
                // A success code with no purchases is still treated as a failure.
                if (purchases.isNullOrEmpty()) {
                    paymentResultLiveData.postValue(Global.appContext.getString(R.string.payment_error))
                    reportEvent(false)
                } else {
                    purchases.forEach { purchase ->
                        authPurchase(purchase)
                    }
                }
            }
            1 -> {
                paymentResultLiveData.postValue(Global.appContext.getString(R.string.payment_cancel))
            }
            10 -> {
                //do nothing
            }
            else -> {
                paymentResultLiveData.postValue(Global.appContext.getString(R.string.payment_error))
                reportEvent(false)
            }
        }
    }

    /**
     * An order ID must be fetched before the flow starts; a null or empty ID fails without
     * launching.
     */
    fun purchase(activity: Activity, productData: ProductData) {
        selectedProduct = productData
        OrderIdFetcher().fetch(productData.productId) {
            if (TextUtils.isEmpty(it)) {
                paymentResultLiveData.postValue(Global.appContext.getString(R.string.payment_error))
                reportEvent(false)
            } else {
                orderID = it!!
                doPurchase(activity, productData)
            }
        }
    }

    /**
     * Writes position and skuDetails into the given ProductData objects in place.
     */
    protected fun querySkuDetails(productList: List<ProductData>) {
        LogUtil.log("CloudGameLog", "querySkuDetails start")

        val skuList = mutableListOf<String>()
        productList.forEach {
            skuList.add(it.productId)
        }
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList)
            .setType("inapp")
        billingClient.querySkuDetailsAsync(params.build()) { result, list ->
            LogUtil.log(
                "CloudGameLog",
                "querySkuDetails result, response = ${result.responseCode}, size = ${list?.size}"
            )
            // A short or missing detail list posts null for the whole list rather than a partial
            // one.
            if (0 == result.responseCode
                && list != null
                && list.size == productList.size
            ) {
                // Index i of the sorted list pairs with productList[i], so details land by
                // requested order.
                sortProductList(skuList, list)?.forEachIndexed { index, skuDetails ->
                    productList[index].position = index
                    productList[index].skuDetails = skuDetails
                }
                inAppProductLiveData.postValue(productList)
            } else {
                inAppProductLiveData.postValue(null)
            }
        }
        // Starts right after the SKU query is sent, without waiting for its answer.
        queryPurchase()
    }

    /**
     * Must succeed before any query; the callback gets true only for response code 0.
     */
    protected fun startConnection(connected: (isConnected: Boolean) -> Unit) {
        billingClient.startConnection(BillingStateListener(connected))
    }

    /**
     * Value sent as event_from in each purchase report.
     */
    abstract fun openFrom(): String

    /**
     * Adds nothing by default.
     */
    open fun getExtraParams(params: MutableMap<String, String>) {
    }
}

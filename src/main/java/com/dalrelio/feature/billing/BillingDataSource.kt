/*
 * Wraps a Play BillingClient that connects on construction and, after each OK setup, caches SKU
 * details for the configured in-app and subscription SKUs and re-reads owned purchases. Purchases
 * from client updates, from that refresh and from resume() all pass through processPurchaseList,
 * which acknowledges purchased but unacknowledged items and reports ownership to the optional
 * BillingListener. Failed setups and disconnects schedule reconnects on the main looper with a
 * doubling delay. launchBillingFlow needs the SKU's details already cached, so it does nothing
 * until querySkuDetails has answered. The companion keeps one shared instance, built by whichever
 * factory runs first.
 */
package com.dalrelio.feature.billing

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.queryPurchasesAsync
import com.dalrelio.feature.billing.constant.SkuType
import com.dalrelio.feature.billing.listener.BillingListener
import java.util.LinkedList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Manages the connection with Google Play billing.
 */
class BillingDataSource(
        application: Application,
        private val defaultScope: CoroutineScope,
        private val knownInappSKUs: List<String>? = emptyList(),
        private val knownSubscriptionSKUs: List<String>? = emptyList()) : PurchasesUpdatedListener, BillingClientStateListener,
        LifecycleObserver {

    /**
     * Set once any processed list holds an owned subscription and never cleared; after that, lists
     * with no subscription no longer report onSubscribedFailed.
     */
    private var isAlreadySubscribed: Boolean = false

    /**
     * The client reports purchase updates back to this object through onPurchasesUpdated.
     */
    internal val billingClient: BillingClient = BillingClient.newBuilder(application)
            .setListener(this).enablePendingPurchases().build()

    /**
     * Written only by onSkuDetailsResponse and keyed by SKU; launchBillingFlow and getPrice find
     * nothing here until the details query has answered.
     */
    private val skuDetailsMap = HashMap<String, SkuDetails>()

    private var reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS

    init {
        // Connecting here means callbacks can come before billingListener is set; reports made
        // before then are dropped by the null-safe calls.
        billingClient.startConnection(this)
    }

    var billingListener: BillingListener? = null

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // Resetting lets a later disconnect back off again from 1000 ms.
            reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS
            // The SKU queries are asynchronous, so the purchase refresh does not wait for details
            // to be cached.
            defaultScope.launch {
                querySkuDetails()
                refreshPurchases()
            }
        } else {
            // Every non-OK setup code is handled the same way, with a delayed reconnect.
            retryBillingServiceConnectionWithExponentialBackoff()
        }
    }

    override fun onBillingServiceDisconnected() {
        retryBillingServiceConnectionWithExponentialBackoff()
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        val responseCode = billingResult.responseCode
        // Only OK is handled; canceled or failed results reach no listener.
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                if (purchases != null) {
                    // Passing null for skusToUpdate makes every listener call from this list
                    // report hasValue false.
                    processPurchaseList(purchases, null)
                }
            }
        }
    }

    /**
     * Each non-empty list gets its own query for its type; both answers go to one handler and
     * merge into the same map.
     */
    private fun querySkuDetails() {
        if (!knownSubscriptionSKUs.isNullOrEmpty()) {
            val subParams = SkuDetailsParams.newBuilder()
                    .setType(BillingClient.SkuType.SUBS)
                    .setSkusList(knownSubscriptionSKUs)
                    .build()

            billingClient.querySkuDetailsAsync(subParams) { billingResult: BillingResult, list: List<SkuDetails>? ->
                onSkuDetailsResponse(billingResult, list)
            }
        }
        if (!knownInappSKUs.isNullOrEmpty()) {
            val params = SkuDetailsParams.newBuilder()
                    .setType(BillingClient.SkuType.INAPP)
                    .setSkusList(knownInappSKUs)
                    .build()
            billingClient.querySkuDetailsAsync(params) { billingResult: BillingResult, list: List<SkuDetails>? ->
                onSkuDetailsResponse(billingResult, list)
            }
        }
    }

    /**
     * Receives the result from [querySkuDetails].
     *
     *
     * Stores the [SkuDetails] by SKU so that prices and billing flows can use them.
     */
    private fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?) {
        val responseCode = billingResult.responseCode
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // A null or empty list leaves the map as is; entries are never removed, only replaced
            // by SKU.
            if (skuDetailsList != null && skuDetailsList.isNotEmpty()) {
                for (skuDetails in skuDetailsList) {
                    val sku = skuDetails.sku
                    skuDetailsMap[sku] = skuDetails
                }
            }
        }
    }

    /**
     * Queries subscriptions, then in-app purchases, suspending on each; a non-OK result skips only
     * that type.
     */
    private suspend fun refreshPurchases() {
        val purchasesResult = billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS)
        if (purchasesResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // A non-null SKU list here makes processPurchaseList report hasValue true; with a null
            // list it reports false.
            processPurchaseList(purchasesResult.purchasesList, knownSubscriptionSKUs)
        }
        val purchasesInAppResult = billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP)
        if (purchasesInAppResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            processPurchaseList(purchasesInAppResult.purchasesList, knownInappSKUs)
        }
    }

    private fun processPurchaseList(purchases: List<Purchase>?, skusToUpdate: List<String>?) {
        // Collects the SKUs of every purchase in the list, pending ones included, for the
        // ownership check below.
        val allSkus = ArrayList<String>()
        if (purchases != null) {
            for (purchase in purchases) {
                val skus = purchase.skus
                for (sku in skus) {
                    allSkus.add(sku)
                }
                // Only PURCHASED items are acknowledged; PENDING ones wait for a later update.
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    if (!purchase.isAcknowledged) {
                        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.purchaseToken)
                                .build()
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult: BillingResult ->
                            val responseCode = billingResult.responseCode
                            if (responseCode == BillingClient.BillingResponseCode.OK) {
                                // Reports hasValue true with allSkus as it stands when the
                                // acknowledgement answers, by then holding every purchase's SKUs.
                                billingListener?.onPurchasesSuccess(true, allSkus)
                            }
                        }
                    }
                }
            }
        }
        // Runs asynchronously, so it can finish after later calls; getPurchases re-queries each
        // type and keeps owned purchases whose SKU appears in allSkus.
        defaultScope.launch {
            val subscriptionsPurchased = getPurchases(allSkus, BillingClient.SkuType.SUBS)
            val inAppReceived = getPurchases(allSkus, BillingClient.SkuType.INAPP)
            val hasValue = skusToUpdate != null
            if (subscriptionsPurchased.isNotEmpty()) {
                // Reports the first SKU of the first purchase in the list.
                billingListener?.onSubscribedSuccess(hasValue, allSkus[0])
                isAlreadySubscribed = true
            } else if (!isAlreadySubscribed) {
                billingListener?.onSubscribedFailed(hasValue)
            }
            if (inAppReceived.isNotEmpty()) {
                billingListener?.onPurchasesSuccess(hasValue, allSkus)
            }
        }
    }

    /**
     * Returns owned purchases of skuType whose SKUs match any entry of skusToUpdate; a purchase is
     * added once per matching pair, so duplicate entries add it again. A non-OK result or empty
     * input gives an empty list.
     */
    internal suspend fun getPurchases(skusToUpdate: List<String>, skuType: String): List<Purchase> {
        val purchasesResult = billingClient.queryPurchasesAsync(skuType)
        val billingResult = purchasesResult.billingResult
        val todo: MutableList<Purchase> = LinkedList()
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            for (purchase in purchasesResult.purchasesList) {
                for (sku in skusToUpdate) {
                    for (purchaseSku in purchase.skus) {
                        if (purchaseSku == sku) {
                            todo.add(purchase)
                        }
                    }
                }
            }
        }
        return todo
    }

    private fun retryBillingServiceConnectionWithExponentialBackoff() {
        // The retry uses the delay before doubling: first after 1000 ms, then 2000, 4000 and so
        // on.
        handler.postDelayed(
                { billingClient.startConnection(this@BillingDataSource) },
                reconnectMilliseconds)
        // Example: the cap is 900000 ms; 1000 doubled ten times is 1024000, cut to 900000, so
        // every later retry waits 15 minutes.
        reconnectMilliseconds = (reconnectMilliseconds * 2).coerceAtMost(RECONNECT_TIMER_MAX_TIME_MILLISECONDS)
    }

    /**
     * Launching the billing flow.
     */
    fun launchBillingFlow(activity: Activity?, skuType: SkuType, sku: String, vararg upgradeSkusVarargs: String) {
        // Without cached details for this SKU the call does nothing and the listener hears
        // nothing.
        val skuDetails = skuDetailsMap[sku]
        if (skuDetails != null) {
            val builder = BillingFlowParams.newBuilder().setSkuDetails(skuDetails)
            defaultScope.launch {
                if (skuType == SkuType.SUBS) {
                    val upgradeSkus = upgradeSkusVarargs.toList()
                    val subscriptions = getPurchases(upgradeSkus, BillingClient.SkuType.SUBS)
                    // With no owned match the flow is a new subscription; with one, it upgrades
                    // from that purchase's token. With two or more, no listener call is made and
                    // no update params are set.
                    when (subscriptions.size) {
                        0 -> {
                            billingListener?.subscribeClickedResponse(false, sku)
                        }
                        1 -> {
                            // If the target SKU is itself in the upgrade list, no update params
                            // are set and the response is false.
                            if (!upgradeSkus.contains(sku)) {
                                billingListener?.subscribeClickedResponse(true, sku)
                                val purchase = subscriptions[0]
                                builder.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams
                                        .newBuilder()
                                        .setOldPurchaseToken(purchase.purchaseToken)
                                        .build())
                            } else {
                                billingListener?.subscribeClickedResponse(false, sku)
                            }
                        }
                    }
                }
                // Reached on every path, in-app and subscription, including those that reported
                // false; activity must be non-null here.
                billingClient.launchBillingFlow(activity!!, builder.build())
            }
        }
    }

    private fun getSkuDetails(sku: String): SkuDetails? {
        return skuDetailsMap[sku]
    }

    /**
     * Returns the formatted price from cached details, or null for an unknown SKU or before
     * details arrive.
     */
    fun getPrice(sku: String): String? {
        val skuDetails = getSkuDetails(sku)
        return  skuDetails?.price
    }

    /**
     * Refreshes on lifecycle start only when connected; otherwise the refresh comes after the next
     * OK setup.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun resume() {
        if (billingClient.isReady) {
            defaultScope.launch { refreshPurchases() }
        }
    }

    /**
     * Free trials are never reported as available.
     */
    fun isSubTrialAvailable(sku: String): Boolean {
        return false;
    }

    companion object {
        /**
         * Shared main-looper handler, so retries call startConnection on the main thread.
         */
        private val handler = Handler(Looper.getMainLooper())
        private const val RECONNECT_TIMER_START_MILLISECONDS = 1000L
        private const val RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 15 * 60 * 1000L
        /**
         * Volatile, with double-checked locking in each factory, so only the first instance
         * created is kept.
         */
        @Volatile
        private var sInstance: BillingDataSource? = null

        /**
         * After any factory has built the instance, all three return it and ignore their SKU
         * lists, so the first call fixes which SKUs are known.
         */
        @JvmStatic
        fun getInstanceOnlyInapps(application: Application,
                                  defaultScope: CoroutineScope, knownInappSKUs: List<String>?): BillingDataSource {
            return sInstance ?: synchronized(this) {
                sInstance
                        ?: BillingDataSource(application, defaultScope, knownInappSKUs = knownInappSKUs)
                                .also { sInstance = it }
            }
        }

        @JvmStatic
        fun getInstanceOnlySubscription(application: Application, defaultScope: CoroutineScope, knownSubscriptionSKUs: List<String>?): BillingDataSource {
            return sInstance ?: synchronized(this) {
                sInstance
                        ?: BillingDataSource(application, defaultScope, knownSubscriptionSKUs = knownSubscriptionSKUs)
                                .also { sInstance = it }
            }
        }

        /**
         * A null list skips that type in querySkuDetails, and its refreshed purchases report
         * hasValue false.
         */
        @JvmStatic
        fun getInstance(application: Application,
                        defaultScope: CoroutineScope, knownInappSKUs: List<String>?, knownSubscriptionSKUs: List<String>?): BillingDataSource {
            return sInstance ?: synchronized(this) {
                sInstance
                        ?: BillingDataSource(application, defaultScope, knownInappSKUs, knownSubscriptionSKUs)
                                .also { sInstance = it }
            }
        }
    }
}

package com.dalrelio.feature.billing.listener

/**
 * Overrides inherit the onInitialize default of false, so callers may omit it on any
 * implementation.
 */
interface BillingListener {

    /**
     * called when a subscription succeeded
     */
    fun onSubscribedSuccess(onInitialize: Boolean = false, skuId: String)

    /**
     * when subscription is failed you can handle error how you want ,
     */
    fun onSubscribedFailed(onInitialize: Boolean = false)

    /**
     * called with the ids of the purchased items, e.g. to check whether a subscription
     * is still valid and update the subscription state
     */
    fun onPurchasesSuccess(onInitialize: Boolean = false, skuId: List<String>)

    /**
     * isSubscribedToUpdate is the subscription state and skuId identifies the subscription,
     * use it to update the subscription state in the client
     */

    fun subscribeClickedResponse(isSubscribedToUpdate: Boolean, skuId: String)
}

/*
 * Implements every BillingListener callback with an empty body, so an open subclass overrides only
 * the callbacks it needs and the rest do nothing.
 */
package com.dalrelio.feature.billing.listener

open class BillingListenerAdapter: BillingListener {
    override fun onPurchasesSuccess(onInitialize: Boolean, skuId: List<String>) {
    }

    override fun onSubscribedSuccess(onInitialize: Boolean, skuId: String) {
    }

    override fun onSubscribedFailed(onInitialize: Boolean) {
    }

    override fun subscribeClickedResponse(isSubscribedToUpdate: Boolean, skuId: String) {
    }
}

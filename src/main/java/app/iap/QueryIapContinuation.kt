/*
 * Marks the repository as having queried purchases and product info, asks the billing connector
 * whether subscriptions and product details are supported, then requests product details for the
 * given ids and queries owned purchases. Each feature result arrives through a FeatureSupport
 * callback that can only keep or clear the repository's loaded flags, never set them.
 */
package app.iap

import billing.BillingConnector
import app.listener.ProductInfoListener
import codes.BillingCodes
import com.android.billingclient.api.BillingClient
import logging.Logger2

internal class QueryIapContinuation(
    private val repository: IapRepo,
    private val productIds: ArrayList<String>,
    private val callback: ProductInfoListener?) {

    suspend fun run() {
        repository.purchasesQueried = true
        repository.productInfoQueried = true
        val context = repository.context
        val billingManager = BillingConnector.getInstance()
        synchronized(billingManager) {
            billingManager.checkFeature(context, BillingClient.FeatureType.SUBSCRIPTIONS, FeatureSupport(repository, true))
        }
        BillingConnector.getInstance().checkFeature(repository.context, BillingClient.FeatureType.PRODUCT_DETAILS, FeatureSupport(repository, false))
        IapRepo.queryProductDetails(repository, productIds, callback)
        repository.queryPurchased(null)
    }

    /** Notes whether the store supports subscriptions (or product details); billing being unavailable counts as no. */
    private class FeatureSupport(val repository: IapRepo, val subscriptions: Boolean) : BillingConnector.FeatureCallback {
        override fun onResult(supported: Boolean) {
            if (subscriptions) {
                // A false result clears the flag, while a true result leaves it unchanged, so a
                // flag that is already false stays false.
                repository.subProductsLoaded = supported && repository.subProductsLoaded
            } else {
                repository.inAppProductsLoaded = supported && repository.inAppProductsLoaded
            }
            Logger2.log("isSupportSubscribe = ${repository.isReady()}")
        }

        override fun onError(message: String) {
            Logger2.log("iap check SubscribeSupport error = $message")
            // Only an error whose message contains the text for billing code 3 counts as
            // unsupported; any other error leaves both flags untouched.
            if (message.contains(BillingCodes.codeOf(3))) {
                onResult(false)
            }
        }
    }
}

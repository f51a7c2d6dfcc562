/*
 * Receives the results of a product-details query and turns each ProductDetails into a
 * SubscriptionCatalog. It swaps them into the repository's subscription or in-app list, then
 * reports success or the error message to the repository's callbacks. The list is cleared and
 * refilled while holding the list's own lock, so other code that locks on it sees either the old
 * or the new contents.
 */
package util

import app.billing2.PriceModel
import app.billing2.SubscriptionCatalog
import app.billing2.SubscriptionProduct
import app.iap.IapRepo
import billing.QuerySkuDetailsTask
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import logging.Logger2

/** Puts the queried product details into the repository's product lists and tells its listeners. */
class BillingListener(private val repo: IapRepo, private val kind: Int) : QuerySkuDetailsTask.ProductDetailsCallback {

    override fun onProductDetails(productType: String, details: List<ProductDetails>) {
        val models = details.map { toModel(it) }
        // Any product type other than SUBS goes into the in-app list.
        val list = if (productType == BillingClient.ProductType.SUBS) repo.subProductModelList else repo.inAppProductModelList
        synchronized(list) {
            list.clear()
            list.addAll(models)
        }
        // A null message with true marks success; the failure path passes the message with null.
        repo.notifyCallbackQueryProductInfo(null, true)
    }

    override fun onProductDetailsFailed(code: Int, message: String) {
        Logger2.log("iap querySkuDetails error = $message")
        repo.notifyCallbackQueryProductInfo(message, null)
    }

    private fun toModel(details: ProductDetails): SubscriptionCatalog {
        val model = SubscriptionCatalog()
        model.tag = details.productId
        model.productType = details.productType
        model.billingResult = details
        val oneTime = details.oneTimePurchaseOfferDetails
        if (oneTime != null) {
            // One-time products get a default price built from the formatted price and the micros
            // amount.
            model.defaultPrice = PriceModel(oneTime.formattedPrice, priceAmountMicros = oneTime.priceAmountMicros)
        }
        // Each subscription offer becomes one product keyed by its offer token. It gets one price
        // per pricing phase, in phase order; a product with no offers adds none.
        for (offer in details.subscriptionOfferDetails.orEmpty()) {
            val product = SubscriptionProduct()
            product.productId = offer.offerToken
            product.basePlanId = offer.basePlanId
            product.offerId = offer.offerId.orEmpty()
            product.tags.addAll(offer.offerTags)
            for (phase in offer.pricingPhases.pricingPhaseList) {
                product.prices.add(PriceModel(phase.formattedPrice, phase.priceCurrencyCode, phase.priceAmountMicros))
            }
            model.products.add(product)
        }
        return model
    }
}

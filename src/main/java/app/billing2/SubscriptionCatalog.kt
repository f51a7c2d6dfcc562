/*
 * Answers price and availability questions about a list of tagged subscription products, each
 * holding its own prices. Most lookups filter products by tag, and there an empty tag matches any
 * product. When productType is not SUBS, most lookups ignore the per-product prices and return
 * defaultPrice or a fixed answer instead. The lists are filled from outside, and nothing here
 * sorts or dedupes them.
 */
package app.billing2

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails

class SubscriptionCatalog {
    var billingResult: ProductDetails? = null
    var tag = ""
    var productType = BillingClient.ProductType.SUBS
    val products = ArrayList<SubscriptionProduct>()
    var defaultPrice = PriceModel()

    fun getFormattedPrice(tag: String): String? {
        return if (productType == BillingClient.ProductType.SUBS) {
            // Takes the first product in list order that has exactly one tag and matches the tag
            // (empty matches any), then that product's first price; returns null if no product
            // qualifies or the chosen product has no prices.
            products.firstOrNull { p -> p.tags.size == 1 && (tag.isEmpty() || p.tags.contains(tag)) }?.prices?.firstOrNull()?.formattedPrice
        } else defaultPrice.formattedPrice
    }

    fun getPriceMicros(tag: String?): Long? {
        return if (productType == BillingClient.ProductType.SUBS) {
            products.firstOrNull { p -> p.tags.size == 1 && (tag == null || tag.isEmpty() || p.tags.contains(tag)) }?.prices?.firstOrNull()?.priceAmountMicros
        } else defaultPrice.priceAmountMicros
    }

    fun isFree(tag: String): Boolean {
        var cheapest: PriceModel? = null
        return if (productType == BillingClient.ProductType.SUBS) {
            for (product in products) {
                if (product.tags.contains(tag)) {
                    for (p in product.prices) {
                        if (cheapest == null || p.priceAmountMicros < cheapest.priceAmountMicros) {
                            cheapest = p
                        }
                    }
                }
            }
            // No matching price counts as free, because cheapest stays null and falls back to 0.
            // For example, prices 0 and 9990000 give a cheapest of 0, so the result is true.
            return (cheapest?.priceAmountMicros ?: 0L) <= 0L
        } else {
            false
        }
    }

    fun findProduct(tag: String): SubscriptionProduct? {
        var product: SubscriptionProduct? = null
        var cheapest: PriceModel? = null
        for (p in products) {
            if (tag.isNotEmpty() && !p.tags.contains(tag)) continue
            for (pr in p.prices) {
                // Strictly less keeps the earlier product on a tie. A product with no prices is
                // never picked, and productType is not consulted here.
                if (cheapest == null || pr.priceAmountMicros < cheapest.priceAmountMicros) {
                    cheapest = pr
                    product = p
                }
            }
        }
        return product
    }

    fun isAvailable(tag: String): Boolean {
        return if (tag.isEmpty()) true else if (productType == BillingClient.ProductType.SUBS) {
            for (p in products) {
                if (p.tags.contains(tag)) return true
            }
            false
        } else {
            true
        }
    }
}

/*
 * Mutable record of one subscription offer with its prices and tags.
 */
package app.billing2

class SubscriptionProduct {
    var productId: String = ""
    var basePlanId: String = ""
    var offerId: String = ""
    val prices: ArrayList<PriceModel> = ArrayList()
    val tags: ArrayList<String> = ArrayList()
}

/*
 * Holds six string fields that describe one in-app purchase offer, and compares instances by the
 * values of those fields.
 */
package zenravel

class IapFbLogModel(
    val productId: String,            // 传入产品id
    val offerId: String,              // 传入Offer id
    val planId:String,
    val offer: String,
    val indicativePrice: String,
    val price: String                 // 计费价格
) {
    /**
     * Two models are equal only when all six fields match. The identity check returns early, and
     * any object that is not an IapFbLogModel, including null, is unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IapFbLogModel) return false

        if (productId != other.productId) return false
        if (offerId != other.offerId) return false
        if (planId != other.planId) return false
        if (offer != other.offer) return false
        if (indicativePrice != other.indicativePrice) return false
        if (price != other.price) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same six fields as equals, in the same order, using the usual multiplier
        // 31, so equal models always get equal hashes.
        var result = productId.hashCode()
        result = 31 * result + offerId.hashCode()
        result = 31 * result + planId.hashCode()
        result = 31 * result + offer.hashCode()
        result = 31 * result + indicativePrice.hashCode()
        result = 31 * result + price.hashCode()
        return result
    }

    override fun toString(): String {
        return "IapFbLogModule(productId=$productId, offerId=$offerId, planId=$planId, offer=$offer, indicativePrice=$indicativePrice, price=$price)"
    }
}

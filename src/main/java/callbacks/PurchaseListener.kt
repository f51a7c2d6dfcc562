package callbacks

/** Told how a purchase flow ended. */
interface PurchaseListener {
    fun onPurchaseFailed(responseCode: Int, productId: String, message: String)

    fun onPurchaseSuccess(productId: String)
}

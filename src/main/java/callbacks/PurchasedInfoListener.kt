package callbacks

/** Told when the purchased products were queried again. */
interface PurchasedInfoListener {
    fun onQueryDone()

    fun onProductPurchased(message: String)
}

package purchase

/**
 * Told by the billing manager when the purchases were queried again; each screen overrides what it
 * needs. The billing manager speaks [callbacks.PurchasedInfoListener]: a finished query comes here
 * as changed purchases, its error message as an error.
 */
interface PurchasedInfoListener : callbacks.PurchasedInfoListener {
    /** The purchases changed: the screen shows or hides its ads. */
    fun updateAdVisibility() {}

    fun onPurchasesUpdated() {}

    fun onError(errorMsg: String) {}

    override fun onQueryDone() {
        onPurchasesUpdated()
        updateAdVisibility()
    }

    override fun onProductPurchased(message: String) = onError(message)
}

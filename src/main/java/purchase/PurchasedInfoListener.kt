package purchase

/** Told by the billing manager when the purchases were queried again; each screen overrides what it needs. */
interface PurchasedInfoListener {
    /** The purchases changed: the screen shows or hides its ads. */
    fun updateAdVisibility() {}

    fun onPurchasesUpdated() {}

    fun onError(errorMsg: String) {}
}

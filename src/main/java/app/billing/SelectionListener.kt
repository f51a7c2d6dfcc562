package app.billing

/** A screen that can open the purchase page when a paid choice is picked. */
interface SelectionListener {
    fun openPurchase()
}

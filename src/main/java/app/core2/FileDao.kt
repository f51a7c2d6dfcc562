/*
 * Reports how one purchase request ended to an IapRepo. A failure is logged and passed to the
 * repo's failure listeners. On purchase, new product ids are merged into the repo's owned list,
 * which is saved, and one log task per product is started on the IO dispatcher. Success is then
 * announced with the product's tag.
 */
package app.core2

import app.billing2.SubscriptionCatalog
import app.iap.IapRepo
import app.iap.SendIapLogContinuation
import app.iap.notifyCallbackPurchaseSuccess
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger2

/** The outcome of one purchase request: tells the repository's purchase listeners. */
class FileDao(
    @JvmField val kind: Int,
    @JvmField val requestId: String,
    @JvmField val repo: IapRepo,
    @JvmField val product: SubscriptionCatalog
) {

    fun onError(code: Int, message: String) {
        Logger2.log("iap purchase failed: $code $message")
        repo.notifyCallbackPurchaseFailed(code, requestId, message)
    }

    /**
     * Merging into a copy keeps duplicates out: owned [a] plus a purchase of [a, b] gives [a, b].
     */
    fun onPurchased(purchases: List<Purchase>) {
        val owned = ArrayList(repo.purchasedProductIds)
        for (purchase in purchases) {
            for (id in purchase.products) {
                if (id !in owned) owned.add(id)
            }
        }
        repo.savePurchasedProductIds(owned)
        // The in-memory list is refilled in place after saving, so holders of the list see the
        // merged ids.
        repo.purchasedProductIds.clear()
        repo.purchasedProductIds.addAll(owned)
        for (purchase in purchases) for (id in purchase.products) {
            repo.scope.launch(Dispatchers.IO) { SendIapLogContinuation(repo, product, purchase.orderId, purchase.purchaseToken, id).run() }
        }
        repo.scope.launch { notifyCallbackPurchaseSuccess(repo, product.tag) }
    }
}

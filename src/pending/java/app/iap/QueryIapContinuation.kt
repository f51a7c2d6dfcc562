package app.iap

import app.billing.BillingManager
import app.click.TaggedCallback
import app.click.TaggedHolder
import app.core2.CallbackAdapter
import app.listener.ProductInfoListener
import app.support.NotificationParams

internal class QueryIapContinuation(
    private val repository: IapRepo,
    private val productIds: ArrayList<String>,
    private val callback: ProductInfoListener) {

    suspend fun run() {
        repository.purchasesQueried = true
        repository.productInfoQueried = true
        val context = repository.context
        val subscriptionsCallback = TaggedCallback(repository, 14)
        val billingManager = BillingManager.getInstance()
        val subscriptionsAdapter = CallbackAdapter(subscriptionsCallback, 10)
        synchronized(billingManager) {
            billingManager.queryPurchases(context, "subscriptions", subscriptionsAdapter)
        }
        BillingManager.getInstance().queryPurchases(repository.context, "fff", TaggedHolder(NotificationParams(repository,
            18),
            20))
        IapRepo.queryProductDetails(repository, productIds, callback)
        repository.queryPurchased(null)
    }
}

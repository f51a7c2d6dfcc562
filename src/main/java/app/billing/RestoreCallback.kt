/*
 * Serves as the product-info listener for a restore from a paywall page, and removes itself from
 * the manager after the query either fails or finishes. On finish it reloads the settings and
 * finds the product by tag, searching the subscription list first. When a product is found, it
 * builds the same FileDao and MixedTaskHolder chain as purchase, then queues a SetListenerTask on
 * BillingConnector under that connector's lock. An unknown productId ends the restore silently,
 * with no report.
 */
package app.billing

import app.listeners.ProductInfoListener
import all.documentreader.filereader.office.viewer.pages.AbstractPaywallActivity
import app.core2.FileDao
import app.tasks2.MixedTaskHolder
import app.logging.Logger2
import billing.BillingConnector
import app.payment.SetListenerTask

class RestoreCallback(
    @JvmField val manager: BillingManager,
    @JvmField val context: AbstractPaywallActivity,
    @JvmField val productId: String,
    @JvmField val requestId: String
) : ProductInfoListener {

    override fun onFailed() {
        manager.removeProductInfoListener(this)
    }

    override fun onFinished() {
        manager.removeProductInfoListener(this)
        manager.loadPurchasedProductIds(context)
        Logger2.log("iap restore isSupportSubscribe = ${manager.isReady()}")
        val productModel = manager.subProductModelList.find { it.tag == productId }
            ?: manager.inAppProductModelList.find { it.tag == productId }

        productModel?.let {
            Logger2.log("iap restore Purchase: productId = ${it.tag}")

            // Clears any onDone left by purchase, since this path never calls one.
            manager.queryCallback = null
            val holder = FileDao(
                5,
                requestId,
                manager,
                it
            )
            val holder2 = MixedTaskHolder(
                10,
                holder,
                it.tag
            )
            val billingClientManager = BillingConnector.getInstance()
            // The same connector lock as in purchase keeps prepare and execute from interleaving
            // with a purchase in flight.
            synchronized(billingClientManager) {
                val applicationContext = context.applicationContext
                BillingConnector.prepare(applicationContext, "setBillingListener")
                billingClientManager.execute(
                    applicationContext,
                    SetListenerTask(billingClientManager, holder2)
                )
            }
        }
    }
}

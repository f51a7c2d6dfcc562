/*
 * Receives the purchase-query result for the product chosen on the retain page; whichever of its
 * two callbacks fires, it dismisses loading first and then starts the purchase.
 */
package all.documentreader.filereader.office.viewer.produce.iap

import app.billing.BillingManager
import app.core2.AppHelper
import base.BaseActivity
import callbacks.PurchaseQueryListener
import logging.Logger2

class RetainIapPurchaseCallback(
    private val activity: BaseActivity,
    private val helper: RetainIapHelper,
    private val productId: String
) : PurchaseQueryListener {

    override fun onQueryCompleted(responseCode: Int, pkg: String) {
        helper.tryDismissLoading { realBuy() }
    }

    override fun onProductsFetched(skuList: ArrayList<String>, orderIds: ArrayList<String>, purchaseTokens: ArrayList<String>) {
        helper.tryDismissLoading {
            realBuy()
        }
    }

    private fun realBuy() {
        // Both flags are reset before launching; only the purchase's completion lambda sets
        // purchaseLaunched back to true.
        activity.purchaseHandled = false
        activity.purchaseLaunched = false
        BillingManager.getInstance(helper.activity)
            .purchase(helper.activity, productId, AppHelper.decodeString("", "")) {
                activity.purchaseLaunched = true
                Logger2.log(AppHelper.decodeString("", ""))
            }
    }
}

/*
 * Handles a tap on the buy text. It reads a product id and logs an event when the host is
 * Iap3Activity. It then rearms the helper's timeout runnable 200 ms out and queries existing
 * purchases. Both query callbacks pass the deferred purchase to
 * QuiteRetainHelper.runAfterIapCheck. The purchase itself runs on helper.activity and clears
 * resumeFlag first.
 */
package all.documentreader.filereader.office.viewer.produce.iap

import app.billing.BillingManager
import app.core2.AppHelper
import androidx.appcompat.widget.AppCompatTextView
import all.documentreader.filereader.office.viewer.pages.Iap3Activity
import base.BaseActivity
import callbacks.PurchaseQueryListener
import logging.Logger2
import utils.Utils

internal class BuyClickListener(
    private val activity: BaseActivity,
    private val helper: QuiteRetainHelper
) : (AppCompatTextView) -> Unit {
    override fun invoke(view: AppCompatTextView) {
        val sku = Utils.decode("", "")
        // An empty decoded id ends the tap here, with no logging, no timer and no billing work.
        if (sku.isEmpty()) return

        if (activity is Iap3Activity) {
            val source = Utils.decode("", "")
            activity.logEvent(activity, source)
        }

        // Removing before posting keeps one pending timeout, so repeated taps restart the 200 ms
        // window instead of stacking runnables.
        helper.activity.handler.removeCallbacks(helper.timeoutRunnable)
        helper.activity.handler.postDelayed(helper.timeoutRunnable, 200L)

        // Wrapped in a lambda so that runAfterIapCheck decides when, or whether, the purchase
        // starts.
        val realBuy: () -> Unit = {
            activity.resumeFlag = false
            BillingManager.getInstance(helper.activity).purchase(helper.activity, sku, AppHelper.decodeString("", "")) {
                Logger2.log(AppHelper.decodeString("", ""))
            }
        }

        // The completed and fetched callbacks both route to the same check.
        BillingManager.getInstance(activity).queryPurchased(object : PurchaseQueryListener {
            override fun onQueryCompleted(responseCode: Int, debugMessage: String) {
                Utils.decode("", "")
                QuiteRetainHelper.runAfterIapCheck(helper, realBuy)
            }

            override fun onProductsFetched(skuList: ArrayList<String>, orderIds: ArrayList<String>, purchaseTokens: ArrayList<String>) {
                Utils.decode("", "")
                QuiteRetainHelper.runAfterIapCheck(helper, realBuy)
            }
        })
    }
}

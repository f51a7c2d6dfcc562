package all.documentreader.filereader.office.viewer.produce.iap

import app.billing.BillingManager
import app.core2.AppHelper
import androidx.appcompat.widget.AppCompatTextView
import all.documentreader.filereader.office.viewer.pages.Iap3Activity
import app.ui2.BaseActivity
import callbacks.PurchaseQueryListener
import logging.Logger2

internal class BuyClickListener(
    private val activity: BaseActivity,
    private val helper: QuiteRetainHelper
) : (AppCompatTextView) -> Unit {
    override fun invoke(view: AppCompatTextView) {
        val sku = AppHelper.decodeString("", "")
        if (sku.isEmpty()) return

        if (activity is Iap3Activity) {
            val source = AppHelper.decodeString("", "")
            activity.logEvent(activity, source)
        }

        helper.activity.handler.removeCallbacks(helper.timeoutRunnable)
        helper.activity.handler.postDelayed(helper.timeoutRunnable, 200L)

        val realBuy: () -> Unit = {
            activity.resumeFlag = false
            BillingManager.getInstance(helper.activity).purchase(helper.activity, sku, AppHelper.decodeString("", "")) {
                Logger2.log(AppHelper.decodeString("", ""))
            }
        }

        BillingManager.getInstance(activity).queryPurchased(object : PurchaseQueryListener {
            override fun onQueryCompleted(responseCode: Int, debugMessage: String) {
                AppHelper.decodeString("", "")
                QuiteRetainHelper.runAfterIapCheck(helper, realBuy)
            }

            override fun onProductsFetched(skuList: ArrayList<String>, orderIds: ArrayList<String>, purchaseTokens: ArrayList<String>) {
                AppHelper.decodeString("", "")
                QuiteRetainHelper.runAfterIapCheck(helper, realBuy)
            }
        })
    }
}

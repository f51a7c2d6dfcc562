package all.documentreader.filereader.office.viewer.produce.iap

import app.core2.AppHelper
import androidx.appcompat.widget.AppCompatTextView
import all.documentreader.filereader.office.viewer.pages.Iap3Activity
import base.BaseActivity
import billing.IapPurchasedInfoListener
import utils.Utils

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
            IapManager.getInstance(helper.activity).buy(helper.activity, AppHelper.decodeString("", ""), sku) {
                Utils.log(AppHelper.decodeString("", ""))
            }
        }

        IapManager.getInstance(activity).queryPurchasedInfo(object : IapPurchasedInfoListener {
            override fun onGetIapPurchasedInfoError(responseCode: Int, debugMessage: String?) {
                AppHelper.decodeString("", "")
                QuiteRetainHelper.runAfterIapCheck(helper, realBuy)
            }

            override fun onGetIapPurchasedInfo(ownedSkus: MutableList<String>?) {
                AppHelper.decodeString("", "")
                QuiteRetainHelper.runAfterIapCheck(helper, realBuy)
            }
        })
    }
}

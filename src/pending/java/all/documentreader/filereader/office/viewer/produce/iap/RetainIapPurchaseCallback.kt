package all.documentreader.filereader.office.viewer.produce.iap

import app.core2.AppHelper
import base.BaseActivity
import billing.PurchasedInfoListener
import util.StringCodec

class RetainIapPurchaseCallback(
    private val activity: BaseActivity,
    private val helper: RetainIapHelper,
    private val productId: String
) : PurchasedInfoListener {

    override fun onGetIapPurchasedInfoError(responseCode: Int, pkg: String) {
        helper.tryDismissLoading { realBuy() }
    }

    override fun onGetIapPurchasedInfo(metaDataList: List<String>) {
        helper.tryDismissLoading {
            realBuy()
        }
    }

    private fun realBuy() {
        activity.purchaseHandled = false
        activity.purchaseLaunched = false
        IapManager.getInstance(helper.activity)
            .launchPurchase(helper.activity, AppHelper.decodeString("", ""), productId) {
                activity.purchaseLaunched = true
                StringCodec.log(AppHelper.decodeString("", ""))
            }
    }
}

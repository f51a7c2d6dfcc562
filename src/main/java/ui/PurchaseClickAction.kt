/*
 * Both buy buttons log the paywall event, clear actionInProgress and ask BillingManager for the
 * existing purchases; a PurchaseResultListener carries the chosen product id on to the purchase.
 */
package ui

import all.documentreader.filereader.office.viewer.pages.AbstractPaywallActivity
import android.view.View
import app.billing.BillingManager
import app.core2.AppHelper
import billing.PaywallTracker

/** The paywall's buy buttons (kinds 0 and 1): checks the purchases, then buys the selected plan. */
class PurchaseClickAction(val activity: AbstractPaywallActivity, val kind: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        when (kind) {
            0, 1 -> {
                // selectedPlan 2 picks one product id; any other value picks the other.
                val productId = if (activity.selectedPlan == 2) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")
                PaywallTracker.trackEvent(activity, AppHelper.decodeString("", ""), activity.getPaywallType(), activity.productSource)
                activity.actionInProgress = false
                BillingManager.getInstance(activity).queryPurchased(
                    AbstractPaywallActivity.PurchaseResultListener(activity, productId, AppHelper.decodeString("", ""))
                )
            }
        }
    }
}

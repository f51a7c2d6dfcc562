package ui

import all.documentreader.filereader.office.viewer.pages.AbstractPaywallActivity
import android.view.View

/** The paywall's billing hook (kind 0: refresh the prices) and its restore link (kind 1). */
class PaywallCallback(val activity: AbstractPaywallActivity, val kind: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        when (kind) {
            0 -> activity.refreshPricing()
            1 -> activity.requestPurchase()
        }
    }
}

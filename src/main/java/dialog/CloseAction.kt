package dialog

import all.documentreader.filereader.office.viewer.pages.AbstractPaywallActivity
import android.view.View
import app.core2.AppHelper
import billing.PaywallTracker

/** The paywall's close button (kind 8): offers the retention page once where it may, else leaves. */
class CloseAction(val activity: AbstractPaywallActivity, val kind: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        when (kind) {
            8 -> {
                if (activity.canPurchase()) {
                    activity.popupController.show(AppHelper.decodeString("", ""))
                } else {
                    PaywallTracker.trackEvent(activity, AppHelper.decodeString("", ""), activity.getPaywallType(), activity.productSource)
                    activity.finish()
                }
            }
        }
    }
}

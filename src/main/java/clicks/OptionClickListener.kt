package clicks

import all.documentreader.filereader.office.viewer.pages.AbstractPaywallActivity
import android.view.View

/** The paywall's monthly plan (kind 20): selects it and shows its prices. */
class OptionClickListener(val activity: AbstractPaywallActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            20 -> {
                activity.selectedPlan = 2
                activity.refreshPricing()
            }
        }
    }
}

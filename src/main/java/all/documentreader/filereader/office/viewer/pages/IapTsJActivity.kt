/*
 * A paywall screen that never reports offer eligibility, chooses the split banner layout when
 * AppUtils reports the screen narrower than 340, and shows a second purchase text only when the ad
 * config holder is enabled.
 */
package all.documentreader.filereader.office.viewer.pages

import all.documentreader.filereader.office.viewer.R
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.util.AppUtils
import config.AdConfig2

open class IapTsJActivity : AbstractPaywallActivity() {
    final override fun isOfferEligible(): Boolean = false

    // Narrow screens get the split layout
    final override fun getLayoutId(): Int {
        return if (AppUtils.isSmallerThanWidth(340, this)) {
            R.layout.page_purchase_split_banner
        } else {
            R.layout.page_purchase_banner
        }
    }

    /**
     * Uses the same width check as getLayoutId, so the flag matches the chosen layout.
     */
    final override fun hasSplitLayout(): Boolean = AppUtils.isSmallerThanWidth(340, this)

    final override fun bindLayout() {
        // The safe call skips the change when the layout has no view with this id.
        findViewById<AppCompatTextView>(R.id.tv_purchase_content2)?.visibility = if (AdConfig2.holder.get().isEnabled()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    companion object {
        @JvmField
        val PAGE_INDEX = 0
    }
}

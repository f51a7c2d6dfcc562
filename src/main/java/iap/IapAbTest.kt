package iap

import android.content.Context
import app.common.PrefsHelper
import billing.BillingState

/**
 * The subscription paywall's test groups as the remote config last stored them (empty: no group,
 * the page's defaults), and the purchase mark of this launch.
 */
object IapAbTest {
    const val KEY_ENTRY_GROUP = "rc_iap_entry_group"
    const val KEY_LAYOUT_GROUP = "rc_iap_layout_group"

    /** 1 once a purchase went through on a paywall (the same mark as [BillingState.status]). */
    var purchaseFlag: Int
        get() = BillingState.status
        set(value) {
            BillingState.status = value
        }

    fun entryGroup(context: Context): String = PrefsHelper.getInstance(context).getString(KEY_ENTRY_GROUP)

    fun layoutGroup(context: Context): String = PrefsHelper.getInstance(context).getString(KEY_LAYOUT_GROUP)
}

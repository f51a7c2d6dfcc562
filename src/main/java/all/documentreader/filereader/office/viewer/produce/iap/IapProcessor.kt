package all.documentreader.filereader.office.viewer.produce.iap

import android.content.Context
import billing.PaywallTracker

/** Reports a tap on a paywall's buy button with the paywall's type, its source and the product type. */
object IapProcessor {
    fun onBuyClick(context: Context, event: String, source: String, scene: String, productTag: String) =
        PaywallTracker.trackPurchase(context, event, scene, source, productTag)
}

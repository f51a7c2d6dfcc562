/*
 * Sends paywall events through CommonUtils.logEvent. The paywall type, entry source and, for
 * purchases, a product type or variant are joined into one parameter.
 */
package billing

import android.content.Context
import app.util4.CommonUtils

/** Reports the paywall's events (shown, closed, bought) with its type and entry source. */
object PaywallTracker {
    @JvmStatic
    fun trackEvent(context: Context, event: String, paywallType: String, source: String) {
        // The parts are joined with no separator, so type "x" and source "home" log as "xhome".
        CommonUtils.logEvent(event, paywallType + source)
    }

    @JvmStatic
    fun trackPurchase(context: Context, event: String, paywallType: String, source: String, productType: String) {
        CommonUtils.logEvent(event, paywallType + source + productType)
    }

    @JvmStatic
    fun trackRetainPurchase(context: Context, event: String, paywallType: String, source: String, variant: String) {
        CommonUtils.logEvent(event, paywallType + source + variant)
    }
}

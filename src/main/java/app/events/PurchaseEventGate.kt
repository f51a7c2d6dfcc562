/*
 * Decides whether purchase-type app events may be tracked. It returns true only when error
 * reporting has disabled neither this object nor RemoteServiceChecker, the SDK's limit-event
 * setting and p.s() are both false, and RemoteServiceChecker.resolveService returns non-null.
 * Every exception is reported and turned into false.
 */
package app.events

import com.facebook.FacebookSdk
import com.facebook.internal.p
import reporting.ErrorReporter

object PurchaseEventGate {

    /**
     * The three purchase event names this gate covers; isTrackingAllowed does not read this set.
     */
    @JvmField
    val purchaseEventNames = setOf(
        "fb_mobile_purchase", "StartTrial", "Subscribe"
    )

    @JvmStatic
    fun isTrackingAllowed(): Boolean {
        if (ErrorReporter.isDisabled(PurchaseEventGate::class.java)) {
            return false
        }
        try {
            if (FacebookSdk.getLimitEventAndDataUsage(FacebookSdk.getApplicationContext()) || p.s()) {
                return false
            }
            if (ErrorReporter.isDisabled(RemoteServiceChecker::class.java)) {
                return false
            }
            // Service availability is resolved once and then cached
            return try {
                // The lookup runs only while the cached value is null, so after the first
                // successful check its true or false result is reused.
                if (RemoteServiceChecker.serviceAvailable == null) {
                    val context = FacebookSdk.getApplicationContext()
                    RemoteServiceChecker.serviceAvailable = RemoteServiceChecker.resolveService(context) != null
                }
                RemoteServiceChecker.serviceAvailable ?: false
            } catch (e: Throwable) {
                ErrorReporter.report(RemoteServiceChecker::class.java, e)
                false
            }
        } catch (e: Throwable) {
            ErrorReporter.report(PurchaseEventGate::class.java, e)
            return false
        }
    }
}

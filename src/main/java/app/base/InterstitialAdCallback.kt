/*
 * Handles the main screen's interstitial. The first time the ad becomes visible, it logs display
 * events for some launch modes. When no feature gate is active, it then either starts AdFlow or,
 * after a splash, raises a stored counter and may queue a FeatureGate show, and in both cases it
 * sets pendingClose. On the first close, it runs the post-interstitial steps only if pendingClose
 * was set. The opened and closed flags make each step run at most once for this callback object.
 */
package app.base

import app.core2.AppHelper
import adcallback.AdCallback
import all.documentreader.filereader.office.viewer.MainActivity
import app.billing.FeatureGate
import events.EventLog
import flow.AdFlow
import app.filedata.PrefStore
import support.StringDecoder
class InterstitialAdCallback(
    val activity: MainActivity,
    val fromSplash: Boolean
) : AdCallback() {

    var opened = false
    var closed = false
    var pendingClose = false

    override fun onVisibilityChanged(z: Boolean) {
        val d2 = activity
        if (z) {
            if (!this.opened) {
                this.opened = true
                val intExtra =
                    d2.intent.getIntExtra(StringDecoder.decode("", ""), 1)
                // Only launch modes 1 and 4 log events. A missing intent extra defaults to 1, so
                // it is logged too.
                if (intExtra == 1 || intExtra == 4) {
                    EventLog.logEvent(StringDecoder.decode("", ""))
                    EventLog.logEventValue("ad_full", StringDecoder.decode("", ""))
                }
                if (!FeatureGate.isFeatureActive) {
                    if (!this.fromSplash) {
                        AdFlow.start(
                            false,
                            d2
                        )
                    } else {
                        // Reads the stored cursor and saves cursor + 1, for example 3 becomes 4.
                        PrefStore.getInstance(d2).setStorageKey(PrefStore.getInstance(d2).getCursor() + 1)
                        if (FeatureGate.shouldShow(d2)) {
                            FeatureGate.pendingShow = true
                        }
                    }
                    this.pendingClose = true
                }
            }
            d2.isAdShowing = true
        } else {
            d2.lastAdTime = 0L
        }
        // The gate is cleared on every visibility change, so it can block the first-show work only
        // for the change during which it was active.
        if (FeatureGate.isFeatureActive) {
            FeatureGate.isFeatureActive = false
        }
    }

    override fun onAdClose() {
        val d2 = activity
        d2.isAdShowing = false
        val fragment = d2.mainFragment
        if (fragment != null) {
            fragment.onAdClosed()
        }
        if (!this.closed) {
            this.closed = true
            if (this.pendingClose) {
                this.pendingClose = false
                MainActivity.afterInterstitialClosed(d2)
                AdFlow.finish(d2)
            }
        }
    }
}

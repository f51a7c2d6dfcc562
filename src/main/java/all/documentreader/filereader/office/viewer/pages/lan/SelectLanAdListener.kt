/*
 * Interstitial listener for the language screen: it logs a one-off event and an ad_full event only
 * when onAdShown reports true, and does nothing when the ad closes.
 */
package all.documentreader.filereader.office.viewer.pages.lan

import app.core2.AppHelper
import analytics.Analytics

import listener.AdListener
import util.AppUtils

class SelectLanAdListener: AdListener() {
    override fun onAdClose() {
    }

    override fun onAdShown(z: Boolean) {
        if (z) {
            Analytics.logSingleEvent(AppUtils.decode("", ""))
            Analytics.logEvent("ad_full", AppUtils.decode("", ""))
        }
    }
}

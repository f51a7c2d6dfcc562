/*
 * Runs when an interstitial closes: it unregisters itself from the current InterstitialHolder ad,
 * if there is one, then has MainActivity continue with requestCode.
 */
package app.base

import adcallback.AdCallback
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ad.InterstitialHolder

class AdCloseOpenCallback(
    val activity: MainActivity,
    val requestCode: Int
) : AdCallback() {
    override fun onAdClose() {
        val currentAd = InterstitialHolder.currentAd
        if (currentAd != null) {
            currentAd.removeCallback(this)
        }
        activity.continueAfterAd(this.requestCode)
    }
}

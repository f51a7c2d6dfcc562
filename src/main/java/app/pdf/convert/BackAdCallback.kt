/*
 * Handles an interstitial ad result on the PDF conversion screen: it unregisters itself from
 * AdHelper while an interstitial holder exists, and passes the first shown ad on to GuideHelper.
 */
package app.pdf.convert

import all.documentreader.filereader.office.viewer.ad.AdHelper
import all.documentreader.filereader.office.viewer.ad.InterstitialAdHolder
import all.documentreader.filereader.office.viewer.wps.dratetro.PDFToBeldeRaActivity
import app.ads.AdCallback
import guide.AdGuide as GuideHelper

class BackAdCallback(
    private val activity: PDFToBeldeRaActivity
) : AdCallback() {
    private var adShown = false

    override fun onAdResult(showed: Boolean) {
        if (InterstitialAdHolder.instance != null) {
            AdHelper.removeListener(this)
        }
        // adShown limits GuideHelper.showAd to one call per instance, however many shown results
        // arrive.
        if (showed && !adShown) {
            adShown = true
            GuideHelper.showAd(
                true,
                activity
            )
        }
    }
}

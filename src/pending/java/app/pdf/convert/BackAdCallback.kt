package app.pdf.convert

import all.documentreader.filereader.office.viewer.ad.AdHelper
import all.documentreader.filereader.office.viewer.ad.InterstitialAdHolder
import all.documentreader.filereader.office.viewer.wps.dratetro.PDFToBeldeRaActivity
import app.ads.AdCallback
import app.ads.guide.GuideHelper

class BackAdCallback(
    private val activity: PDFToBeldeRaActivity
) : AdCallback() {
    private var adShown = false

    override fun onAdResult(showed: Boolean) {
        if (InterstitialAdHolder.currentAd != null) {
            AdHelper.removeCallback(this)
        }
        if (showed && !adShown) {
            adShown = true
            GuideHelper.show(
                isBack = true,
                activity = activity
            )
        }
    }
}

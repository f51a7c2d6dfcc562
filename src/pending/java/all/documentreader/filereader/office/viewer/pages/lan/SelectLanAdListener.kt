package all.documentreader.filereader.office.viewer.pages.lan

import app.core2.AppHelper
import analytics.Analytics

import listener.AdListener

class SelectLanAdListener: AdListener() {
    override fun onAdClose() {
    }

    override fun onAdShown(z: Boolean) {
        if (z) {
            Analytics.logSingleEvent(AppHelper.decodeString("", ""))
            Analytics.logEvent("ad_full", AppHelper.decodeString("", ""))
        }
    }
}

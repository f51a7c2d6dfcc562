package all.documentreader.filereader.office.viewer.pages.lan

import app.core2.AppHelper
import analytics.Analytics

import listener.AdListener

/** The language page's app-open ad: logs when it shows. */
class NavAdListener : AdListener() {
    override fun onAdShown(shown: Boolean) {
        if (shown) {
            Analytics.logEvent("ad_open", AppHelper.decodeString("", ""))
        }
    }
}

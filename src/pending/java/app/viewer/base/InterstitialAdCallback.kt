/*
 * Reacts to the full-screen ad being shown. It detaches itself from AdHelper whenever the shared
 * preview ad manager exists. On the first call with flag true, it logs an ad event and notifies
 * AdPresenter, and adShown stops later calls from repeating that.
 */
package app.viewer.base

import all.documentreader.filereader.office.viewer.wps.BaseViewer2Activity
import all.documentreader.filereader.office.viewer.ad.AdHelper
import all.documentreader.filereader.office.viewer.ad.ThirdPartyPreviewAdManager
import core.AppHelper
import ads.BaseFullscreenAd
import ads.AdPresenter
import app.util4.CommonUtils

class InterstitialAdCallback(val activity: BaseViewer2Activity) : BaseFullscreenAd.Callback() {
    var adShown = false
    override fun onFullAdShown(flag: Boolean) {
        if (ThirdPartyPreviewAdManager.sharedInstance != null) {
            AdHelper.detach(this)
        }
        if (flag && !adShown) {
            adShown = true
            CommonUtils.logEvent("ad_full", AppHelper.decodeString("", ""))
            AdPresenter.notifyShown(true, activity)
        }
    }
}

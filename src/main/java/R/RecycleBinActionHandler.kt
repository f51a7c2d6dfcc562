/*
 * Serves RecycleBinActivity as one callback with two roles chosen by mode, and the argument is
 * cast without a check. Mode 0 expects a FileItem: it refreshes the selection state, logs, and
 * logs a banner event when a banner is shown. Any other mode expects a Boolean.
 */
package R

import all.documentreader.filereader.office.viewer.ad.BottomBannerAd
import all.documentreader.filereader.office.viewer.pages.RecycleBinActivity
import app.util4.CommonUtils
import core.AppHelper
import log.Logger2
import model.FileItem

class RecycleBinActionHandler(
    val activity: RecycleBinActivity,
    val mode: Int
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                val file = p1 as FileItem
                activity.refreshSelectionState()
                CommonUtils.logBin(AppHelper.decodeString("", ""))
                if (activity.bannerShown) {
                    CommonUtils.logEvent("adapter_banner", AppHelper.decodeString("", ""))
                }
            }

            else -> {
                val isEmpty = p1 as Boolean
                // When the value is true the bottom banner ad is destroyed and its container is
                // emptied; false leaves the ad as it is.
                if (isEmpty) {
                    BottomBannerAd.getInstance(activity).destroy(activity)
                    activity.adContainer?.removeAllViews()
                    Logger2.log(AppHelper.decodeString("", "") + "RecycleBinActivity")
                }
            }
        }
    }
}

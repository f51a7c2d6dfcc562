/*
 * Reacts to results delivered to MainActivity, with the type code choosing the branch. The
 * branches start or show an update through updateManager, report a failed install, tear down
 * banner ads and refresh the screens, or turn a Boolean into either opening FileChooseActivity or
 * setting an AppConfig flag. Every branch except types 2 and 3 casts the argument to Boolean, so
 * callers must pass one. Any code above 4 takes the final branch.
 */
package app.base

import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.ad.BottomBannerAd
import all.documentreader.filereader.office.viewer.ad.FileListBannerAd
import all.documentreader.filereader.office.viewer.pages.FileChooseActivity
import app.core2.AppHelper
import app.filedata.AppConfig
import app.log.Logger2
import app.pages.decor.ToastUtils
import app.util4.CommonUtils

class MainActivityCallback(val activity: MainActivity, val type: Int) :
    (Any) -> Unit {

    override fun invoke(p0: Any) {
        when (type) {
            // true starts the update through updateManager; false does nothing.
            0 -> {
                if (p0 as Boolean) {
                    activity.updateManager.start(activity)
                }
            }

            1 -> {
                val removeAds = p0 as Boolean
                // Destroys both banner ads and empties the home fragment's ad container before the
                // screens are refreshed.
                if (removeAds) {
                    activity.homeFragment?.let { fragment ->
                        fragment.activity?.let { host ->
                            val adContainerBottom = fragment.adContainer as? android.view.ViewGroup
                            val adContainerTop = fragment.adContainer as? android.view.ViewGroup
                            BottomBannerAd.getInstance(host).destroy(host)
                            adContainerTop?.removeAllViews()
                            FileListBannerAd.instance?.destroy(host)
                            adContainerBottom?.removeAllViews()
                        }
                    }
                    // These refreshes run even when homeFragment or its host activity is null.
                    activity.refreshContent()
                    activity.menuFragment?.run {
                        updateAdRow()
                        updatePremiumRow()
                    }
                    activity.refreshState()
                    Logger2.log(AppHelper.decodeString("", "") + "MainActivity")
                }
            }

            2 -> {
                activity.updateManager.show(activity)
                CommonUtils.logEvent("update_notice", AppHelper.decodeString("", ""))
            }

            3 -> {
                ToastUtils.showCenteredToast(
                    activity,
                    activity.getString(R.string.update_install_failed)
                )
            }

            // false opens FileChooseActivity with 5 and 3; true records storage access in
            // AppConfig.
            4 -> {
                if (!(p0 as Boolean)) {
                    FileChooseActivity.start(
                        activity,
                        5,
                        false,
                        null,
                        3
                    )
                } else {
                    AppConfig.hasStorageAccess = true
                }
            }

            else -> {
                // Same shape as type 4, but it passes 7 and sets soundEnabled.
                if (!(p0 as Boolean)) {
                    FileChooseActivity.start(
                        activity,
                        7,
                        false,
                        null,
                        3
                    )
                } else {
                    AppConfig.soundEnabled = true
                }
            }
        }
    }

}

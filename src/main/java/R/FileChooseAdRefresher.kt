/*
 * Handles an ad result for FileChooseActivity. It detaches itself from AdHelper according to the
 * activity's file type, and on the first success asks the guide helper to show an ad.
 */
package R

import all.documentreader.filereader.office.viewer.ad.AdHelper
import all.documentreader.filereader.office.viewer.ad.AdManager2
import all.documentreader.filereader.office.viewer.ad.InterstitialAdHolder
import all.documentreader.filereader.office.viewer.ad.RewardedAdHolder
import all.documentreader.filereader.office.viewer.pages.FileChooseActivity
import app.ads.AdCallback
import guide.AdGuide as GuideHelper

class FileChooseAdRefresher(val activity: FileChooseActivity) : AdCallback() {

    var loaded = false

    override fun onAdResult(success: Boolean) {
        // Only file types 3, 5 and 6 remove this listener, and each only when its matching ad
        // holder instance exists. Any other type stays registered.
        when (activity.fileType) {
            3 -> {
                if (AdManager2.instance != null) AdHelper.removeListener(this)
            }
            5 -> {
                if (InterstitialAdHolder.instance != null) AdHelper.removeListener(this)
            }
            6 -> {
                if (RewardedAdHolder.instance != null) AdHelper.removeListener(this)
            }
        }
        // loaded makes the guide ad show at most once per instance, however many successes arrive.
        if (success && !loaded) {
            loaded = true
            GuideHelper.showAd(true, activity)
        }
    }
}

package R

import all.documentreader.filereader.office.viewer.ad.AdHelper
import all.documentreader.filereader.office.viewer.ad.AdManager2
import all.documentreader.filereader.office.viewer.ad.InterstitialAdHolder
import all.documentreader.filereader.office.viewer.ad.RewardedAdHolder
import all.documentreader.filereader.office.viewer.pages.FileChooseActivity
import app.ads.AdCallback
import app.ads.guide.GuideHelper

class FileChooseAdRefresher(val activity: FileChooseActivity) : AdCallback() {

    var loaded = false

    override fun onAdResult(success: Boolean) {
        when (activity.getFileType()) {
            3 -> {
                if (AdManager2.getInstance() != null) AdHelper.attach(this)
            }
            5 -> {
                if (InterstitialAdHolder.getInstance() != null) AdHelper.attach(this)
            }
            6 -> {
                if (RewardedAdHolder.getInstance() != null) AdHelper.attach(this)
            }
        }
        if (success && !loaded) {
            loaded = true
            GuideHelper.showGuide(true, activity)
        }
    }
}

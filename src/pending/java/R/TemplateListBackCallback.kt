package R

import all.documentreader.filereader.office.viewer.ad.AdHelper
import all.documentreader.filereader.office.viewer.ad.SplashAdManager
import all.documentreader.filereader.office.viewer.pages.TemplateListActivity
import listener.AdCallback
import ads.AdPresenter

class TemplateListBackCallback(val activity: TemplateListActivity) : AdCallback() {

    var started = false

    override fun onBackPressed(forceShow: Boolean) {
        if (SplashAdManager.instance != null) {
            AdHelper.register(this)
        }
        if (forceShow && !started) {
            started = true
            AdPresenter.show(true, activity)
        }
    }
}

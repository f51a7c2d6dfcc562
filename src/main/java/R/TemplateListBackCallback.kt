/*
 * An ad callback that registers itself with AdHelper when a SplashAdManager instance exists. On
 * the first result that has forceShow set, it shows the splash ad in TemplateListActivity.
 */
package R

import all.documentreader.filereader.office.viewer.ad.AdHelper
import all.documentreader.filereader.office.viewer.ad.SplashAdManager
import all.documentreader.filereader.office.viewer.pages.TemplateListActivity
import listener.AdCallback

class TemplateListBackCallback(val activity: TemplateListActivity) : AdCallback() {

    /**
     * Prevents a second show; nothing in this code resets it.
     */
    var started = false

    override fun onAdResult(forceShow: Boolean) {
        if (SplashAdManager.instance != null) {
            AdHelper.addListener(this)
        }
        if (forceShow && !started) {
            started = true
            SplashAdManager.getInstance(activity).show(activity)
        }
    }
}

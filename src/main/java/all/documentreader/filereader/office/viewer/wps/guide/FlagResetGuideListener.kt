/*
 * Clears GuideHelper's highlight-guide flag and layout reference on dismiss; showing needs no
 * action.
 */
package all.documentreader.filereader.office.viewer.wps.guide

import android.view.View

class FlagResetGuideListener : GuideLayout.Listener {
    override fun onDismiss(layout: GuideLayout) {
        GuideHelper.guideShowing = false
        GuideHelper.currentLayout = null
    }

    override fun onShow(layout: GuideLayout, view: View) {
    }
}

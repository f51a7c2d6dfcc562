/*
 * When invoked, refreshes the activity's guide through the static refreshGuide and then, only in
 * dark mode, shows a hint text from StringDecoder on it.
 */
package all.documentreader.filereader.office.viewer.wps


import app.core2.AppHelper
import codec.StringDecoder
class InvertGuideRefreshAction(
    private val activity: BaseViewerActivity,
    private val isDarkMode: Boolean
) : () -> Unit {
    override fun invoke() {
        BaseViewerActivity.refreshGuide(activity)

        if (isDarkMode) {
            val hint = StringDecoder.decode("", "")
            activity.showGuideText(hint)
        }
    }
}

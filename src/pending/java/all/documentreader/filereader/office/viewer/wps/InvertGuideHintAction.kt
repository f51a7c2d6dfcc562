/*
 * When invoked, shows a guide hint text from StringDecoder on the viewer activity, but only when
 * not in dark mode.
 */
package all.documentreader.filereader.office.viewer.wps


import app.core2.AppHelper
import codec.StringDecoder
class InvertGuideHintAction(
    private val isDarkMode: Boolean,
    private val activity: BaseViewerActivity
) : () -> Unit {
    override fun invoke() {
        if (isDarkMode) return

        val hint = StringDecoder.decode("", "")
        activity.showGuideText(hint)
    }
}

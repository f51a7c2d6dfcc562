/*
 * Moves the close button through the retain flow's phases. The first tap ends phase one and hides
 * the button. A tap after phase two logs an exit, may count it in AppSettings, and finishes the
 * activity. A tap between the two phases does nothing.
 */
package all.documentreader.filereader.office.viewer.produce.iap

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.data.AppSettings
import all.documentreader.filereader.office.viewer.pages.Iap3Activity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import base.BaseActivity
import utils.Utils
internal class CloseClickListener(
    private val helper: QuiteRetainHelper,
    private val activity: BaseActivity
) : (AppCompatImageView) -> Unit {
    override fun invoke(view: AppCompatImageView) {
        if (!helper.isFirstPhaseDone) {
            helper.isFirstPhaseDone = true
            helper.closeButton?.visibility = View.GONE
            QuiteRetainHelper.onFirstPhaseDone(helper)
        } else if (helper.isSecondPhaseDone) {
            if (activity is Iap3Activity) {
                val event = Utils.decode("", "")
                activity.logEvent(activity, event)
            }
            // The exit counter goes up by one only when the activity asks for counting, so a
            // stored 2 becomes 3.
            if (activity.needCountExit()) {
                val settings = AppSettings.getInstance(activity)
                settings.setRetainExitCount(settings.getRetainExitCount() + 1)
            }
            activity.finish()
        }
    }
}

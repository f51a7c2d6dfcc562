package dialog

import all.documentreader.filereader.office.viewer.pages.FileChooseActivity
import android.view.View

/** The file chooser's ad-free observer (kind 5): a true value hides the upgrade banner and shows the premium tag. */
class ValueCallback(private val activity: FileChooseActivity, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val adFree = value == true
        activity.premiumBanner?.visibility = if (!adFree) View.VISIBLE else View.GONE
        activity.premiumTag?.visibility = if (adFree) View.VISIBLE else View.GONE
    }
}

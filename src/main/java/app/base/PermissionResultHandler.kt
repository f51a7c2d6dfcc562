/*
 * A one-argument callback picked by type code. Type 0 handles an image-view click: it logs the
 * current page name and launches FeatureGate with a key chosen by the page ordinal. Other types
 * take a Boolean grant result. On denial they open FileChooseActivity with code 2 or 6; on grant
 * they set AppConfig.autoStart or notifyEnabled.
 */
package app.base

import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.pages.FileChooseActivity
import androidx.appcompat.widget.AppCompatImageView
import app.billing.FeatureGate
import app.billing.launch
import app.filedata.AppConfig
import core.AppHelper
import app.util4.CommonUtils

class PermissionResultHandler(
    val activity: MainActivity,
    val type: Int
) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Unit = when (type) {
        0 -> {
            // The cast only asserts the argument type; any other argument throws
            // ClassCastException.
            arg as AppCompatImageView
            CommonUtils.logHome(AppHelper.decodeString("", "") + activity.currentPageName())
            // Only ordinals 0 to 2 are mapped; any other page throws before FeatureGate is
            // reached.
            val window = when (activity.currentPage.ordinal) {
                0 -> AppHelper.decodeString("", "")
                1 -> AppHelper.decodeString("", "")
                2 -> AppHelper.decodeString("", "")
                else -> throw NoWhenBranchMatchedException()
            }
            FeatureGate.launch(activity, window)
            Unit
        }

        1 -> {
            val granted = arg as Boolean
            if (!granted) {
                FileChooseActivity.start(activity, 2, false, null, 3)
            } else {
                AppConfig.autoStart = true
            }
            Unit
        }

        else -> {
            val granted = arg as Boolean
            if (!granted) {
                FileChooseActivity.start(activity, 6, false, null, 3)
            } else {
                AppConfig.notifyEnabled = true
            }
            Unit
        }
    }
}

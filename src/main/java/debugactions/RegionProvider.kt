package debugactions

import all.documentreader.filereader.office.viewer.debug.DebugEveryoneAdActivity
import android.view.View
import android.widget.Toast
import app.core2.AppHelper

/**
 * Rows of the ad debug panel that apply only to the everyone mode ([isEveryone]): else they say so;
 * the interval row (0) leads to its input, the entrance row (1) shows the debug interstitial.
 */
class RegionProvider(val isEveryone: Boolean, val activity: DebugEveryoneAdActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (!isEveryone) {
            Toast.makeText(activity, AppHelper.decodeString("", ""), Toast.LENGTH_SHORT).show()
            return
        }
        when (kind) {
            0 -> activity.minsBetweenInput?.requestFocus()
            else -> activity.showDebugInterstitial()
        }
    }
}

package debugactions

import all.documentreader.filereader.office.viewer.debug.DebugEveryoneAdActivity
import android.view.View
import android.widget.Toast
import app.core2.AppHelper

/** The ad debug panel's stop-range row: in the everyone mode ([isEveryone]) it shows the debug interstitial, else it says it doesn't apply. */
class ToolClickListener(val isEveryone: Boolean, val activity: DebugEveryoneAdActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (!isEveryone) {
            Toast.makeText(activity, AppHelper.decodeString("", ""), Toast.LENGTH_SHORT).show()
            return
        }
        activity.showDebugInterstitial()
    }
}

package debugactions

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.debug.DebugEveryoneAdActivity
import android.view.View
import android.widget.CompoundButton
import app.settings.RemoteConfig

/**
 * Clicks of the ad debug panel ([kind] is the control): the uast row switches its box (1), the
 * interval set button (2), rows that lead to their input (3, 4), the retry count's set button (6);
 * the other controls show the debug interstitial.
 */
class AdDebugIndexListener(val activity: DebugEveryoneAdActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val a = activity
        when (kind) {
            1 -> a.findViewById<CompoundButton>(R.id.checkbox_uast_enable)?.toggle()
            2 -> a.storeOas(view, "is", a.adiInput, 1000L)
            3 -> a.minIntervalInput?.requestFocus()
            4 -> a.disableIntervalInput?.requestFocus()
            6 -> {
                val value = readLong(a.retryCountInput, 3000L)
                RemoteConfig.getInstance(a).retryCount = value
                a.storeLong(view, "dpl_rcnt", value)
            }
            else -> a.showDebugInterstitial()
        }
    }
}

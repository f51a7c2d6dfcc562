package debugactions

import all.documentreader.filereader.office.viewer.debug.DebugEveryoneAdActivity
import all.documentreader.filereader.office.viewer.debug.DebugEveryoneAdActivity.Companion as Panel
import android.view.View
import app.settings.RemoteConfig

/**
 * Clicks of the ad debug panel ([kind] is the control): the weak-interstitial and premium choices
 * (1, 2), the interval set button (6), the alert interval's set button (7); the other controls
 * show the debug interstitial.
 */
class AdDebugCountListener(val activity: DebugEveryoneAdActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val a = activity
        when (kind) {
            1 -> a.showMultiChoiceDialog(Panel.weakInterKey, Panel.weakInterLabels, Panel.weakInterChecked, Panel.weakInterValues)
            2 -> a.showMultiChoiceDialog(Panel.premiumKey, Panel.premiumLabels, Panel.premiumChecked, Panel.premiumValues)
            6 -> a.storeOas(view, "ts", a.minIntervalInput, 1000L)
            7 -> {
                val value = readLong(a.alertIntervalInput, 600000L)
                RemoteConfig.getInstance(a).waitMillis = value
                a.storeLong(view, "dpl_alet", value)
            }
            else -> a.showDebugInterstitial()
        }
    }
}

package debugactions

import all.documentreader.filereader.office.viewer.debug.DebugEveryoneAdActivity
import all.documentreader.filereader.office.viewer.debug.DebugEveryoneAdActivity.Companion as Panel
import android.view.View
import app.settings.RemoteConfig

/**
 * Clicks of the ad debug panel ([kind] is the control): back (0), the duration and aacjs choices
 * (1, 2), rows that lead to their input (3, 4, 6), the close delay's set button (7); the other
 * rows show the debug interstitial.
 */
class AdDebugClickListener(val activity: DebugEveryoneAdActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val a = activity
        when (kind) {
            0 -> a.finish()
            1 -> a.showMultiChoiceDialog(Panel.allDurationKey, Panel.allDurationLabels, Panel.allDurationChecked, Panel.allDurationValues)
            2 -> a.showMultiChoiceDialog(Panel.aacjsKey, Panel.aacjsLabels, Panel.aacjsChecked, Panel.aacjsValues)
            3 -> a.adiInput?.requestFocus()
            4 -> a.alertIntervalInput?.requestFocus()
            6 -> a.disableIntervalInput?.requestFocus()
            7 -> {
                val value = readLong(a.delayCloseInput, 0L)
                RemoteConfig.getInstance(a).delayClose = value
                a.storeLong(view, "dpl_dcl", value)
            }
            else -> a.showDebugInterstitial()
        }
    }
}

package debugactions

import all.documentreader.filereader.office.viewer.debug.DebugEveryoneAdActivity
import all.documentreader.filereader.office.viewer.debug.DebugEveryoneAdActivity.Companion as Panel
import android.view.View

/**
 * Clicks of the ad debug panel ([kind] is the control): the monetisation and fresh-interstitial
 * choices (0, 1), the interval set button (2); the other controls show the debug interstitial.
 */
class AdDebugOrdinalListener(val activity: DebugEveryoneAdActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val a = activity
        when (kind) {
            0 -> a.showMultiChoiceDialog(Panel.monetationKey, Panel.monetationLabels, Panel.monetationChecked, Panel.monetationValues)
            1 -> a.showMultiChoiceDialog(Panel.freshInterKey, Panel.freshInterLabels, Panel.freshInterChecked, Panel.freshInterValues)
            2 -> a.storeOas(view, "il", a.minsBetweenInput, 6000L)
            else -> a.showDebugInterstitial()
        }
    }
}

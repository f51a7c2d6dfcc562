/*
 * Ends phase two on the first tap; the isSecondPhaseDone guard turns later taps, and taps after
 * the timed end in runRetain2EnterAnim, into no-ops.
 */
package all.documentreader.filereader.office.viewer.produce.iap

import android.view.View

internal class ContinueClickListener(
    private val helper: QuiteRetainHelper
) : (View) -> Unit {
    override fun invoke(view: View) {
        if (!helper.isSecondPhaseDone) {
            helper.isSecondPhaseDone = true
            QuiteRetainHelper.onSecondPhaseDone(helper)
        }
    }
}

/*
 * Opens a dialog chosen by actionId and then advances the shared counter, so repeated clicks show
 * different dialog variants.
 */
package app.debug.listeners

import all.documentreader.filereader.office.viewer.utils.debug.DebActivity
import android.view.View
import core.AppHelper
import app.dialog.UpdateDialog
import app.install.UpdateInfo
import app.dialog3.FeedbackDialog
import kotlin.jvm.internal.Ref

/**
 * counter is a mutable Ref.IntRef, so any code holding the same instance sees each increment made
 * here.
 */
class CounterClickListener(
    private val activity: DebActivity,
    private val counter: Ref.IntRef,
    private val actionId: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (actionId) {
            0 -> {
                val updateInfo = UpdateInfo(AppHelper.decodeString("", ""), AppHelper.decodeString("", ""), type = 12.toString())
                // Cycles through the variants 1, 2 and 3
                val variant = counter.element % 3 + 1
                val dialog = UpdateDialog(activity, null, updateInfo, variant)
                dialog.updateInfo = null
                dialog.initialize()
                dialog.show()
                // The counter is increased only after showing, so counter 0 gives variant 1, 2
                // gives 3, and 3 wraps back to 1.
                counter.element++
            }
            else -> {
                // Even counts such as 0 and 2 pass true, and odd counts pass false, so the flag
                // alternates with each click.
                val even = counter.element % 2 == 0
                val dialog = FeedbackDialog(even, activity)
                dialog.setUpContent()
                dialog.closeButton = EmptyListenerV()
                dialog.show()
                counter.element++
            }
        }
    }
}

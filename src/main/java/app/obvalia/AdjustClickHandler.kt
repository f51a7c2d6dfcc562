/*
 * Dispatches a click by the action code it was built with: code 0 toggles select-all on the
 * activity, and any other code handles the Done click. The Done path reports a summary and
 * per-picture counts, replaces any pending DelayedAction on the activity's main handler with a new
 * one due in 300 ms, and starts cropViewSuspendTask as a coroutine. The pending runnable in
 * pendingDismiss is shared with that task, which removes it when it finishes, so the delayed
 * action only runs if the commit takes longer than 300 ms.
 */
package app.obvalia

import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.core2.AppHelper
import app.scan.adjust.BitmapCache
import app.ui.AppHelper as EventReporter

/**
 * Handles the select-all image click (action 0) and the Done click (any other action).
 * The Done click reports edit stats, schedules a delayed action and starts the commit task.
 */
class AdjustClickHandler(private val activity: ObvaLiaActivity, private val action: Int) : (Any?) -> Unit {

    override fun invoke(arg: Any?) {
        val a = activity
        when (action) {
            0 -> {
                // The cast throws ClassCastException for any other argument type, so action 0 must
                // be given the image view.
                val btn = arg as AppCompatImageView
                a.toggleSelectAll()
            }
            else -> {
                val btn = arg as View
                val skipTag = if (a.hasEdits) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")
                val cropSkip = if (a.hasCrops) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")

                val summary = StringBuilder().append(skipTag).append('_').append(cropSkip).toString()
                EventReporter.reportItem("adjust", summary)
                // Each selected picture adds to unmodified and each other one to modified; five
                // pictures with two selected give modified 3 and unmodified 2, reported as the
                // decoded prefix followed by 3_2.
                var modified = 0
                var unmodified = 0
                for (item in BitmapCache.pictures) {
                    if (item.isSelected) {
                        unmodified++
                    } else {
                        modified++
                    }
                }
                val editStats = AppHelper.decodeString("", "") + "$modified" + "_" + "$unmodified"
                EventReporter.reportItem("adjust", editStats)
                EventReporter.reportItem("adjust", AppHelper.decodeString("", ""))
                val s = a.mainHandler;
                val opt = a.pendingDismiss;
                // Cancelling the earlier runnable first leaves at most one delayed action queued,
                // however often Done is clicked.
                if (opt != null) {
                    s.removeCallbacks(opt)
                    a.pendingDismiss = null
                }
                val h = DelayedAction(a, 1)
                a.pendingDismiss = h
                s.postDelayed(h, 300L)
                // The commit runs in a coroutine started through AppHelper and clears
                // pendingDismiss itself at the end.
                AppHelper.startCoroutine(a, null, { cropViewSuspendTask(a) }, 3)
            }
        }
    }
}

/*
 * Handles the two buttons of a StatusDialog2 for a viewer activity. Confirm only finishes the
 * activity, while cancel may first open the FAQ screen chosen from the choice value and then
 * finishes.
 */
package app.viewer.base

import all.documentreader.filereader.office.viewer.wps.BaseViewer2Activity
import all.documentreader.filereader.office.viewer.pages.FaqActivity
import app.dialog.StatusDialog2

class FinishActionListener(
    private val activity: BaseViewer2Activity,
    private val choice: Int
) : StatusDialog2.OnActionListener {
    override fun onConfirm() {
        activity.finish()
    }

    override fun onCancel() {
        // Choice 1 maps to target 5, 2 to 4 and 4 to 6. Any other choice gives -1, which the check
        // below skips, so only finish runs.
        val target = when (choice) {
            1 -> 5
            2 -> 4
            4 -> 6
            else -> -1
        }

        with(activity) {
            if (target > 0) {
                FaqActivity.start(this, target, false)
            }
            finish()
        }
    }
}

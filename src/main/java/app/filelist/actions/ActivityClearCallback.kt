/*
 * Clears MainActivity's recommendDialog reference when the recommend bottom dialog reports that it
 * was dismissed.
 */
package app.filelist.actions

import all.documentreader.filereader.office.viewer.MainActivity
import app.dialog.RecommendBottomDialog

class ActivityClearCallback(
    private val activity: MainActivity
) : RecommendBottomDialog.DismissListener {
    override fun onDismissed() {
        activity.recommendDialog = null
    }
}

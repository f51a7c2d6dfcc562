/*
 * Runnable that performs one of four small activity tasks chosen by its action code. These are
 * saving the selected font style and color to preferences, showing a tip when allowed, refreshing
 * the editor, or dismissing popups for any other code.
 */
package app.pdf.actions

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import app.filedata.PrefStore

class JaldeTroRunnable(private val activity: JaldeTro2Activity, private val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                PrefStore.getInstance(activity).setFontStyle(activity.selectedFontStyle)

                PrefStore.getInstance(activity).setFontColor(activity.selectedFontColor)
            }
            1 -> {
                // The tip is gated on canShowTips as read when run() executes, not when the
                // runnable was created.
                if (activity.canShowTips) {
                    val message = activity.getString(2131755817)
                    activity.showTip(message, 2131166264, false)
                }
            }
            2 -> {
                activity.refreshEditor()
            }
            else -> {
                activity.dismissPopups()
            }
        }
    }
}

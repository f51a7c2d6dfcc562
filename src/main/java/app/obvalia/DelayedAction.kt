package app.obvalia

import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import app.dialog.ProgressDialog

/** The adjust screen's delayed steps: 1 shows the loading dialog while Done still works, 2 redraws the current page. */
class DelayedAction(private val activity: ObvaLiaActivity, private val action: Int) : Runnable {
    override fun run() {
        if (activity.isFinishing || activity.isDestroyed) return
        when (action) {
            1 -> {
                activity.pendingDismiss = null
                val dialog = activity.loadingDialog ?: ProgressDialog(activity).also { it.setUpContent(); activity.loadingDialog = it }
                if (!dialog.isShowing) dialog.show()
            }
            else -> activity.refreshPreview()
        }
    }
}

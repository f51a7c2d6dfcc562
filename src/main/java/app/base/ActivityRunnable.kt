package app.base

import all.documentreader.filereader.office.viewer.MainActivity
import app.dialog.OnboardingDialog

/**
 * A step the settings page posts to the main screen; [kind] tells them apart.
 * 2: the home-screen widget row: the widget chooser opens (as at start-up, see MainDialogHelper).
 */
class ActivityRunnable(private val activity: MainActivity, private val kind: Int) : Runnable {
    override fun run() {
        if (activity.isFinishing || activity.isDestroyed) return
        when (kind) {
            2 -> {
                val dialog = OnboardingDialog(activity, false, activity.dialogHelper)
                dialog.initialize()
                activity.onboardingDialog = dialog
                dialog.show()
                activity.dialogHelper.addFlag(0x80000)
            }
        }
    }
}

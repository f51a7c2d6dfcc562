package loading

import android.app.Activity
import android.app.Dialog
import android.widget.ProgressBar
import java.util.WeakHashMap

/** The cover a screen shows behind a full-screen ad while it is up; the ad's close takes it away. */
object AdLoadingDialog {
    private val dialogs = WeakHashMap<Activity, Dialog>()

    fun show(activity: Activity, cancelable: Boolean) {
        if (activity.isFinishing || activity.isDestroyed || dialogs[activity]?.isShowing == true) return
        val dialog = Dialog(activity)
        dialog.setContentView(ProgressBar(activity))
        dialog.setCancelable(cancelable)
        dialogs[activity] = dialog
        dialog.show()
    }

    fun dismiss(activity: Activity) {
        val dialog = dialogs.remove(activity) ?: return
        if (dialog.isShowing && !activity.isDestroyed) dialog.dismiss()
    }
}

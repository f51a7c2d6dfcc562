package task

import android.app.Activity
import android.view.View
import android.view.ViewGroup

/** Takes an in-window toast (ToastHelper.showRecycleResultToast) off the screen again. */
class ToastDismissTask(private val activity: Activity, private val view: View) : Runnable {
    override fun run() {
        if (activity.isFinishing) return
        (view.parent as? ViewGroup)?.removeView(view)
    }
}

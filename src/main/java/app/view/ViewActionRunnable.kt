package app.view

import android.view.View

/** A view action posted after a delay: redraws the view once its animation has started. */
class ViewActionRunnable(val view: View, val kind: Int) : Runnable {
    override fun run() {
        view.invalidate()
    }
}

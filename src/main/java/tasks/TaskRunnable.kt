package tasks

import android.view.View
import app.pages.decor.ToastUtils

/** Small posted UI steps: 3 and 9 show the toast that was just built, 16 lays a view out again (after a configuration change). */
class TaskRunnable(val target: Any?, val kind: Int) : Runnable {
    constructor(kind: Int) : this(null, kind)

    override fun run() {
        when (kind) {
            3, 9 -> ToastUtils.currentToast?.show()
            else -> (target as? View)?.requestLayout()
        }
    }
}

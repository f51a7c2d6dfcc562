package app.async

import all.documentreader.filereader.office.viewer.convert.ImageSingleChooseActivity
import android.view.View

/**
 * A step run after a delay; [kind] tells its callers apart.
 * 11: the photo picker's loading view has been up long enough: hide it, stop its animation, run [action].
 */
class DelayedTask(val kind: Int, val target: Any?, val action: () -> Any?) : Runnable {

    override fun run() {
        when (kind) {
            11 -> {
                val activity = target as ImageSingleChooseActivity
                activity.loadingView?.visibility = View.GONE
                try {
                    activity.loadingAnimation?.cancelAnimation()
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
                action()
            }
        }
    }
}

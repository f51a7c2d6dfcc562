package app.navigation

import android.app.Activity

/** Leaving a page whose content is all gone (the scan pages once their last picture is removed). */
object Navigator {
    /** Closes the page; the page that opened it (the camera) shows again. */
    fun navigate(activity: Activity) {
        if (!activity.isFinishing) activity.finish()
    }
}

package app.tracking

import android.app.Activity
import logging.Logger2

/** Marks in the log that a tracked screen has opened (the rating feedback page calls it once set up). */
object Tracker {
    @JvmStatic
    fun start(activity: Activity) {
        Logger2.log(activity.javaClass.simpleName)
    }
}

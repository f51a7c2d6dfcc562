/*
 * Implements the rating dialog listener with every callback left empty, so rate, later and
 * feedback choices do nothing here.
 */
package app.debug.listeners

import android.app.Activity
import app.rating.RatingDialog

class ActivityLifecycleCallback() : RatingDialog.Listener {
    override fun onRate(activity: Activity) {
    }

    override fun onLater() {
        return
    }

    override fun onFeedback(activity: Activity) {
    }
}

/*
 * Carries out RatingDialog's callbacks on a RatingPrompt: onRate sets promptType to 7 or 6 by
 * feedback, logs a rate event, starts the review flow with kind 2, adds dialog flag 16, bumps the
 * launch count and saves a new feedback time; onLater and onFeedback clear promptShowing, and
 * onFeedback also opens FaqActivity.
 */
package app.rating

import all.documentreader.filereader.office.viewer.pages.FaqActivity
import android.app.Activity
import app.core2.AppHelper
import app.util4.CommonUtils
import clock.Logger2

class RatingListener(
    val owner: RatingPrompt,
    val feedback: Boolean
) : RatingDialog.Listener {

    override fun onRate(activity: Activity) {
        owner.promptType = if (feedback) 7 else 6
        val s: String
        val name: String
        if (feedback) {
         s= ""
        name= ""
        }
        else{
         s= ""
        name= ""
        }

        val key = AppHelper.decodeString(s,name)
        CommonUtils.logRate(AppHelper.decodeString("", "") + key)
        owner.showReviewFlow(activity, 2)
        owner.setDialogFlags(owner.getDialogFlags() or 16)
        owner.incrementLaunchCount()
        // timestamp that never repeats or goes back
        var now = System.currentTimeMillis()
        val last = Logger2.lastTimestamp
        if (now > last) {
            Logger2.lastTimestamp = now
        } else {
            // When the clock has not passed the last stamp, last plus one is used: last 1000 and
            // now 1000 give 1001.
            now = 1L + last
            Logger2.lastTimestamp = now
        }
        owner.setLastFeedbackTime(now)
    }

    override fun onLater() {
        owner.promptShowing = false
    }

    override fun onFeedback(activity: Activity) {
        owner.promptShowing = false
        FaqActivity.start(activity, 3, true)
    }
}

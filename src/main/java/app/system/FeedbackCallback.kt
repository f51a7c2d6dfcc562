package app.system

import app.util4.CommonUtils

/** Told when the feedback email was handed to the email app. */
object FeedbackCallback : () -> Unit {
    override fun invoke() {
        CommonUtils.logEvent("feedback", "sent")
    }
}

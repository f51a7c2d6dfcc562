/*
 * Handles the crash dialog's button by passing the crash activity's errorCode and errorDetail to
 * sendFeedbackEmail as the email and subject, with no extra files, then finishing that activity.
 */
package app.base

import all.documentreader.filereader.office.viewer.EntranceCrashHandleActivity
import android.content.DialogInterface
import app.core2.AppHelper

class CrashReportEmailListener(val activity: EntranceCrashHandleActivity) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        AppHelper.sendFeedbackEmail(
            activity = activity,
            email = activity.errorCode,
            subjectString = activity.errorDetail,
            content = "",
            supportName = "apk",
            additionalFiles = null,
            toolName = null
        )
        activity.finish()
    }
}

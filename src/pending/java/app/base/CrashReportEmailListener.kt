package app.base

import all.documentreader.filereader.office.viewer.EntranceCrashHandleActivity
import android.content.DialogInterface
import app.core2.AppHelper

class CrashReportEmailListener(val activity: EntranceCrashHandleActivity) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        AppHelper.sendFeedbackEmail(
            context = activity,
            to = activity.errorCode,
            subject = activity.errorDetail,
            coreModuleName = "",
            additionalLabel = "apk",
            showCoreModuleInfo = null,
            moduleName = null
        )
        activity.finish()
    }
}

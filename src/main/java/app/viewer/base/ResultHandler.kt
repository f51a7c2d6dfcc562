/*
 * Handles a result in one of two modes, fixed by the constructor used. The progress variant
 * finishes a file operation in the viewer, and the dialog variant forwards a view click to an
 * action dialog. The primary constructor is private, so kind always matches the target and host
 * types.
 */
package app.viewer.base

import all.documentreader.filereader.office.viewer.wps.BaseViewer2Activity
import app.core2.AppHelper
import android.view.View
import app.dialog.ActionDialog
import app.dialog.ProgressDialog
import app.storage3.StorageHelper
import app.pages.decor.ToastUtils
import app.util4.CommonUtils
import com.google.android.material.bottomsheet.BottomSheetDialog

class ResultHandler private constructor(
    private val kind: Int,
    private val dismissSheet: Boolean,
    private val target: Any,
    private val host: Any
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val dismiss = dismissSheet
                val progressDialog = target as ProgressDialog
                val activity = host as BaseViewer2Activity
                val results = value as List<*>
                // When the flag is false, the progress dialog is closed through
                // dismissAfterMinimum; when true, it is left as is.
                if (!dismiss) {
                    ProgressDialog.dismissAfterMinimum(progressDialog)
                }
                StorageHelper.dirsChecked = false
                // Only a non-empty result list logs, shows a success toast and returns to the file
                // list; onContentReady runs in every case.
                if (!results.isEmpty()) {
                    CommonUtils.logFileMore(AppHelper.decodeString("", ""))
                    ToastUtils.showStatusToast(activity, true, true)
                    activity.backToFileList()
                }
                activity.onContentReady()
            }
            else -> {
                value as View
                (target as ActionDialog).onClick()
                if (dismissSheet) {
                    (host as BottomSheetDialog).dismiss()
                }
            }
        }
    }

    constructor(dismiss: Boolean, progressDialog: ProgressDialog, activity: BaseViewer2Activity) : this(
        kind = 0,
        dismissSheet = dismiss,
        target = progressDialog,
        host = activity
    )

    constructor(actionDialog: ActionDialog, dismiss: Boolean, sheet: BottomSheetDialog) : this(
        kind = 1,
        dismissSheet = dismiss,
        target = actionDialog,
        host = sheet
    )
}

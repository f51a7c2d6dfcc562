/*
 * Runs when a list operation finishes. It dismisses the progress dialog unless this is a reload,
 * then always reloads the fragment's files with LoadCallback(12). Only when the constructor's
 * items are non-empty does it log the status text, show a status toast and possibly show the
 * permission layout.
 */
package app.filelist.actions

import app.core2.AppHelper
import app.dialog.ProgressDialog
import app.pages.decor.ToastUtils
import app.ui2.BaseActivity
import app.util4.CommonUtils
import app.widget.LoadCallback

/**
 * Dismisses the progress dialog, reloads the files and shows a status toast
 */
class ListResultHandler(
    val reload: Boolean,
    val adapter: ProgressDialog,
    val fragment: AllFilesFragment,
    val items: List<*>,
    val entry: BaseActivity
) : (List<*>) -> Unit {

    override fun invoke(param: List<*>) {
        // When reload is true the dialog is left open here.
        if (!reload) {
            ProgressDialog.dismissAfterMinimum(adapter)
        }


        val callback = LoadCallback(12)
        fragment.loadFiles(null, callback)
        if (items.isNotEmpty()) {
            CommonUtils.logFileMore(AppHelper.decode("", "") + adapter.statusText() + AppHelper.decode("", ""))
            val toast = ToastUtils.currentToast
            ToastUtils.showStatusToast(entry, true, false)
            // The permission layout appears only when the tab is not visible and the fragment
            // reports neither permission nor a pending request.
            if (!(fragment.isTabVisible || fragment.hasPermissionOrPending(entry))) {
                fragment.showPermissionLayout(entry)
            }
        }
    }
}

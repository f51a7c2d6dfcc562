/*
 * Runs when a file operation finishes, receiving the resulting file list; mode 0 serves a
 * SearchFragment and any other mode a FileListActivity. The untyped host, activity and fragment
 * values are cast per mode. Both modes close the progress dialog unless refresh is set, and both
 * report status through a log line and a toast; mode 0 also removes the files from the search
 * results.
 */
package ui.search

import R.RunnableTask

import all.documentreader.filereader.office.viewer.main.SearchFragment
import all.documentreader.filereader.office.viewer.pages.FileListActivity

import app.core2.AppHelper
import app.dialog.ProgressDialog
import app.pages.decor.ToastUtils
import app.storage3.StorageHelper
import app.ui2.BaseActivity
import app.util4.CommonUtils
import app.model.FileItem


internal class ListActionCallback(val refresh: Boolean, val progress: ProgressDialog, val host: Any?, val activity: Any, val fragment: Any, val type: Int) : (List<FileItem>) -> Unit {
    override final fun invoke(files: List<FileItem>) {
        when (type) {
            0 -> {
                val instance = host as SearchFragment
                val startTime = activity as List<Any?>
                val knownExtension = fragment as BaseActivity
                // With refresh set the dialog is left open.
                if (!refresh) {
                    ProgressDialog.dismissAfterMinimum(progress)
                }
                // If resultAdapter is null nothing is removed.
                instance.resultAdapter?.removeFiles(files)
                StorageHelper.dirsChecked = false
                // The report depends on the list passed as activity, not on files; an empty list
                // skips it.
                if (!startTime.isEmpty()) {
                    CommonUtils.logFileMore(AppHelper.decodeString("", "") + progress.statusText() + AppHelper.decodeString("", ""))
                    ToastUtils.showStatusToast(knownExtension, true, true)
                }

            }

            else -> {
                if (!refresh) {
                    ProgressDialog.dismissAfterMinimum(progress)
                }
                // With an empty files list only the dialog step happens.
                if (files.isNotEmpty()) {
                    val listActivity = host as FileListActivity
                    // If fileRecyclerView is null the RunnableTask is skipped, but the log and
                    // toast still run.
                    listActivity.fileRecyclerView?.post(RunnableTask(0, listActivity, files, activity, fragment))
                    CommonUtils.logFileMore(AppHelper.decodeString("", "") + progress.statusText() + AppHelper.decodeString("", ""))
                    ToastUtils.showStatusToast(listActivity, true, true)
                }

            }
        }

    }
}

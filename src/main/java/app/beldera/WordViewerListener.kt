/*
 * Connects document viewer callbacks to a BeldeRaActivity. onOpenFinish registers this object on
 * an APageListView, which then reports page-loading progress through loadData. That progress is
 * applied on the main dispatcher to the scroll handle, the page dialog and the shown page. Layout
 * changes, document readiness and save requests are each handed to runOnMainThread with the
 * activity's handler and a runnable carrying its own code. Links ask for confirmation before an
 * intent is started, and load errors hide progress and show state 2, as a failed default-file copy
 * does in realOpenFile.
 */
package app.beldera

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.wps.convert.BeldeRaActivity
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import app.dialog.ConfirmLinkDialog
import app.pdf.actions.TaskRunnable
import app.tasks2.DelayedPostRunnable
import app.text.CollectionUtils
import app.util.AppUtils.Companion.runOnMainThread
import app.viewer.base.ActionRunnable
import app.pages.decor.ToastUtils
import app.viewer.DocumentView
import lib.android.wps.system.beans.pagelist.APageListView
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.codec.StringCodec
import app.runner.DispatchRunnable as AutoStartRunnable

class WordViewerListener(val activity: BeldeRaActivity) : DocumentView() {
    override fun loadData(mode: Int, finished: Boolean) {
        activity.launch(Dispatchers.Main) {
            // While loading, scrolling stays off and the pages are recounted on each call. Once
            // loading finishes, the last counted value is kept and scrolling is enabled.
            if (finished) {
                activity.loadFinished = true
                activity.scrollHandle?.setScrollEnabled(true)
                activity.pageDialog?.setStatus(true)
            } else {
                activity.loadFinished = false
                activity.scrollHandle?.setScrollEnabled(false)
                activity.loadedPages = activity.countPages()
                activity.pageDialog?.setPageNumber(activity.loadedPages)
            }
            // Only a mode of 1 or more hides the progress; mode 0 leaves it showing.
            if (mode >= 1) BeldeRaActivity.hideProgress(activity)
            activity.scrollHandle?.setPageCount(activity.loadedPages)
            if (activity.scrollHandle != null) {
                val currentPageNum = activity.scrollHandle?.currentPageNum
                val pageCount = activity.scrollHandle?.pageCount
                // The current page is shown again after the page count is updated.
                activity.showPage(currentPageNum!!)
            }
        }
    }

    override fun onOpenFinish() {
        activity.bottomSheet?.dismiss()
        activity.bottomSheet = null
        activity.dialogShown = false
        activity.setLoading(true)
        activity.viewerReady = true
        val pageListView = currentView()
        // Only an APageListView gets this object as its load listener.
        if (pageListView is APageListView) pageListView.setLoadDataListener(
            this
        )
        activity.scrollHandle?.setListView(pageListView!!)
        activity.scrollHandle?.post(ActionRunnable(activity, 25))
    }

    override fun onLayoutChanged(mode: Boolean) {
        runOnMainThread(
            activity,
            activity.handler,
            TaskRunnable(2, activity, mode)
        )
    }

    override fun showUrlDialog(url: String?) {
        if (TextUtils.isEmpty(url)) return
        // No dialog is shown for an empty link or for an activity that is finishing or destroyed.
        if (activity.isFinishing || activity.isDestroyed) return
        url?.let { link ->
            ConfirmLinkDialog.Launcher.create(
                activity,
                CollectionUtils.normalize(link),
                object : ConfirmLinkDialog.ActionListener {
                    override fun onAction() {
                        try {
                            // The dialog shows the normalized link, but the intent uses the raw
                            // one. Any throwable from starting it is printed and reported with an
                            // error toast.
                            activity.startActivity(
                                Intent(
                                    StringCodec.decodeString("", ""), Uri.parse(link)
                                )
                            )
                        } catch (t: Throwable) {
                            t.printStackTrace()
                            ToastUtils.showIconToast(
                                activity,
                                activity.getString(R.string.a_txt_error),
                                null
                            )
                        }
                    }
                },
            ).show()
        }
    }

    override fun getTempDir(): File {
        // The directory is created on first use, and the same path is returned on later calls.
        val savePointDir = File(activity.filesDir.toString() + StringCodec.decodeString("", ""))
        if (!savePointDir.exists()) {
            savePointDir.mkdirs()
        }
        return savePointDir
    }

    override fun onDocumentReady() {
        runOnMainThread(
            activity,
            activity.handler,
            DelayedPostRunnable(activity, 15)
        )
    }

    override fun onSaveRequested() {
        runOnMainThread(
            activity,
            activity.handler,
            AutoStartRunnable(activity, 16)
        )
    }

    override fun zoomTo(defaultZoom: Float) {

    }

    override fun getActivity(): Activity {
       return activity
    }

    override fun onLoadError(type: Int, throwable: Throwable?) {
        // The error type and throwable are not used, so every load error leads to the same state.
        activity.launch(Dispatchers.Main) { BeldeRaActivity.hideProgress(activity); BeldeRaActivity.showState(activity, 2) }
    }
}
